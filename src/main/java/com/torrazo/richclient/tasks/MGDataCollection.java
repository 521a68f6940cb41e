package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientManager;

import java.util.ArrayList;

/**
 * The task store: every MGData (index 0 is the startup one) and, through them, every task.
 */
public class MGDataCollection {
	private static MGDataCollection _instance;
	private final ArrayList<MGData> _mgDataTab = new ArrayList<MGData>();
	private int _iterMgdIdx, _iterTaskIdx;

	public interface TaskDelegate {
		void invoke(Task task, Object extraData);
	}

	public static synchronized MGDataCollection getInstance() {
		if (_instance == null)
			_instance = new MGDataCollection();
		return _instance;
	}

	/**
	 * The MGData at idx, made when it does not exist yet.
	 */
	public synchronized MGData getOrCreateMGData(int idx) {
		while (_mgDataTab.size() <= idx)
			_mgDataTab.add(null);
		if (_mgDataTab.get(idx) == null)
			_mgDataTab.set(idx, new MGData(idx));
		return _mgDataTab.get(idx);
	}

	public synchronized int getSize() {
		return _mgDataTab.size();
	}

	public synchronized MGData getMGData(int idx) {
		return idx >= 0 && idx < _mgDataTab.size() ? _mgDataTab.get(idx) : null;
	}

	/**
	 * The MGData of the last focused task (0 before a task got the focus).
	 */
	public int getcurrMgdID() {
		Task task = ClientManager.getInstance().getLastFocusedTask();
		return task == null ? 0 : task.getMGData().getId();
	}

	public MGData StartupMgData() {
		return getMGData(0);
	}

	private synchronized ArrayList<Task> allTasks() {
		ArrayList<Task> tasks = new ArrayList<Task>();
		for (MGData mgd : _mgDataTab)
			if (mgd != null)
				for (int i = 0; i < mgd.getTasksCount(); i++)
					tasks.add(mgd.getTask(i));
		return tasks;
	}

	/**
	 * The task with this tag, or null.
	 */
	public Task GetTaskByID(String taskTag) {
		for (Task task : allTasks())
			if (task.getTaskTag().equals(taskTag))
				return task;
		return null;
	}

	/**
	 * The main program of component ctlIdx in the context, or null.
	 */
	public Task GetMainProgByCtlIdx(long contextId, int ctlIdx) {
		for (Task task : allTasks())
			if (task.isMainProg() && task.getCtlIdx() == ctlIdx && task.ContextID() == contextId)
				return task;
		return null;
	}

	/**
	 * Drops the commands waiting for the server in every MGData.
	 */
	public synchronized void RemoveServerCommands() {
		for (MGData mgd : _mgDataTab)
			if (mgd != null)
				mgd.getCmdsToServer().clear();
	}

	public void startTasksIteration() {
		_iterMgdIdx = 0;
		_iterTaskIdx = 0;
	}

	/**
	 * The next task of the iteration, or null at the end.
	 */
	public synchronized Task getNextTask() {
		while (_iterMgdIdx < _mgDataTab.size()) {
			MGData mgd = _mgDataTab.get(_iterMgdIdx);
			if (mgd != null && _iterTaskIdx < mgd.getTasksCount())
				return mgd.getTask(_iterTaskIdx++);
			_iterMgdIdx++;
			_iterTaskIdx = 0;
		}
		return null;
	}

	public boolean containsNonOfflineProgram() {
		for (Task task : allTasks())
			if (task.isMainProg() && !task.isOffline())
				return true;
		return false;
	}

	/**
	 * Ends the tasks that cannot run without the server.
	 */
	public void stopNonOfflineTasks() throws Exception {
		for (Task task : allTasks())
			if (!task.isOffline() && !task.getInEndTask())
				task.stop();
	}

	public void forEachTask(TaskDelegate delegate, Object extraData) {
		for (Task task : allTasks())
			delegate.invoke(task, extraData);
	}
}
