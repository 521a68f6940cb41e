package com.torrazo.controls;

import android.content.Context;
import android.os.Message;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.TableManagerUnlimitedItems;

/**
 * A table whose rows are loaded in chunks as it scrolls: each new top row is sent to its manager,
 * which asks the engine for rows still missing.
 */
public class TableControlUnlimitedItems extends TableControl
{
	public TableControlUnlimitedItems(Context context)
	{
		super(context);
	}

	@Override
	protected void topIndexChanged(int topIndex, GuiEnums.ScrollDirection direction)
	{
		if (GuiUtilsBase.getTableManager(this) instanceof TableManagerUnlimitedItems)
		{
			TableManagerUnlimitedItems.MessageHandler handler = ((TableManagerUnlimitedItems)GuiUtilsBase.getTableManager(this)).getMessageHandler();
			handler.sendMessage(Message.obtain(handler, 0xff, topIndex, 0, direction));
		}
	}
}
