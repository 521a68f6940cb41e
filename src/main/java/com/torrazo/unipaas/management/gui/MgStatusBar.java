package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.gui.Property;

/**
 * The status bar of a form: its status bar control, which shows the messages.
 */
public class MgStatusBar {
	private final MgControlBase _ctrl;

	public MgStatusBar(MgControlBase statusBarCtrl) {
		_ctrl = statusBarCtrl;
	}

	public void setMessage(String message) {
		_ctrl.setProp(Property.PROP_TYPE_LABEL, message);
	}
}
