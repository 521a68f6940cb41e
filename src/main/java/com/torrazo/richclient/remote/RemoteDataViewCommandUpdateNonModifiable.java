package com.torrazo.richclient.remote;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;

/**
 * Updates a field that is not modifiable, on the server.
 */
public class RemoteDataViewCommandUpdateNonModifiable extends RemoteDataViewCommandBase {
	public RemoteDataViewCommandUpdateNonModifiable(ExecOperCommand command) {
		super(command);
	}
}
