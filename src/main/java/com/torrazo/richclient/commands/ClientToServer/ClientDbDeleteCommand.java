package com.torrazo.richclient.commands.ClientToServer;

/**
 * Deletes a data source (number dataSourceNumber of the task's component, under its name) from
 * the client's database.
 */
public class ClientDbDeleteCommand extends DataviewCommand {
	private final int _dataSourceNumber;
	private final String _dataSourceName;

	public ClientDbDeleteCommand(String taskTag, int dataSourceNumber, String dataSourceName) {
		super(taskTag, DataViewCommandType.DB_DELETE);
		_dataSourceNumber = dataSourceNumber;
		_dataSourceName = dataSourceName;
	}

	public int getDataSourceNumber() {
		return _dataSourceNumber;
	}

	public String getDataSourceName() {
		return _dataSourceName;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendAttribute(message, "ds", _dataSourceNumber);
		appendAttribute(message, "dsname", _dataSourceName);
	}
}
