package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.tasks.Task;

/**
 * Puts a user locate on the task's view (attributes as for a range).
 */
public class AddLocateCommand extends AddRangeCommand {
	@Override
	protected DataviewCommand createDataviewCommand(Task.UserRange locate) {
		return new AddUserLocateDataViewCommand(getTaskTag(), locate);
	}
}
