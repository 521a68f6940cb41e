package com.torrazo.richclient.tasks;

import java.util.ArrayList;

/**
 * The tasks that a response opened, in the order they were read; they start once the whole
 * response is in.
 */
public class OpeningTaskDetails {
	private final ArrayList<Task> _openedTasks = new ArrayList<Task>();

	public void add(Task task) {
		_openedTasks.add(task);
	}

	public ArrayList<Task> getOpenedTasks() {
		return _openedTasks;
	}
}
