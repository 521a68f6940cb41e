package com.torrazo.unipaas.gui.low;

import android.widget.TextView;

import com.magic.java.elemnts.Font;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * A table column: its title, its width (current and as designed), start position and placement.
 */
public class LgColumn implements ILogicalColumn {
	public boolean IsSortable;
	private final TableManager _tableManager;
	private final GuiMgControl _guiMgControl;
	private final int _mgColumn;
	private int _width, _orgWidth, _startXPos;
	private boolean _placement;
	private Font _font;
	// its title in the table's title strip
	TextView _title;

	public LgColumn(TableManager tableManager, GuiMgControl guiMgControl, int mgColumn) {
		_tableManager = tableManager;
		_guiMgControl = guiMgControl;
		_mgColumn = mgColumn;
	}

	public GuiMgControl GuiMgControl() {
		return _guiMgControl;
	}

	public int getMgColumn() {
		return _mgColumn;
	}

	public void Title(String text) {
		_title.setText(text);
	}

	public Font Font() {
		return _font;
	}

	public void Font(Font font) {
		_font = font;
		_tableManager.moveColumns();
	}

	/** a column of no width is hidden */
	public boolean Visible() {
		return _width > 0;
	}

	/** the width as designed, the base of the placement's change */
	public void setOrgWidth(int orgWidth) {
		_orgWidth = orgWidth;
	}

	public void setPlacement(boolean placement) {
		_placement = placement;
	}

	public boolean placementAllowed() {
		return _placement;
	}

	public int getStartXPos() {
		return _startXPos;
	}

	public void setStartXPos(int startXPos) {
		_startXPos = startXPos;
	}

	public int getWidth() {
		return _width;
	}

	/** width change since the design, by which the controls of the column are placed */
	public int getDx() {
		return _width - _orgWidth;
	}

	/**
	 * apply: show the new width (otherwise it is only kept, as placement does before applying).
	 */
	public void setWidth(int width, boolean apply) {
		_width = width;
		if (apply)
			_tableManager.refreshPage();
	}

	/**
	 * moveColumns: the columns after this one are moved to follow it.
	 */
	public void setWidth(int width, boolean apply, boolean moveColumns) {
		_width = width;
		if (moveColumns)
			_tableManager.moveColumns();
		if (apply)
			_tableManager.refreshPage();
	}
}
