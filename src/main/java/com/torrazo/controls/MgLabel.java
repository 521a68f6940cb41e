/*
 * A TextView that exposes its own WidgetStyle through StyledView, built the same way as the other
 * Mg controls.
 */
package com.torrazo.controls;

import android.content.Context;
import android.widget.TextView;

/**
 * A static text.
 */
public class MgLabel extends TextView implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgLabel(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
