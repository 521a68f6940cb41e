package com.torrazo.unipaas.gui.low;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.editors.Editor;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * Manages the logical controls of one container view (form, group, tab page, subform or table).
 * It registers itself in the container's TagData.
 */
public abstract class ContainerManager {
	public View mainControl;

	public ContainerManager(View control) {
		mainControl = control;
		if (!(control.getTag() instanceof TagData))
			GuiUtilsBase.CreateTagData(control);
		((TagData)control.getTag()).ContainerManager(this);
	}

	public abstract MapData HitTest(Point pt, boolean findExact, boolean checkEnabled);

	public abstract void Dispose();

	public abstract Editor getEditor();

	/**
	 * Creates the real view that edits a logical control of this container, marked as an editor and
	 * placed in the container.
	 */
	public View toControl(GuiMgControl guiMgControl) {
		View control = (View)GuiUtils.createSimpleControlForEditor(guiMgControl.getCreateCommandType(), mainControl, guiMgControl);
		((TagData)control.getTag()).IsEditor = true;
		if (control.getParent() == null && mainControl instanceof ViewGroup)
			((ViewGroup)mainControl).addView(control);
		return control;
	}

	/**
	 * Hides the temporary editor of the form, if one is shown.
	 */
	public static void hideTmpEditor(ViewGroup form) {
		if (form != null && form.getTag() instanceof TagData) {
			Editor editor = ((TagData)form.getTag()).TmpEditor;
			if (editor != null)
				editor.Hide();
		}
	}
}
