/*
 * Builds each gateway command and fills the fields its execute reads. File commands get a file
 * name and a data source, cursor commands get a runtime cursor and a value format, and every
 * command gets the local manager. The transaction commands get only the manager, so they work on
 * no data source. Callers then run execute on the returned command.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

/**
 * Makes the gateway commands. valueInRecordFormat tells whether the runtime cursor's values are
 * record strings (true) or Mg values (false).
 */
public class GatewayCommandsFactory {

	public static GatewayCommandBase createFileExistCommand(String fileName, DataSourceDefinition definition,
			LocalManager localManager) {
		return onFile(new GatewayCommandFileExist(), fileName, definition, localManager);
	}

	public static GatewayCommandBase createFileOpenCommand(String fileName, DataSourceDefinition definition,
			Enums.Access access, LocalManager localManager) {
		GatewayCommandBase command = onFile(new GatewayCommandFileOpen(), fileName, definition, localManager);
		// Only file open reads access; it is set here because onFile does not take it.
		command.access = access;
		return command;
	}

	public static GatewayCommandBase createFileCloseCommand(DataSourceDefinition definition, LocalManager localManager) {
		// For close, the file name is the data source's own name.
		return onFile(new GatewayCommandFileClose(), definition.getName(), definition, localManager);
	}

	public static GatewayCommandBase createFileDeleteCommand(String fileName, DataSourceDefinition definition,
			LocalManager localManager) {
		return onFile(new GatewayCommandFileDelete(), fileName, definition, localManager);
	}

	public static GatewayCommandBase createCursorPrepareCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
		// Prepare, fetch, delete and release pass true, but none of them reads the flag; fetch
		// converts gateway values to runtime form without it.
		return onCursor(new GatewayCommandCursorPrepare(), runtimeCursor, localManager, true);
	}

	public static GatewayCommandBase createCursorOpenCommand(RuntimeCursor runtimeCursor, LocalManager localManager,
			boolean valueInRecordFormat) {
		// Open reads the flag when it converts range boundaries, so the flag must match the form
		// of the runtime range values, for example false when a range holds NUM_TYPE values.
		return onCursor(new GatewayCommandCursorOpen(), runtimeCursor, localManager, valueInRecordFormat);
	}

	public static GatewayCommandBase createCursorFetchCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
		return onCursor(new GatewayCommandCursorFetch(), runtimeCursor, localManager, true);
	}

	public static GatewayCommandBase createCursorInsertCommand(RuntimeCursor runtimeCursor, LocalManager localManager,
			boolean valueInRecordFormat) {
		// Insert converts the current values with this flag; false sends Mg values through
		// IConvertMgValueToGateway where the field's storage supports that.
		return onCursor(new GatewayCommandCursorInsert(), runtimeCursor, localManager, valueInRecordFormat);
	}

	public static GatewayCommandBase createGatewayCommandCursorUpdateRecord(RuntimeCursor runtimeCursor,
			LocalManager localManager, boolean valueInRecordFormat) {
		return onCursor(new GatewayCommandCursorUpdateRecord(), runtimeCursor, localManager, valueInRecordFormat);
	}

	public static GatewayCommandBase createCursorDeleteCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
		return onCursor(new GatewayCommandCursorDelete(), runtimeCursor, localManager, true);
	}

	public static GatewayCommandBase createCursorCloseCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
		return onCursor(new GatewayCommandCursorClose(), runtimeCursor, localManager, true);
	}

	public static GatewayCommandBase createCursorReleaseCommand(RuntimeCursor runtimeCursor, LocalManager localManager) {
		return onCursor(new GatewayCommandCursorRelease(), runtimeCursor, localManager, true);
	}

	public static GatewayCommandBase createGatewayCommandOpenTransaction(LocalManager localManager) {
		// No cursor or data source is set, so getDatabaseDefinition gives null for this command.
		GatewayCommandBase command = new GatewayCommandOpenTransaction();
		command.setLocalManager(localManager);
		return command;
	}

	/** The mode (commit or abort) is set on the command before it runs. */
	public static GatewayCommandCloseTransaction createGatewayCommandCloseTransaction(LocalManager localManager) {
		// COMMIT is only the starting mode; callers change it with setTransactionModes to abort
		// instead.
		GatewayCommandCloseTransaction command = new GatewayCommandCloseTransaction(TransactionModes.COMMIT);
		command.setLocalManager(localManager);
		return command;
	}

	private static GatewayCommandBase onFile(GatewayCommandBase command, String fileName,
			DataSourceDefinition definition, LocalManager localManager) {
		command.fileName = fileName;
		command.dataSourceDefinition = definition;
		command.setLocalManager(localManager);
		return command;
	}

	private static GatewayCommandBase onCursor(GatewayCommandBase command, RuntimeCursor runtimeCursor,
			LocalManager localManager, boolean valueInRecordFormat) {
		// The command keeps the caller's runtime cursor object, so the current values and ranges
		// it converts are the caller's live data.
		command.runtimeCursor = runtimeCursor;
		command.valueInRecordFormat = valueInRecordFormat;
		command.setLocalManager(localManager);
		return command;
	}
}
