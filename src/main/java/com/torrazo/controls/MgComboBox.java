package com.torrazo.controls;

import android.content.Context;
import android.widget.Spinner;

/**
 * A drop-down list. Its selection is reported through ComboHandler's item-selected listener.
 */
public class MgComboBox extends Spinner implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);
	/** set when a touch starts, cleared by a long press: only a tap reports the drop-down */
	public boolean ShouldPerformClick;

	public MgComboBox(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
