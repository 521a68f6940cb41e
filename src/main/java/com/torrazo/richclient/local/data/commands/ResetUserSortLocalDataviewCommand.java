/*
 * Clears the user sorts by setting them to null in the task's local dataview manager. The returned
 * GatewayResult keeps its default ANY code, so the command always reports success.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Drops the user's sorts; the next view refresh is without them.
 */
public class ResetUserSortLocalDataviewCommand extends LocalDataViewCommandBase {
	public ResetUserSortLocalDataviewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		getLocalDataviewManager().setUserSorts(null);
		return new GatewayResult();
	}
}
