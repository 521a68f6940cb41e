package com.torrazo.richclient.local.ErrorHandling;

import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Logger;

/**
 * Handles the failed result of a local dataview command: an error of the local database that
 * leaves the task without its data (the data source cannot be opened or read) ends the task; any
 * other error is logged and shown in the task's message pane.
 */
public class LocalErrorHandlerManager {
	private LocalDataviewManager dataviewManager;

	public void setDataviewManager(LocalDataviewManager dataviewManager) {
		this.dataviewManager = dataviewManager;
	}

	/**
	 * @return null when nothing more is to be done (not a gateway error)
	 */
	public ErrorHandlingInfo handleResult(ReturnResult result) {
		if (!(result.getInnerResult() instanceof GatewayResult))
			return null;
		boolean quit;
		switch (((GatewayResult) result.getInnerResult()).getErrorCode()) {
		case BAD_OPEN:
		case NOT_EXIST:
		case DATASOURCE_OPEN:
		case GET_USER_PASSWORD:
		case BAD_SQL_COMMAND:
		case FATAL:
			quit = true;
			break;
		default:
			quit = false;
			Logger.getInstance().writeErrorToLog(result.getErrorDescription());
			Manager.writeToMessagePane(dataviewManager.getTask(), result.getErrorDescription(), true);
			break;
		}
		return new ErrorHandlingInfo(quit);
	}
}
