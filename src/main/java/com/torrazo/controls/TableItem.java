package com.torrazo.controls;

import com.torrazo.unipaas.gui.low.LgList;

/**
 * One row of a table: its logical controls (null while the row's data is not loaded).
 */
public class TableItem
{
	public LgList Controls;
	public boolean IsValid;
}
