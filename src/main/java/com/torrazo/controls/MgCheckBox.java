package com.torrazo.controls;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A check box; ButtonHandler reports its checked-state changes.
 */
public class MgCheckBox extends CheckBox implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgCheckBox(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
