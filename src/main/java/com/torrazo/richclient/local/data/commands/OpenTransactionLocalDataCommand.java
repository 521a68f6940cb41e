/*
 * Makes the task a holder of the local transaction. The gateway is asked to open one only when the
 * shared count of opened local transactions is zero, so several tasks share one gateway
 * transaction. A task that already holds a Transaction skips all of this.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.local.data.DataviewManagerBase;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * The task takes part in the local transaction, which is opened in the gateway when none is open.
 */
public class OpenTransactionLocalDataCommand extends LocalDataViewCommandBase {
	public OpenTransactionLocalDataCommand(DataviewCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		if (getLocalDataviewManager().getTransaction() == null) {
			if (TaskTransactionManager.LocalOpenedTransactionsCount == 0)
				result = GatewayCommandsFactory.createGatewayCommandOpenTransaction(getLocalManager()).execute();
			// A default GatewayResult succeeds, so when another task's transaction is already
			// open, the task just records its own Transaction without a gateway call.
			if (result.getSuccess())
				getLocalDataviewManager().setTransaction(new DataviewManagerBase.Transaction(getTask()));
		}
		return result;
	}
}
