package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;

/**
 * The task's transaction command: the local transaction is committed.
 */
public class CommitTransactionLocalDataViewCommand extends CloseTransactionLocalDataViewCommandBase {
	public CommitTransactionLocalDataViewCommand(TransactionCommand command) {
		super(command);
	}
}
