package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;

/**
 * Checks that the data source's table exists; fails with NOT_EXIST when it does not.
 */
public class GatewayCommandFileExist extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().filExist(getDataSourceDefinition(), getDatabaseDefinition(),
				fileName));
		return result;
	}
}
