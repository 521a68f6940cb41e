package com.torrazo.controls;

import android.content.Context;

import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.TagData;

/**
 * A form or subform: its controls are placed by their layout margins, its logical controls are
 * painted under them. A size change lays the controls out again (PLACEMENT_LAYOUT) and is
 * reported (RESIZE_END).
 */
public class FormBase extends ContainerLayout implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public FormBase(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}

	/**
	 * Tables register in the tag of their form.
	 */
	public boolean hasTable()
	{
		return getTag() instanceof TagData && !((TagData)getTag()).TableControls().isEmpty();
	}

	@Override
	public void triggerPlacementLayout()
	{
		FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		FormHandler.getInstance().handleEvent(HandlerBase.EventType.RESIZE_END, this, null);
	}
}
