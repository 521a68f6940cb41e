package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.GuiMgControl;

/**
 * The text of the last focused edit control of a table row, kept while the rows are fetched again
 * so that it can be put back.
 */
public class LastFocusedVal {
	public final GuiMgControl guiMgControl;
	public final int Line;
	public final String Val;

	public LastFocusedVal(GuiMgControl ctrl, int line, String text) {
		guiMgControl = ctrl;
		Line = line;
		Val = text;
	}
}
