/*
 * Adapts the base placement layout to Android views and logical controls. The base class drives
 * the layout and calls these hooks to read bounds and placement data, write bounds, and choose
 * which items placement applies to. Views keep their PlacementData and flags in a TagData tag,
 * while LogicalControl objects hold it in a field. Editor views are left out of placement, and a
 * logical control with an editor re-lays that editor out after each refresh. Container sizes are
 * measured from their visible children, ignoring any Wallpaper.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.ITableManager;
import Controls.com.torrazo.LogicalControlsContainer;
import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.PlacementLayoutBase;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.magic.java.elemnts.RefObject;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.Wallpaper;
import com.torrazo.editors.StaticControlEditor;

public class EditorSupportingPlacementLayout extends PlacementLayoutBase {
	public EditorSupportingPlacementLayout(View mainComposite, Rect rect, boolean initLogSize) {
		super(mainComposite, rect, initLogSize);
	}

	@Override
	protected View getInnerControl(View container) {
		return GuiUtils.getInnerControl(container);
	}

	@Override
	protected LogicalControlsContainer getLogicalControlsContainer(View container) {
		// Stays null when the container's tag holds no BasicControlsManager.
		LogicalControlsContainer logicalControlsContainer = null;
		BasicControlsManager staticControlsManager = findStaticControlManager(container);
		if (staticControlsManager != null) 
			logicalControlsContainer = staticControlsManager.getLogicalControlsContainer();
		
		return logicalControlsContainer;
	}
	

	/**
	 * Grows refWidth and refHeight to the furthest right and bottom edges of the visible,
	 * non-wallpaper children, so the values passed in act as lower bounds. For example, children
	 * at left 10 with width 50 and at left 40 with width 30, starting from refWidth 0, give
	 * refWidth 70.
	 */
	@Override
	protected void getMaxOfActualControlDimensions(ViewGroup container, RefObject<Integer> refWidth, RefObject<Integer> refHeight) {
		// go over the actual child controls of the container-control and calculate the width and height according to the location and size of those controls.
		for (int Index = 0; Index < container.getChildCount(); Index++) {
			View Child = container.getChildAt(Index);

			// let's check if the control is visible
			if (isControlVisible(container, Child)) {
				//verify if the current control is the wallpaper
				if (!(Child instanceof Wallpaper)) {
					Rect rect = GuiUtils.getBounds(Child);
					refWidth.argvalue = Math.max(refWidth.argvalue, rect.left + rect.width());
					refHeight.argvalue = Math.max(refHeight.argvalue, rect.top + rect.height());
				}
			}
		}
	}

	@Override
	protected View findForm(View containerControl) {
		return GuiUtils.FindForm(containerControl);
	}

	@Override
	protected boolean canPerformLayout(FormBase form) {
		// Layout is skipped while the form's tag marks it minimized.
		return !((TagData)form.getTag()).Minimized;
	}

	@Override
	protected boolean canLimitPlacement(View containerControl) {
		// Only inner panels may have their placement limited.
		return ((TagData)containerControl.getTag()).IsInnerPanel;
	}

	@Override
	protected boolean shouldLimitPlacement(View control) {
		// True for a null view, a view without a TagData tag, or a view that is not an editor;
		// only editors are exempt.
		return control == null || !(control.getTag() instanceof TagData)  ||  !((TagData)control.getTag()).IsEditor;
	}

	@Override
	protected boolean isTableInColumnCreation(TableControl control) {
		return false;
	}

	@Override
	protected ITableManager getTableManager(TableControl control) {
		return GuiUtils.getTableManager(control);
	}

	@Override
	protected void executeTablePlacement(TableControl control, int prevWidth, int dx, Rect rect) {
		((ITableManager)GuiUtils.getTableManager(control)).executeTablePlacement(prevWidth, dx, rect);
	}

	@Override
	protected boolean shouldApplyPlacement(Object control) {
		// Same rule as shouldLimitPlacement; objects that are not Views, such as a LogicalControl,
		// always pass.
		return isMagicControl(control);
	}

	@Override
	protected Rect getSavedBounds(View control) {
		return GuiUtils.getSavedBounds(control);
	}

	@Override
	protected void setBounds(View control, Rect rect) {
		GuiUtils.setBounds(control, rect, true);
	}

	@Override
	protected void recalculateAndRefresh(Object obj) {
		super.recalculateAndRefresh(obj);
		
		// obj must be a LogicalControl whose coordinator is an EditorSupportingCoordinator, or the
		// casts throw. The editor is laid out only after the base refresh, and only when there is
		// an editor control and the editor object exists.
		EditorSupportingCoordinator staticControl = (EditorSupportingCoordinator)((LogicalControl)obj).Coordinator();
		if (staticControl.getEditorControl() != null) {
			StaticControlEditor staticControlEditor = staticControl.getEditor();
			if (staticControlEditor != null)
				staticControlEditor.Layout();
		}
	}
	
	@Override
	protected PlacementData placementData(Object obj) {
		PlacementData placementData = null;
		
		// Views without a tag, and objects of any other type, give null.
		if (obj instanceof View) {
			View control = (View)obj;
			if (control.getTag() != null)
				placementData = ((TagData)control.getTag()).PlacementData;
			
		} else if (obj instanceof LogicalControl) {
			LogicalControl staticControl = (LogicalControl)obj;
			placementData = staticControl.PlacementData;
		}
		
		return placementData;
	}

	@Override
	protected Rect bounds(Object obj) {
		// Input that is neither a View nor a LogicalControl fails the assertion when assertions
		// are enabled; otherwise an empty Rect is returned.
		Rect rect = new Rect();
		
		if (obj instanceof View) {
			rect = GuiUtils.getBounds(((View)obj));
		} else if (obj instanceof LogicalControl) {
			rect = super.bounds(obj);
		} else
			assert (false); // Unknown Item type

		return rect;
	}

	/**
	 * check whether a control is visible
	 */
	private boolean isControlVisible(View parent, View control) {
		// INVISIBLE and GONE children both count as hidden; the parent is not consulted.
		return control.getVisibility() == View.VISIBLE;
	}

	BasicControlsManager findStaticControlManager(View mainControl) {
		BasicControlsManager staticControlsManager = null;

		// Returns null unless the tag's container manager is a BasicControlsManager.
		if (mainControl.getTag() != null && ((TagData)mainControl.getTag()).ContainerManager() instanceof BasicControlsManager) {
			staticControlsManager = (BasicControlsManager)((TagData)mainControl.getTag()).ContainerManager();
			
		}
		return staticControlsManager;
	}
	
	/**
	 * An object that is not a View leaves control null, so it counts as a placement target.
	 */
	boolean isMagicControl(Object obj) {View control = 
		null;
		if (obj instanceof View)
			control = (View)obj;
		
		// check if control is a logical control exposed as a native control
		return control == null || !(control.getTag() instanceof TagData) || !((TagData)control.getTag()).IsEditor;
	}
}
