package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;

/**
 * Reads the chunk at the bottom of the task's view (backwards from its last record) into an
 * emptied dataview; its last record becomes current.
 */
public class LocalDataViewCommandFetchBottomChunk extends LocalDataViewFetchViewCommandBase {
	public LocalDataViewCommandFetchBottomChunk(IClientCommand command) {
		super(command);
		setInvalidateView(true);
	}

	@Override
	protected boolean getReverse() {
		return true;
	}
}
