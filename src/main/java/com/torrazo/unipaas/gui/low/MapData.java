package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;

/**
 * Link from a widget (kept in its TagData) back to the engine object it shows: a control and its
 * row, a form, or a menu.
 */
public class MapData {
	private GuiMgControl _control;
	private GuiMgForm _form;
	private MenuReference _menuReference;
	private int _idx;

	public MapData(GuiMgControl control) {
		this(control, 0);
	}

	public MapData(GuiMgControl control, int idx) {
		_control = control;
		_idx = idx;
	}

	public MapData(GuiMgForm form) {
		_form = form;
	}

	public MapData(MenuReference menuReference) {
		_menuReference = menuReference;
	}

	public GuiMgControl getControl() {
		return _control;
	}

	public GuiMgForm getForm() {
		return _form;
	}

	public int getIdx() {
		return _idx;
	}

	public MenuReference getMenuReference() {
		return _menuReference;
	}
}
