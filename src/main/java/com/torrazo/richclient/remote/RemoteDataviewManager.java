package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.util.ReturnResult;

/**
 * The remote half of a task's dataview manager: runs the dataview commands of data that the
 * server holds, as the factory maps them.
 */
public class RemoteDataviewManager {
	private final RemoteDataViewCommandFactory _remoteDataViewCommandFactory = new RemoteDataViewCommandFactory();

	public ReturnResult execute(IClientCommand command) throws Exception {
		return new ReturnResult(_remoteDataViewCommandFactory.createDataViewCommand((ClientOriginatedCommand) command).execute());
	}
}
