package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Adds the user's locate on a field (as a range: the first record within it is where the view
 * starts), like a user range; the next view refresh uses it, once.
 */
public class AddUserLocateLocalDataCommand extends LocalDataViewCommandBase {
	public AddUserLocateLocalDataCommand(AddUserLocateDataViewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		Task.UserRange locate = ((AddUserLocateDataViewCommand) getCommand()).getRange();
		RangeData rangeData = getTaskViews().getHasMainTable() ? getTaskViews().getViewMain().buildRangeData(locate) : null;
		if (rangeData != null)
			getLocalDataviewManager().getUserGatewayLocates().add(rangeData);
		else
			getLocalDataviewManager().getUserLocates().add(locate);
		return new GatewayResult();
	}
}
