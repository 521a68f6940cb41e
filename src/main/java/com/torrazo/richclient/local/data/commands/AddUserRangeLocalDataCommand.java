package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Adds the user's range on a field: on a field of the main source the cursor applies it, on
 * another field (virtual, link) the record's computation checks it. It takes effect when the view
 * is refreshed.
 */
public class AddUserRangeLocalDataCommand extends LocalDataViewCommandBase {
	public AddUserRangeLocalDataCommand(AddUserRangeDataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		Task.UserRange range = ((AddUserRangeDataviewCommand) getCommand()).getRange();
		RangeData rangeData = getTaskViews().getHasMainTable() ? getTaskViews().getViewMain().buildRangeData(range) : null;
		if (rangeData != null)
			getLocalDataviewManager().addUserRangeData(rangeData);
		else
			getLocalDataviewManager().addUserRange(range);
		return new GatewayResult();
	}
}
