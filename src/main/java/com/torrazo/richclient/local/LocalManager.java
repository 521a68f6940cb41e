package com.torrazo.richclient.local;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;
import com.torrazo.richclient.local.application.ApplicationDefinitions;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConverter;
import com.torrazo.richclient.local.data.gateways.GatewayAdapter;

/**
 * The local (offline) data side: the application's local definitions, the gateway to the local
 * SQLite databases and the conversion of data sources whose structure changed.
 */
public class LocalManager {
	private final ApplicationDefinitions applicationDefinitions = new ApplicationDefinitions();
	private final GatewayAdapter gatewayAdapter = new GatewayAdapter(new SQLiteGateway());
	private DataSourceConverter dataSourceConverter;

	public ApplicationDefinitions getApplicationDefinitions() {
		return applicationDefinitions;
	}

	public GatewayAdapter getGatewayAdapter() {
		return gatewayAdapter;
	}

	/** null when no conversion is pending. */
	public DataSourceConverter getDataSourceConverter() {
		return dataSourceConverter;
	}

	public void setDataSourceConverter(DataSourceConverter dataSourceConverter) {
		this.dataSourceConverter = dataSourceConverter;
	}
}
