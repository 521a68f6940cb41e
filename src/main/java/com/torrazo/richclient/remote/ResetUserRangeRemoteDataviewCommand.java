package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;

/**
 * Drops the user ranges of a view that the server holds.
 */
public class ResetUserRangeRemoteDataviewCommand extends RemoteDataViewCommandBase {
	public ResetUserRangeRemoteDataviewCommand(ClientOriginatedCommand command) {
		super(command, false);
	}
}
