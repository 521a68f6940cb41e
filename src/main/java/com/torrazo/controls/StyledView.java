/*
 * Gives an engine widget the members of its support interfaces as default methods that read and
 * write the WidgetStyle returned by style(). Background, border and corner setters store the value
 * and then call backgroundChanged, which rebuilds the background through
 * WidgetStyle.applyBackground. The foreground setter goes through WidgetStyle.foreground, so a
 * TextView's text colour changes at once. An implementing class supplies only style(); each widget
 * here does so with a final field made in its constructor.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.GradientHelper;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.torrazo.unipaas.env.MgColor;

/**
 * The support interfaces of an engine widget, implemented once over the WidgetStyle the widget
 * keeps.
 */
interface StyledView extends IBackground, IForeground, IBorder, ICornerRadius, IGradient, IEventHandler
{
	/**
	 * Must return the same WidgetStyle on every call, since every default method reads or writes
	 * through it.
	 */
	WidgetStyle style();

	default MgColor BackgroundColor() { return style().background; }

	default void BackgroundColor(MgColor value) { style().background = value; backgroundChanged(); }

	default Drawable OriginalBackground() { return style().originalBackground; }

	default void backgroundChanged() { style().applyBackground(); }

	default MgColor ForegroundColor() { return style().foreground; }

	default void ForegroundColor(MgColor value) { style().foreground(value); }

	default ColorStateList OriginalForgroundColor() { return style().originalForeground; }

	default void OriginalForgroundColor(ColorStateList value) { style().originalForeground = value; }

	default MgColor BorderColor() { return style().borderColor; }

	default void BorderColor(MgColor value) { style().borderColor = value; backgroundChanged(); }

	/** a hidden border has no width */
	default int BorderWidth() { return style().borderVisible ? style().borderWidth : 0; }

	/**
	 * Stored even while the border is hidden, so the width is back when BorderVisible is set true.
	 */
	default void BorderWidth(int value) { style().borderWidth = value; backgroundChanged(); }

	default boolean BorderVisible() { return style().borderVisible; }

	default void BorderVisible(boolean value) { style().borderVisible = value; backgroundChanged(); }

	default int CornerRadius() { return style().cornerRadius; }

	default void CornerRadius(int value) { style().cornerRadius = value; backgroundChanged(); }

	default GradientHelper GradientControl() { return style().gradient; }

	default boolean IgnoreMagicLongClick() { return style().ignoreMagicLongClick; }

	default void IgnoreMagicLongClick(boolean value) { style().ignoreMagicLongClick = value; }
}
