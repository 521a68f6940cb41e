/*
 * Stores the hint, keyboard type, suggestion and edit-dialog settings of a text control, and
 * applies them in a fixed order to an MgTextBox that edits it.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgTextBox;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * An edit control drawn by the GUI layer; a text box edits it.
 */
public class LgText extends LogicalControl {
	private String _hint;
	private String _keyboardType;
	private boolean _allowSuggestionsOff;
	private boolean _editDialogEnabled;

	public LgText(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	public void setHint(String hint) {
		// Null-safe: null to null is no change, null to "" is one.
		boolean changed = _hint == null ? hint != null : !_hint.equals(hint);
		_hint = hint;
		Refresh(changed);
	}

	public void setKeyboardType(String keyboardType) {
		_keyboardType = keyboardType;
		// Refreshes even when the type is unchanged.
		Refresh(true);
	}

	public void setAllowSuggestionsOff(boolean value) {
		boolean changed = _allowSuggestionsOff != value;
		_allowSuggestionsOff = value;
		Refresh(changed);
	}

	public void setEditDialogEnabled(boolean value) {
		boolean changed = _editDialogEnabled != value;
		_editDialogEnabled = value;
		Refresh(changed);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		// Any other view gets none of these settings.
		if (!(control instanceof MgTextBox))
			return;
		MgTextBox textBox = (MgTextBox)control;
		setEditControlProperties(textBox);
		textBox.setHint(_hint);
		if (_keyboardType != null)
			GuiUtils.setKeyboardType(textBox, _keyboardType);
		// the keyboard type resets the input type, so password and suggestions come after it
		setPasswordToControl(textBox);
		// Skipped for password edits, leaving the input type that setPasswordToControl chose.
		if (_allowSuggestionsOff && !PasswordEdit())
			GuiUtils.setAllowSuggestionsOff(textBox);
		textBox.setEditDialogEnabled(_editDialogEnabled);
	}
}
