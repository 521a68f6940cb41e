package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;

/**
 * Adds to the user's sort of a view that the server holds.
 */
public class AddUserSortRemoteDataViewCommand extends RemoteDataViewCommandBase {
	public AddUserSortRemoteDataViewCommand(AddUserSortDataViewCommand command) {
		super(command, false);
	}
}
