package com.torrazo.richclient.remote;

import com.torrazo.richclient.CommandsProcessorBase.SendingInstruction;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * A dataview command of a task whose data the server holds: the command goes to the server,
 * whose answer updates the task. A command that only changes how the view is to be computed
 * (a user range, locate or sort) waits for the next request, the one that asks for the view.
 */
public class RemoteDataViewCommandBase {
	protected final ClientOriginatedCommand command;
	private final boolean _sendAtOnce;

	public RemoteDataViewCommandBase(ClientOriginatedCommand command) {
		this(command, true);
	}

	protected RemoteDataViewCommandBase(ClientOriginatedCommand command, boolean sendAtOnce) {
		this.command = command;
		_sendAtOnce = sendAtOnce;
	}

	public ReturnResultBase execute() throws Exception {
		MGDataCollection mgdTab = MGDataCollection.getInstance();
		mgdTab.getOrCreateMGData(mgdTab.getcurrMgdID()).getCmdsToServer().add(command);
		if (_sendAtOnce)
			RemoteCommandsProcessor.getInstance().execute(SendingInstruction.ONLY_COMMANDS);
		return new ReturnResult();
	}
}
