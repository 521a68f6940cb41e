package com.torrazo.richclient.tasks;

import com.torrazo.richclient.CommandsTable;

import java.util.ArrayList;

/**
 * The tasks of one window (or thread of tasks): its main programs, every task, and the commands
 * waiting to go to the server.
 */
public class MGData {
	private final int _id;
	private final ArrayList<Task> _tasks = new ArrayList<Task>();
	private final CommandsTable _cmdsToServer = new CommandsTable();

	public MGData(int id) {
		_id = id;
	}

	public int getId() {
		return _id;
	}

	public void addTask(Task task) {
		_tasks.add(task);
	}

	public void removeTask(Task task) {
		_tasks.remove(task);
	}

	public int getTasksCount() {
		return _tasks.size();
	}

	public Task getTask(int idx) {
		return _tasks.get(idx);
	}

	public CommandsTable getCmdsToServer() {
		return _cmdsToServer;
	}

	/**
	 * The main program of the component ctlIdx, or null.
	 */
	public Task getMainProg(int ctlIdx) {
		for (Task task : _tasks)
			if (task.isMainProg() && task.getCtlIdx() == ctlIdx)
				return task;
		return null;
	}

	/**
	 * The main program of the lowest component above ctlIdx, or null after the last.
	 */
	public Task getNextMainProg(int ctlIdx) {
		Task next = null;
		for (Task task : _tasks)
			if (task.isMainProg() && task.getCtlIdx() > ctlIdx && (next == null || task.getCtlIdx() < next.getCtlIdx()))
				next = task;
		return next;
	}

	/**
	 * True while the window's first task is ending (with it, the whole window).
	 */
	public boolean getIsAborting() {
		return _tasks.size() > 0 && _tasks.get(0).getInEndTask();
	}

	/**
	 * The offline startup info is kept when this window's first task is an offline program.
	 */
	public boolean shouldSaveOfflineStartupInfo() {
		return _tasks.size() > 0 && _tasks.get(0).isOffline();
	}
}
