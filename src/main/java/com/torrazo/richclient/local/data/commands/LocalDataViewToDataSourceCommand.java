package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.remote.RemoteDataViewToDataSourceCommand;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * DataViewToDataSource of a local-data task: as for a task whose data the server holds, the
 * chosen variables of the dataview are checked against the local destination and written into it.
 */
public class LocalDataViewToDataSourceCommand extends LocalDataViewCommandBase {
	public LocalDataViewToDataSourceCommand(DataViewOutputCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		return new RemoteDataViewToDataSourceCommand((DataViewOutputCommand) getCommand()).execute();
	}
}
