package com.torrazo.richclient.tasks;

import java.util.ArrayList;

/**
 * The subtasks of a task, in the order the server sent them.
 */
public class TasksTable {
	private final ArrayList<Task> _tasks = new ArrayList<Task>();

	public void add(Task task) {
		_tasks.add(task);
	}

	public void remove(Task task) {
		_tasks.remove(task);
	}

	public int getSize() {
		return _tasks.size();
	}

	public Task getTask(int idx) {
		return _tasks.get(idx);
	}
}
