package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgForm;

/**
 * Identifies one instance of a menu: the menu shown on a given form.
 */
public class MenuReference {
	private GuiMgForm _mgForm;

	public MenuReference(GuiMgForm mgForm) {
		_mgForm = mgForm;
	}

	public GuiMgForm GetMgForm() {
		return _mgForm;
	}
}
