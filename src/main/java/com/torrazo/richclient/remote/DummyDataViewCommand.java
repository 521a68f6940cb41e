package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * A dataview command that means nothing for data held by the server: it succeeds at once.
 */
public class DummyDataViewCommand extends RemoteDataViewCommandBase {
	public DummyDataViewCommand(ClientOriginatedCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() {
		return new ReturnResult();
	}
}
