package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;

/**
 * Drops the data source's table; an open table is not dropped.
 */
public class GatewayCommandFileDelete extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		result.setErrorCode(getGatewayAdapter().getGateway().fileDelete(getDataSourceDefinition(), getDatabaseDefinition(),
				fileName));
		setErrorDetails(result);
		return result;
	}
}
