package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * A button or check box drawn by the GUI layer; a button, check box or two-state button edits it.
 */
public class LgButtonBase extends LogicalControl {
	/** number of images in the strip of an image button */
	public int PBImagesNumber = 1;
	private boolean _checked;

	public LgButtonBase(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	public void setChecked(boolean checked) {
		boolean changed = _checked != checked;
		_checked = checked;
		Refresh(changed);
	}

	@Override
	public String getSpecificControlValue() {
		return GuiMgControl().isCheckBox() ? (_checked ? "1" : "0") : Text();
	}

	@Override
	public void setSpecificControlProperties(View control) {
		try {
			GuiUtilsBase.setText(control, Text());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (control instanceof MgCheckBox)
			GuiUtilsBase.setCheckBoxCheckState((MgCheckBox)control, _checked);
		else if (control instanceof MgTwoStateButton)
			GuiUtilsBase.setCheckBoxImageButtonCheckState((MgTwoStateButton)control, _checked);
		if (GuiMgControl().IsImageButton()) {
			GuiUtilsBase.setTagDataPBImagesNumber(PBImagesNumber, control);
			GuiUtilsBase.SetImageToControl(OrgImage(), ImageFileName(), true, control, ImageStyle());
		}
	}

	/**
	 * A check box is drawn as a square (checked: filled) before its text.
	 */
	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {
		if (!GuiMgControl().isCheckBox()) {
			super.paintForeground(g, rect, fgColor);
			return;
		}
		int side = Math.min(rect.height(), 16);
		int top = rect.top + (rect.height() - side) / 2;
		Paint paint = new Paint();
		paint.setColor(fgColor);
		paint.setStyle(_checked ? Paint.Style.FILL : Paint.Style.STROKE);
		g.drawRect(rect.left, top, rect.left + side, top + side, paint);
		super.paintForeground(g, new Rect(rect.left + side + 4, rect.top, rect.right, rect.bottom), fgColor);
	}
}
