package com.torrazo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * A framed group of controls with a title. It holds controls and logical controls like a form.
 */
public class MgGroupBox extends RelativeLayout implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);
	private TextView _title;

	public MgGroupBox(Context context)
	{
		super(context);
		BorderVisible(true);
	}

	public WidgetStyle style()
	{
		return _style;
	}

	public void AddTitle()
	{
		_title = new TextView(getContext());
		addView(_title, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The title view (null before AddTitle).
	 */
	public TextView getTitle()
	{
		return _title;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		FormBase.paintLogicalControls(this, canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return FormBase.touchLogicalControls(this, event) || super.onTouchEvent(event);
	}
}
