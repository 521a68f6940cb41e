/*
 * Appends the command's sort segment to the user sorts held by the task's local dataview manager
 * and returns a new GatewayResult; no cursor or record is touched here.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Adds a segment to the user's sort; the next view refresh reads in its order.
 */
public class AddUserSortLocalDataCommand extends LocalDataViewCommandBase {
	public AddUserSortLocalDataCommand(AddUserSortDataViewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		// The manager's collection can be null before the first segment, so an empty one is set
		// first; later calls append to it, so segments pile up in call order.
		if (getLocalDataviewManager().getUserSorts() == null)
			getLocalDataviewManager().setUserSorts(new SortCollection());
		getLocalDataviewManager().getUserSorts().add(((AddUserSortDataViewCommand) getCommand()).getSort());
		return new GatewayResult();
	}
}
