package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateDataviewCommand;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.remote.RemoteDataViewCommandBase;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * The state of a task's transaction, kept on the client: while it is open the task is its owner
 * (a local rollback refreshes that task).
 */
public class SetTransactionStateRemoteDataViewCommand extends RemoteDataViewCommandBase {
	public SetTransactionStateRemoteDataViewCommand(SetTransactionStateDataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		SetTransactionStateDataviewCommand stateCommand = (SetTransactionStateDataviewCommand) command;
		Task task = MGDataCollection.getInstance().GetTaskByID(stateCommand.getTaskTag());
		task.getDataviewManager().getLocalDataviewManager()
				.setTransaction(stateCommand.getTransactionIsOpen() ? new DataviewManagerBase.Transaction(task) : null);
		return new ReturnResult();
	}
}
