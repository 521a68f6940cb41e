package com.torrazo.controls;

import android.content.Context;
import android.view.View;

/**
 * A plain widget view (the type the control map and the subform handler name).
 */
public class Control extends View
{
	public Control(Context context)
	{
		super(context);
	}
}
