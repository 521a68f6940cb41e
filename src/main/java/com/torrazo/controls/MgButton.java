package com.torrazo.controls;

import android.content.Context;
import android.widget.Button;

/**
 * A push button; ButtonHandler wires its events.
 */
public class MgButton extends Button implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgButton(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
