package com.torrazo.controls;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Background of a control: a rectangle with rounded corners filled with the background colour (its
 * alpha scaled by alpha) and a border of borderWidth pixels (0 = none).
 */
public class CustomBackgroundDrawable extends GradientDrawable
{
	public CustomBackgroundDrawable(int bgColor, int alpha, int borderColor, int cornerRadius, int borderWidth, Object owner)
	{
		setShape(RECTANGLE);
		setColor(Color.argb(Color.alpha(bgColor) * alpha / 255, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
		setCornerRadius(cornerRadius);
		if (borderWidth > 0)
			setStroke(borderWidth, borderColor);
	}
}
