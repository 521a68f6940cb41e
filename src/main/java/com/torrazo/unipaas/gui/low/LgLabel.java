package com.torrazo.unipaas.gui.low;

import android.view.View;
import android.widget.TextView;

import com.torrazo.richclient.gui.GuiMgControl;

/**
 * A label drawn by the GUI layer (inside table rows its row view shows the text).
 */
public class LgLabel extends LogicalControl {

	public LgLabel(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		if (control instanceof TextView) {
			GuiUtilsBase.setContentAlignment(control, ContentAlignment());
			((TextView)control).setText(Text());
		}
	}
}
