package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;

/**
 * Puts a user range on a view that the server holds.
 */
public class AddUserRangeRemoteDataViewCommand extends RemoteDataViewCommandBase {
	public AddUserRangeRemoteDataViewCommand(AddUserRangeDataviewCommand command) {
		super(command, false);
	}
}
