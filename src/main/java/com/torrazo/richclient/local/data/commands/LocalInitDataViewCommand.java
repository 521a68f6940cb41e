package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.RuntimeViewBase;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Opens the data sources of the task's views (its main source and its links); the first that
 * cannot be opened fails the command.
 */
public class LocalInitDataViewCommand extends LocalDataViewCommandBase {
	public LocalInitDataViewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		for (RuntimeViewBase view : getTaskViews().getRecordViews())
			if (view instanceof RuntimeReadOnlyView && result.getSuccess())
				result = ((RuntimeReadOnlyView) view).openDataSource();
		return result;
	}
}
