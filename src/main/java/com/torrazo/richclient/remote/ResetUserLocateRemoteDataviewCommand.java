package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;

/**
 * Drops the user locates of a view that the server holds.
 */
public class ResetUserLocateRemoteDataviewCommand extends RemoteDataViewCommandBase {
	public ResetUserLocateRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command, false);
	}
}
