package com.torrazo.richclient.events;

import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.gui.MgControlBase;

import java.util.LinkedHashMap;

/**
 * An event that happened: its kind (as Event), the task it happened in, the control and line
 * that raised it, and its arguments.
 */
public class RunTimeEvent extends Event {
	private Task _task;
	private MgControlBase _ctrl;
	private int _line;
	private ArgumentsList _argList;
	// display values of the controls that the user changed before this event, read on the GUI thread
	private LinkedHashMap<MgControlBase, String> _ctrlValues;
	// a raised sort or locate: the field (0-based) and the direction ("D") or text
	private int _fld;
	private String _val;

	public RunTimeEvent() {
	}

	public RunTimeEvent(Task task, boolean guiTriggered) {
		_task = task;
	}

	public RunTimeEvent(Task task, MgControlBase ctrl, int line) {
		_task = task;
		_ctrl = ctrl;
		_line = line;
	}

	public Task getTask() {
		return _task;
	}

	public void setTask(Task task) {
		_task = task;
	}

	public MgControlBase getControl() {
		return _ctrl;
	}

	public int getLine() {
		return _line;
	}

	public void setArgList(ArgumentsList argList) {
		_argList = argList;
	}

	/**
	 * Makes this a user event of the given definition.
	 */
	public void SetUserEvt(Event userEvt) {
		_type = 'U';
		_userEvtDesc = userEvt.getUsrEvntDesc();
	}

	public void setSeconds(int seconds) {
		_type = 'T';
		_seconds = seconds;
	}

	public void setFldVal(int fld, String val) {
		_fld = fld;
		_val = val;
	}

	public int getFld() {
		return _fld;
	}

	public String getVal() {
		return _val;
	}

	public LinkedHashMap<MgControlBase, String> getCtrlValues() {
		return _ctrlValues;
	}

	public void setCtrlValues(LinkedHashMap<MgControlBase, String> ctrlValues) {
		_ctrlValues = ctrlValues;
	}
}
