/*
 * Dataview command for DataViewToDataSource, carrying which dataview to read, which variables to
 * take and where to write them; each value is stored as given and serialized after taskid and
 * oper.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * DataViewToDataSource: copies the named variables (comma list) of the dataview of the task
 * generation levels up into the destination data source's columns (comma list).
 */
public class DataViewOutputCommand extends DataviewCommand {
	private final int _generation, _destinationDataSourceNumber;
	/**
	 * Both name lists stay the raw comma-separated strings, and nothing here splits, counts or
	 * checks them against each other.
	 */
	private final String _taskVarNames, _destinationDataSourceName, _destinationColumns;

	public DataViewOutputCommand(String taskTag, int generation, String taskVarNames, int destinationDataSourceNumber,
			String destinationDataSourceName, String destinationColumns) {
		super(taskTag, DataViewCommandType.DATAVIEW_TO_DATASOURCE);
		_generation = generation;
		_taskVarNames = taskVarNames;
		_destinationDataSourceNumber = destinationDataSourceNumber;
		_destinationDataSourceName = destinationDataSourceName;
		_destinationColumns = destinationColumns;
	}

	public int getGeneration() {
		return _generation;
	}

	public String getTaskVarNames() {
		return _taskVarNames;
	}

	public int getDestinationDataSourceNumber() {
		return _destinationDataSourceNumber;
	}

	public String getDestinationDataSourceName() {
		return _destinationDataSourceName;
	}

	public String getDestinationColumns() {
		return _destinationColumns;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		// gen and ds are ints, so they are always written, even when 0; vars, dsname and columns
		// are dropped when null.
		appendAttribute(message, "gen", _generation);
		appendAttribute(message, "vars", _taskVarNames);
		appendAttribute(message, "ds", _destinationDataSourceNumber);
		appendAttribute(message, "dsname", _destinationDataSourceName);
		appendAttribute(message, "columns", _destinationColumns);
	}
}
