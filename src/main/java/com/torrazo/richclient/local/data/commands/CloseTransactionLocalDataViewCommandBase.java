/*
 * Commits through a gateway close-transaction command when the shared open-transaction counter is
 * above zero, then clears the dataview manager's transaction in every case; the gateway's result
 * is returned, or a new GatewayResult when nothing was open.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Commits the open local transaction; the task no longer takes part in one.
 */
public class CloseTransactionLocalDataViewCommandBase extends LocalDataViewCommandBase {
	public CloseTransactionLocalDataViewCommandBase(IClientCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		// The counter is a static field shared across tasks, so any open local transaction leads
		// to a commit here; at zero no gateway command runs.
		if (TaskTransactionManager.LocalOpenedTransactionsCount > 0) {
			GatewayCommandCloseTransaction closeTransaction = GatewayCommandsFactory
					.createGatewayCommandCloseTransaction(getLocalManager());
			closeTransaction.setTransactionModes(TransactionModes.COMMIT);
			result = closeTransaction.execute();
		}
		// Runs even when the commit result reports failure, so the task is detached from the
		// transaction either way.
		getLocalDataviewManager().setTransaction(null);
		return result;
	}
}
