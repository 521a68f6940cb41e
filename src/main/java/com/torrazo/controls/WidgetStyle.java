package com.torrazo.controls;

import Controls.com.torrazo.support.GradientHelper;
import Controls.com.torrazo.support.IBackground;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.util.Constants;

/**
 * Colours, border, corners and gradient that the engine sets on a widget, shown as the widget's
 * background and text colour.
 */
final class WidgetStyle
{
	private final View _view;
	MgColor background, foreground, borderColor, focusColor;
	int borderWidth = 1, cornerRadius, focusWidth;
	boolean borderVisible, ignoreMagicLongClick;
	Drawable originalBackground;
	ColorStateList originalForeground;
	final GradientHelper gradient;

	WidgetStyle(View view)
	{
		_view = view;
		originalBackground = view.getBackground();
		if (view instanceof TextView)
			originalForeground = ((TextView)view).getTextColors();
		gradient = new GradientHelper((IBackground)view);
	}

	/**
	 * The original background comes back while no colour, border or gradient is set. The focus
	 * border replaces the border while the widget has the focus.
	 */
	void applyBackground()
	{
		boolean noColor = background == null || background.getIsSystemColor();
		boolean focused = focusWidth > 0 && _view.isFocused();
		GradientDrawable.Orientation orientation = GuiEnums.MgGradientStyle.getOrientationFromMgGradientStyle(gradient.GradientStyle());
		boolean hasGradient = orientation != null && gradient.GradientFrom() != null && gradient.GradientTo() != null;
		if (noColor && !borderVisible && !focused && !hasGradient)
		{
			_view.setBackground(originalBackground);
			return;
		}
		boolean transparency = GuiUtilsBase.supportTransparency(_view);
		MgColor border = focused && focusColor != null ? focusColor : borderColor != null ? borderColor : Constants.DEFAULT_BORDER_COLOR;
		CustomBackgroundDrawable drawable = new CustomBackgroundDrawable(
				noColor ? Color.TRANSPARENT : GuiUtilsBase.mgColor2Color(background, transparency), noColor ? 0 : background.getAlpha(),
				GuiUtilsBase.mgColor2Color(border, false), cornerRadius, focused ? focusWidth : borderVisible ? borderWidth : 0, _view);
		if (hasGradient)
		{
			drawable.setOrientation(orientation);
			drawable.setColors(new int[] { GuiUtilsBase.mgColor2Color(gradient.GradientFrom(), transparency),
					GuiUtilsBase.mgColor2Color(gradient.GradientTo(), transparency) });
		}
		_view.setBackground(drawable);
	}

	/**
	 * A system colour (or none) gives the text its original colours back.
	 */
	void foreground(MgColor value)
	{
		foreground = value;
		if (_view instanceof TextView)
		{
			if (value == null || value.getIsSystemColor())
				((TextView)_view).setTextColor(originalForeground);
			else
				((TextView)_view).setTextColor(GuiUtilsBase.mgColor2Color(value, false));
		}
	}
}
