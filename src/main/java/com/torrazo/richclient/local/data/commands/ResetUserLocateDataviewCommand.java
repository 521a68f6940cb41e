/*
 * Clears the user locates kept by the task's local dataview manager. It always returns a new
 * GatewayResult, whose default ANY code counts as success, because nothing reaches the gateway.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Drops the user's locates; the next view refresh is without them.
 */
public class ResetUserLocateDataviewCommand extends LocalDataViewCommandBase {
	public ResetUserLocateDataviewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		getLocalDataviewManager().resetUserLocates();
		return new GatewayResult();
	}
}
