package com.torrazo.controls;

import android.content.Context;
import android.widget.ImageView;

/**
 * The background image of a form, stretched over the whole form behind its controls.
 */
public class Wallpaper extends ImageView
{
	public Wallpaper(Context context)
	{
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}
}
