package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;

/**
 * Ends the open local transaction: commits it or aborts it, as the mode says.
 */
public class GatewayCommandCloseTransaction extends GatewayCommandBase {
	private TransactionModes transactionModes;

	public GatewayCommandCloseTransaction(TransactionModes mode) {
		transactionModes = mode;
	}

	public void setTransactionModes(TransactionModes mode) {
		transactionModes = mode;
	}

	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().trans(transactionModes.getValue()));
		// the transaction is over whether or not it ended well
		if (TaskTransactionManager.LocalOpenedTransactionsCount > 0)
			TaskTransactionManager.LocalOpenedTransactionsCount--;
		return result;
	}
}
