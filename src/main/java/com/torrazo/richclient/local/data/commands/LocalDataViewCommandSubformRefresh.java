package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SubformRefreshEventCommand;

/**
 * Refresh of a subform task's view (its parent's record changed): the view is read again with its
 * ranges computed anew, as a view refresh does.
 */
public class LocalDataViewCommandSubformRefresh extends LocalDataViewCommandViewRefresh {
	public LocalDataViewCommandSubformRefresh(SubformRefreshEventCommand command) {
		super(command);
	}
}
