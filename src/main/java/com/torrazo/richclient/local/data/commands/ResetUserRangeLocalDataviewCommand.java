/*
 * Clears the user ranges kept by the task's local dataview manager. It always returns a new
 * GatewayResult, whose default ANY code counts as success, because nothing reaches the gateway.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Drops the user's ranges; the next view refresh is without them.
 */
public class ResetUserRangeLocalDataviewCommand extends LocalDataViewCommandBase {
	public ResetUserRangeLocalDataviewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		getLocalDataviewManager().resetUserRanges();
		return new GatewayResult();
	}
}
