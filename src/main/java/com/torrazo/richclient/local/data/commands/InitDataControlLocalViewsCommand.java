package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Creates the views of the task's data controls, which compute their values on each record.
 */
public class InitDataControlLocalViewsCommand extends LocalDataViewCommandBase {
	public InitDataControlLocalViewsCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		getLocalDataviewManager().createDataControlViews(getLocalDataviewManager().getTaskViewsBuilder()
				.getDataControlDefinitions());
		return new GatewayResult();
	}
}
