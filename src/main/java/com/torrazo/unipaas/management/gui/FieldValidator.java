package com.torrazo.unipaas.management.gui;

import com.torrazo.controls.MgTextBox;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * what a text box takes: the storage type of the control it shows
 */
public class FieldValidator {
	public static StorageAttribute getCtrlDataType(MgTextBox textBox) {
		return ControlsMap.getInstance().getMapData(textBox).getControl().getDataType();
	}
}
