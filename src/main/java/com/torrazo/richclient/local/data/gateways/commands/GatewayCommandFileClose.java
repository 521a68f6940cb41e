package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;

/**
 * Closes the data source's table.
 */
public class GatewayCommandFileClose extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().fileClose(getDataSourceDefinition()));
		setErrorDetails(result);
		return result;
	}
}
