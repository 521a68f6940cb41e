/*
 * Prepares the cursors of the task's views through the views collection and returns that result
 * unchanged.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Prepares the cursors of the task's views.
 */
public class LocalDataViewCommandPrepare extends LocalDataViewCommandBase {
	public LocalDataViewCommandPrepare(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		return getTaskViews().prepare();
	}
}
