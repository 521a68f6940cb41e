package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.RuntimeViewBase;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * The task is done with its view: the cursors are released, the data sources closed, the
 * positions and the dataview's records dropped.
 */
public class LocalClearDataViewCommand extends LocalDataViewCommandBase {
	public LocalClearDataViewCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		getTaskViews().releaseCursors();
		getTaskViews().closeTables();
		for (RuntimeViewBase view : getTaskViews().getRecordViews())
			if (view instanceof RuntimeReadOnlyView)
				((RuntimeReadOnlyView) view).closeDataSource();
		getLocalDataviewManager().reset();
		getDataviewSynchronizer().invalidateView();
		return new GatewayResult();
	}
}
