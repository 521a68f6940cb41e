package com.torrazo.unipaas.management.tasks;

import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;

import java.util.Hashtable;

/**
 * The part of a task that the GUI and the expression layers use: identity, form, dataview,
 * properties and the task tree.
 */
public abstract class Task implements ITask {
	protected String _taskTag;
	protected int _ctlIdx;
	protected Task _parentTask;
	protected MgFormBase _form;
	protected DataView _dataView;
	protected boolean _dataViewWasRetrieved;
	protected MgControlBase _lastParkedCtrl;
	protected final Hashtable<Integer, Property> _props = new Hashtable<Integer, Property>();
	private char _refreshType = 'F';
	private Task _contextTask;

	/**
	 * The task in whose context the current handler runs (the task that triggered it), or the
	 * task itself.
	 */
	public ITask GetContextTask() {
		return _contextTask != null ? _contextTask : this;
	}

	public void setContextTask(Task contextTask) {
		_contextTask = contextTask;
	}

	/**
	 * Number of generations from this task up to its root task, itself included.
	 */
	public int GetTaskDepth() {
		return _parentTask == null ? 1 : 1 + _parentTask.GetTaskDepth();
	}

	/**
	 * 0 is this task, 1 its parent, and so on; null past the root.
	 */
	public ITask GetTaskAncestor(int generation) {
		Task task = this;
		for (int i = 0; i < generation && task != null; i++)
			task = task._parentTask;
		return task;
	}

	public String GetLastParkedCtrlName(int generation) {
		Task task = (Task) GetTaskAncestor(generation);
		MgControlBase ctrl = task == null ? null : task.getLastParkedCtrl();
		return ctrl == null ? "" : ctrl.getName();
	}

	public MgControlBase getLastParkedCtrl() {
		return _lastParkedCtrl;
	}

	public void setLastParkedCtrl(MgControlBase ctrl) {
		// the cursor leaves the control parked before and is in the new one
		if (_lastParkedCtrl != null)
			_lastParkedCtrl.setInControl(false);
		_lastParkedCtrl = ctrl;
		if (ctrl != null)
			ctrl.setInControl(true);
	}

	public MgFormBase getForm() {
		return _form;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	public int getCtlIdx() {
		return _ctlIdx;
	}

	public DataView DataView() {
		return _dataView;
	}

	public boolean getDataViewWasRetrieved() {
		return _dataViewWasRetrieved;
	}

	/**
	 * A field of the task's dataview by its 0-based index.
	 */
	public Field getField(int fldIdx) {
		return (Field) _dataView.getFieldsTab().getField(fldIdx);
	}

	/**
	 * 'F' refreshes the whole form, 'R' the current row only.
	 */
	public void setRefreshType(char refreshType) {
		_refreshType = refreshType;
	}

	public void RefreshDisplay() throws Exception {
		if (_form != null)
			_form.RefreshDisplay(_refreshType);
		_refreshType = 'R';
	}

	public boolean checkIfExistProp(int propId) {
		return _props.containsKey(propId);
	}

	public Property getProp(int propId) {
		return _props.get(propId);
	}

	/**
	 * A boolean property; dflt when the task has no such property.
	 */
	public boolean checkProp(int propId, boolean dflt) {
		Property prop = _props.get(propId);
		return prop == null ? dflt : prop.getValueBoolean();
	}
}
