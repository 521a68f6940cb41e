package com.torrazo.unipaas.management.gui;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.tasks.Task;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A form of a task: its properties and controls. open() and close() show and remove it through
 * the GUI command queue. Sizes are in form units (pixels at 96 per inch).
 */
public abstract class MgFormBase extends GuiMgForm {

	// forms opened and not yet closed, in opening order
	protected static final ArrayList<MgFormBase> _openForms = new ArrayList<MgFormBase>();

	protected MgFormBase _parentForm;
	protected final ArrayList<MgControlBase> _ctrls = new ArrayList<MgControlBase>();
	protected final Hashtable<Integer, Property> _props = new Hashtable<Integer, Property>();
	protected String _name;
	protected GuiEnums.WindowType _windowType = GuiEnums.WindowType.DEFAULT;
	protected MgStatusBar _statusBar;
	protected MgTreeBase _mgTree;
	protected int _displayLine;
	private boolean _opened;

	public abstract Task getTask();

	public abstract int getCompIdx();

	public abstract boolean isSubForm();

	public boolean isOpened() {
		return _opened;
	}

	public String getName() {
		return _name;
	}

	public ArrayList<MgControlBase> getCtrls() {
		return _ctrls;
	}

	public Property getProp(int id) {
		return _props.get(id);
	}

	public MgControlBase GetCtrl(String name) {
		for (MgControlBase ctrl : _ctrls)
			if (ctrl.getName() != null && ctrl.getName().equalsIgnoreCase(name))
				return ctrl;
		return null;
	}

	public int pix2uom(int pix, boolean isX) {
		return GuiUtils.ConvertFromDPI(pix, isX);
	}

	public int uom2pix(int uom, boolean isX) {
		return GuiUtils.ConvertToDPI(uom, isX);
	}

	/** The font of the controls that name none: the form's own, else a plain one of 8 points. */
	public MgFont getFont() {
		Property font = _props.get(Property.PROP_TYPE_FONT);
		return font != null ? font.getValueFont() : new MgFont("sans-serif", 8, 0);
	}

	/** Number of modal forms opened after this one and still open. */
	public int ModalFormsCount() {
		int count = 0;
		for (int i = _openForms.indexOf(this) + 1; i > 0 && i < _openForms.size(); i++) {
			GuiEnums.WindowType type = _openForms.get(i)._windowType;
			if (type == GuiEnums.WindowType.MODAL || type == GuiEnums.WindowType.APPLICATION_MODAL)
				count++;
		}
		return count;
	}

	public boolean IsMDIOrSDIFrame() {
		return _windowType == GuiEnums.WindowType.MDI_FRAME || _windowType == GuiEnums.WindowType.SDI;
	}

	/** The form at the top of the chain of calling forms. */
	public MgFormBase getTopMostFrameForm() {
		MgFormBase form = this;
		while (form._parentForm != null)
			form = form._parentForm;
		return form;
	}

	public int getDisplayLine() {
		return _displayLine;
	}

	public MgControlBase getTreeCtrl() {
		for (MgControlBase ctrl : _ctrls)
			if (ctrl.isTreeControl())
				return ctrl;
		return null;
	}

	public MgTreeBase getMgTree() {
		return _mgTree;
	}

	/** The form's status bar; with searchParents, a calling form's when this one has none. */
	public MgStatusBar getStatusBar(boolean searchParents) {
		if (_statusBar == null && searchParents && _parentForm != null)
			return _parentForm.getStatusBar(true);
		return _statusBar;
	}

	/** Every control that shows the field shows the value. */
	public void updateFieldDisplay(Field field, String mgVal, boolean isNull) {
		for (MgControlBase ctrl : _ctrls)
			if (ctrl._fieldIdx >= 0 && ctrl.getField() == field)
				ctrl.setValue(mgVal, isNull);
	}

	/**
	 * 'F' sends every control's properties and value to the GUI again, 'R' the values only.
	 */
	public void RefreshDisplay(char refreshType) throws Exception {
		for (MgControlBase ctrl : _ctrls)
			ctrl.RefreshDisplay(refreshType != 'F');
	}

	/** A position or size property in pixels; 0 when absent. */
	int uom2pix(Property prop) {
		return prop == null ? 0 : uom2pix(prop.getValueInt(), prop.getId() == Property.PROP_TYPE_LEFT
				|| prop.getId() == Property.PROP_TYPE_WIDTH);
	}

	/**
	 * Shows the form: creates it, its controls and its layout in the GUI, then opens it in its
	 * window.
	 */
	public void open() {
		_openForms.add(this);
		for (Property prop : _props.values())
			prop.compute((com.torrazo.richclient.tasks.Task) getTask());
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		GuiEnums.WindowType type = _windowType;
		queue.addCreateForm(this, type == GuiEnums.WindowType.MODAL || type == GuiEnums.WindowType.APPLICATION_MODAL
				|| type == GuiEnums.WindowType.FLOATING || type == GuiEnums.WindowType.TOOL,
				_props.containsKey(Property.PROP_TYPE_LABEL));
		// the GUI has made the form: its number there is the one its window is to show
		int formNumber = CoreApplication.getInstance().g_FormNumber;
		_opened = true;
		Property title = _props.get(Property.PROP_TYPE_LABEL);
		if (title != null)
			queue.add(GuiEnums.CommandType.PROP_SET_TEXT, this, 0, title.getValue(), title.getValue());
		for (MgControlBase ctrl : _ctrls)
			ctrl.createInGui();
		queue.add(GuiEnums.CommandType.CREATE_PLACEMENT_LAYOUT, this, 0, uom2pix(_props.get(Property.PROP_TYPE_LEFT)),
				uom2pix(_props.get(Property.PROP_TYPE_TOP)), uom2pix(_props.get(Property.PROP_TYPE_WIDTH)),
				uom2pix(_props.get(Property.PROP_TYPE_HEIGHT)), false, false);
		queue.add(GuiEnums.CommandType.OPEN_FORM, this, false, _name, formNumber);
		queue.beginInvoke();
	}

	/**
	 * Removes the form from the GUI; isFirstTask: the form of the first task, whose closing ends the
	 * program.
	 */
	public void close(boolean isFirstTask) {
		if (!_opened)
			return; // never shown
		_opened = false;
		_openForms.remove(this);
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		queue.add(GuiEnums.CommandType.CLOSE_FORM, this, isFirstTask);
		queue.beginInvoke();
	}
}
