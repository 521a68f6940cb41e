package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;

/**
 * Reads the chunk at the top of the task's view (from its first record) into an emptied dataview.
 */
public class LocalDataViewCommandFetchTopChunk extends LocalDataViewFetchViewCommandBase {
	public LocalDataViewCommandFetchTopChunk(IClientCommand command) {
		super(command);
		setInvalidateView(true);
	}
}
