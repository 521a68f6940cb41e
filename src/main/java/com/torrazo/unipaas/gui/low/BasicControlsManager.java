package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.LogicalControlsContainer;
import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.torrazo.editors.BoundsComputer;
import com.torrazo.editors.Editor;
import com.torrazo.editors.StaticControlEditor;

import java.util.ArrayList;

// Responsibiltiy:
// 1. manages controls within containers
// 2. handles Dispose

public class BasicControlsManager extends ContainerManager {

	// holds a collection of controls which will be disposed together with
	// ControlsManager

	LogicalControlsContainer logicalControlsContainer;

	public LogicalControlsContainer getLogicalControlsContainer() {
		return logicalControlsContainer;
	}
	
	public ArrayList<PlacementDrivenLogicalControl> getLogicalControls(){
		return logicalControlsContainer.getLogicalControls();
	}

	/**
	 * Creates one logical-controls container for this view and one StaticControlEditor that is
	 * shared by every logical control the container holds.
	 */
	public BasicControlsManager(View control) {
		super(control);
		logicalControlsContainer = new LogicalControlsContainer(control);
		tmpEditor = new StaticControlEditor(mainControl);
	}

	/**
	 * Tests whether the given point is contained within any static control.
	 **/
	@Override
	public MapData HitTest(Point pt, boolean findExact,
			boolean checkEnabled) {
		LogicalControl lg;

		// The point is shifted in place into container coordinates, so the caller's Point is
		// changed. ContainerOffset here returns (0,0), so no shift happens unless a subclass
		// overrides it.
		Point containerOffet = ContainerOffset();
		pt.offset(-containerOffet.x, -containerOffet.y);
		if (getLogicalControls() != null) {
			// Walks from last to first, the reverse of Paint's order. Where controls overlap, the
			// one painted last is found first. Returns null if the list is null or nothing can be
			// hit.
			for (int i = getLogicalControls().size() - 1; i >= 0; i--) {
				lg = (LogicalControl) getLogicalControls().get(i);
				if (lg.canHit(checkEnabled)) {
					if (((EditorSupportingCoordinator) lg.Coordinator())
							.Contains(pt))
						return new MapData(lg.GuiMgControl());
				}
			}
		}
		return null;
	}

	@Override
	public void Dispose() {
		if (getLogicalControls() != null) {
			for (PlacementDrivenLogicalControl lg : getLogicalControls()) {
				((LogicalControl) lg).Dispose();
			}
		}
	}

	public StaticControlEditor tmpEditor;

	@Override
	public Editor getEditor() {
		return tmpEditor;
	}

	public Point ContainerOffset() {
		Point ret = new Point();

		return ret;
	}

	public void Paint(Canvas device) {
		if (getLogicalControls() != null) {
			for (PlacementDrivenLogicalControl lg : getLogicalControls())
				(((LogicalControl) lg)).paint(device);
		}
	}

	/**
	 * Show edit box on this.
	 * 
	 * @param lg
	 * @return the control of the temporary editor
	 */
	public View showTmpEditor(LogicalControl lg) {
		View form = GuiUtils.FindForm(mainControl);

		TagData td = (TagData) form.getTag();
		td.TmpEditor = tmpEditor;

		// The editor's view is created only when it has none yet. After that, the same view is
		// reused for every logical control shown.
		linkControlToEditor(lg, tmpEditor, tmpEditor.Control() == null);

		return tmpEditor.Control();
	}

	/**
	 * Links the physical control to be edited by the editor, and notifies it to
	 * to any needed initialization Automatically called before showing the
	 * editor
	 * 
	 * @param lg
	 * @param editor
	 * @param create
	 *            true to create a new control, false to reuse the editor's
	 *            control
	 */
	public void linkControlToEditor(LogicalControl lg,
			StaticControlEditor editor, boolean create) {

		View control;
		if (create) {
			control = toControl(lg.GuiMgControl());
		} else {
			control = editor.Control();
		}

		// The view's tag is linked to this control and row before properties are applied and the
		// editor is laid out.
		ControlsMap.getInstance().setMapData(lg.GuiMgControl(), lg.getMgRow(),
				control);

		editor.Control(control);
		lg.setProperties(control, true);
		// The coordinator must be a BoundsComputer, since Layout on the next line computes bounds
		// through it.
		editor.BoundsComputer = (BoundsComputer) lg.Coordinator();
		editor.Layout();
		lg.setPasswordToControl(control);
	}

}
