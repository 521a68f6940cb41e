package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;

/**
 * Drops the user's sort of a view that the server holds.
 */
public class ResetUserSortRemoteDataviewCommand extends RemoteDataViewCommandBase {
	public ResetUserSortRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command, false);
	}
}
