package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;

/**
 * An update operation on a field that is not modifiable: the current record's change is written at
 * once.
 */
public class LocalDataViewCommandUpdateNonModifiable extends LocalDataViewCommandExecuteLocalUpdates {
	public LocalDataViewCommandUpdateNonModifiable(ExecOperCommand command) {
		super(command);
	}
}
