package com.torrazo.richclient.local.application.DataSources.Converter;

/**
 * A local data source could not be converted to its new structure.
 */
public class DataSourceConversionFailedException extends Exception {
	private final String dataSourceName;
	private final String userError;

	public DataSourceConversionFailedException(String dataSourceName, String userError) {
		super(String.format("Conversion of data source %1$s failed: %2$s", dataSourceName, userError));
		this.dataSourceName = dataSourceName;
		this.userError = userError;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	/** The text shown to the user. */
	public String GetUserError() {
		return userError;
	}
}
