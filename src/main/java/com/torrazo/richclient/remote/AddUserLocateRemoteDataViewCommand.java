package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;

/**
 * Puts a user locate on a view that the server holds.
 */
public class AddUserLocateRemoteDataViewCommand extends RemoteDataViewCommandBase {
	public AddUserLocateRemoteDataViewCommand(AddUserLocateDataViewCommand command) {
		super(command, false);
	}
}
