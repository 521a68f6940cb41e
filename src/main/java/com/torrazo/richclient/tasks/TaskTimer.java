package com.torrazo.richclient.tasks;

import com.torrazo.unipaas.management.tasks.MgTimer;

/**
 * The timer of a task's timer handlers of one interval.
 */
public class TaskTimer extends MgTimer {
	private final Task _task;

	public TaskTimer(Task task, int seconds) {
		super(seconds * 1000);
		_task = task;
	}

	public Task getTask() {
		return _task;
	}

	public int getSeconds() {
		return _timerIntervalMilliSeconds / 1000;
	}
}
