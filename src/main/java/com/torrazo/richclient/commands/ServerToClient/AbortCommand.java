package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;

/**
 * The server ended the task: it stops here too (its subtasks and form with it).
 */
public class AbortCommand extends ClientTargetedCommandBase {
	public void execute(IResultValue res) throws Exception {
		Task task = getTask();
		if (task != null)
			task.stop();
	}
}
