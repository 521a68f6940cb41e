/*
 * Dataview command that names the local database to disconnect; it is serialized as taskid and
 * oper followed by db.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * Disconnects the client from a local database.
 */
public class ClientDbDisconnectCommand extends DataviewCommand {
	private final String _databaseName;

	public ClientDbDisconnectCommand(String taskTag, String databaseName) {
		super(taskTag, DataViewCommandType.DB_DISCONNECT);
		_databaseName = databaseName;
	}

	public String getDatabaseName() {
		return _databaseName;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		// A null database name leaves the db attribute out.
		appendAttribute(message, "db", _databaseName);
	}
}
