package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.tasks.Task;

/**
 * Adds a locate (a range whose first record is where the view starts) to the task's view.
 */
public class AddUserLocateDataViewCommand extends AddUserRangeDataviewCommand {
	public AddUserLocateDataViewCommand(String taskTag, Task.UserRange locate) {
		super(taskTag, DataViewCommandType.ADD_USER_LOCATE, locate);
	}
}
