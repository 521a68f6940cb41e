package com.torrazo.controls;

import android.content.Context;
import android.widget.ToggleButton;

/**
 * A check box shown as an image button with a checked and an unchecked state; ButtonHandler reports its changes.
 */
public class MgTwoStateButton extends ToggleButton implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgTwoStateButton(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
