/*
 * Wraps one disposed table row for a TableDisposedDelegate's invoke call.
 */
package com.torrazo.controls;

public class TableItemDisposeArgs
{
	public final TableItem Item;

	public TableItemDisposeArgs(TableItem item)
	{
		Item = item;
	}
}
