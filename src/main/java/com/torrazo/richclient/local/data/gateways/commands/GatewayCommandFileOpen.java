/*
 * Opens the data source's table in the gateway with the access the factory set and a matching
 * share. A successful open is counted in the adapter, so a close reaches the gateway only with the
 * last close.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

import java.util.ArrayList;

/**
 * Opens the data source's table, creating it (and its indexes) when it does not exist.
 */
public class GatewayCommandFileOpen extends GatewayCommandBase {
	@Override
	public GatewayResult execute() throws Exception {
		record();
		GatewayResult result = new GatewayResult();
		// Any access other than WRITE, including null, opens with a READ share.
		Enums.DbShare share = access == Enums.Access.WRITE ? Enums.DbShare.WRITE : Enums.DbShare.READ;
		result.setErrorCode(getGatewayAdapter().getGateway().fileOpen(getDataSourceDefinition(), getDatabaseDefinition(),
				fileName, access, share, Enums.DbOpen.NORMAL, new ArrayList<DataSourceDefinition>()));
		if (result.getSuccess())
			getGatewayAdapter().opened(getDataSourceDefinition());
		setErrorDetails(result);
		return result;
	}
}
