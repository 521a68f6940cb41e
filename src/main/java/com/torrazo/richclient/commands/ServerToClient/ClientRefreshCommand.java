/*
 * Sets the task's refresh type to 'F' and then refreshes its display; when the task is gone,
 * nothing happens.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;

/**
 * The task's form shows its fields' values again.
 */
public class ClientRefreshCommand extends ClientTargetedCommandBase {
	public void execute(IResultValue res) throws Exception {
		Task task = getTask();
		if (task != null) {
			task.setRefreshType('F');
			task.RefreshDisplay();
		}
	}
}
