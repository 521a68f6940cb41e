package com.torrazo.richclient.remote;

import com.torrazo.richclient.CommandsProcessorBase.SendingInstruction;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * A dataview command of a task whose data the server holds: the command goes to the server,
 * whose answer updates the task.
 */
public class RemoteDataViewCommandBase {
	protected final ClientOriginatedCommand command;

	public RemoteDataViewCommandBase(ClientOriginatedCommand command) {
		this.command = command;
	}

	public ReturnResultBase execute() throws Exception {
		MGDataCollection mgdTab = MGDataCollection.getInstance();
		mgdTab.getOrCreateMGData(mgdTab.getcurrMgdID()).getCmdsToServer().add(command);
		RemoteCommandsProcessor.getInstance().execute(SendingInstruction.ONLY_COMMANDS);
		return new ReturnResult();
	}
}
