package com.torrazo.controls;

/**
 * A table column as the table placement sees it.
 */
public interface ILogicalColumn
{
	/** width change of the column, the base of its controls' placement */
	int getDx();
	int getStartXPos();
	int getWidth();
	/** apply false only stages the width, true applies it to the table */
	void setWidth(int width, boolean apply);
	boolean placementAllowed();
	boolean Visible();
}
