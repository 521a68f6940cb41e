package com.torrazo.controls;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A hyperlink: underlined text that can be tapped. Its visited and hovering colours live in its
 * TagData.
 */
public class MgLinkLabel extends TextView implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public MgLinkLabel(Context context)
	{
		super(context);
		setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		setClickable(true);
	}

	public WidgetStyle style()
	{
		return _style;
	}
}
