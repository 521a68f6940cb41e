package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.BasicCoordinator;
import Controls.com.torrazo.IEditorProvider;

import android.graphics.Point;
import android.view.View;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.StaticControlEditor;

/**
 * Coordinator of a logical control placed directly in a container (form, group, tab page): its
 * display rectangle, and the container's temporary editor while it edits this control.
 */
public class EditorSupportingCoordinator extends BasicCoordinator implements IEditorProvider, BoundsComputer {

	public EditorSupportingCoordinator(LogicalControl lg) {
		super(lg, containerManager(lg._containerControl).getLogicalControlsContainer());
	}

	// a container of logical controls gets its manager on first use
	private static BasicControlsManager containerManager(View container) {
		ContainerManager containerManager = GuiUtilsBase.getContainerManager(container);
		return containerManager instanceof BasicControlsManager ? (BasicControlsManager)containerManager
				: new BasicControlsManager(container);
	}

	private LogicalControl logicalControl() {
		return (LogicalControl)_lg;
	}

	/**
	 * Hit test in container coordinates.
	 */
	public boolean Contains(Point pt) {
		if (_lg instanceof Line)
			return ((Line)_lg).Contains(pt);
		Rectangle rect = getRectangle();
		return rect != null && rect.Bounds().contains(pt.x, pt.y);
	}

	public StaticControlEditor getEditor() {
		return containerManager(_containerControl).tmpEditor;
	}

	/**
	 * The temporary editor's view, while the form's temporary editor edits this control.
	 */
	@Override
	public View getEditorControl() {
		StaticControlEditor editor = getEditor();
		View form = GuiUtilsBase.FindForm(_containerControl);
		if (form == null || ((TagData)form.getTag()).TmpEditor != editor || editor.Control() == null)
			return null;
		MapData mapData = ControlsMap.getInstance().getMapData(editor.Control());
		return mapData != null && mapData.getControl() == logicalControl().GuiMgControl()
				&& mapData.getIdx() == _lg.getMgRow() ? editor.Control() : null;
	}

	/**
	 * Repaints the control and passes the change to its editor, if it is being edited.
	 */
	@Override
	public void Refresh(boolean changed) {
		if (!changed)
			return;
		logicalControl().Invalidate(false);
		View editorControl = getEditorControl();
		if (editorControl != null)
			logicalControl().setProperties(editorControl, true, false);
	}
}
