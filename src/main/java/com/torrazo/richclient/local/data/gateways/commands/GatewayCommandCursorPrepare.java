package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;

/**
 * Makes the gateway cursor of the runtime cursor and prepares it. The data source must be open.
 */
public class GatewayCommandCursorPrepare extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().crsrPrepare(getGatewayAdapter().addCursor(getRuntimeCursor()),
				getDatabaseDefinition()));
		setErrorDetails(result);
		return result;
	}
}
