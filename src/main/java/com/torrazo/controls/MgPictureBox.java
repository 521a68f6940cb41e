package com.torrazo.controls;

import android.content.Context;
import android.widget.ImageView;

import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * An image. A size change is reported (RESIZE), so that the image is fitted to the new size.
 */
public class MgPictureBox extends ImageView implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgPictureBox(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.RESIZE, this, null);
	}
}
