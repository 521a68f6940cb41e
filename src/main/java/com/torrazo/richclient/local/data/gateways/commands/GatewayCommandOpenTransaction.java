/*
 * Asks the gateway for an OPEN_WRITE transaction and, on success, raises the shared count of open
 * local transactions. The close command lowers that count, and OpenTransactionLocalDataCommand
 * checks it before opening.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;

/**
 * Opens a write transaction on the open local databases and counts it.
 */
public class GatewayCommandOpenTransaction extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().trans(TransactionModes.OPEN_WRITE.getValue()));
		if (result.getSuccess())
			TaskTransactionManager.LocalOpenedTransactionsCount++;
		return result;
	}
}
