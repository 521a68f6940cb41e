package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;

/**
 * Closes the data source's table (in the gateway with its last close).
 */
public class GatewayCommandFileClose extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		if (getGatewayAdapter().closed(getDataSourceDefinition())) // others keep it open until their close
			result.setErrorCode(getGatewayAdapter().getGateway().fileClose(getDataSourceDefinition()));
		setErrorDetails(result);
		return result;
	}
}
