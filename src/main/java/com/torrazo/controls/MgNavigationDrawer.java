package com.torrazo.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The side menu of a form (the server sends no menus).
 */
public class MgNavigationDrawer extends LinearLayout
{
	private final View _form;

	public MgNavigationDrawer(Context context, View form)
	{
		super(context);
		_form = form;
	}

	public View getForm()
	{
		return _form;
	}
}
