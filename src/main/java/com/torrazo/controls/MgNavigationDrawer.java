package com.torrazo.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.MgMenuHandler;

/**
 * The side menu of a form: a column of menu item views (each carrying its menu entry in its
 * TagData). Tapping an item reports MENU_ITEM_SELECTED.
 */
public class MgNavigationDrawer extends LinearLayout
{
	private final View _form;

	public MgNavigationDrawer(Context context, View form)
	{
		super(context);
		_form = form;
		setOrientation(VERTICAL);
	}

	public View getForm()
	{
		return _form;
	}

	@Override
	public void onViewAdded(View item)
	{
		super.onViewAdded(item);
		item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					MgMenuHandler.getInstance().handleEvent(HandlerBase.EventType.MENU_ITEM_SELECTED, v, null);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
