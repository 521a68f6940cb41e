package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.FieldDef;

import java.util.ArrayList;

/**
 * DataViewToDataSource (event 571): writes the dataview content (a &lt;dataview&gt; of &lt;rec&gt;
 * elements with Base64 values) into the destination data source; the source variables and the
 * destination fields pair up by position.
 */
public class UpdateDataViewToDataSourceEventCommand extends EventCommand {
	private final int _destDataSource;
	private final String _destDataSourceName, _dataViewContent;
	private final ArrayList<FieldDef> _sourceVarList;
	private final ArrayList<DBField> _destFields;

	public UpdateDataViewToDataSourceEventCommand(String taskTag, int destDataSource, String destDataSourceName,
			String dataViewContent, ArrayList<FieldDef> sourceVarList, ArrayList<DBField> destFields) {
		super(taskTag, 571, 0);
		_destDataSource = destDataSource;
		_destDataSourceName = destDataSourceName;
		_dataViewContent = dataViewContent;
		_sourceVarList = sourceVarList;
		_destFields = destFields;
	}

	public int getDestDataSource() {
		return _destDataSource;
	}

	public String getDestDataSourceName() {
		return _destDataSourceName;
	}

	public String getDataViewContent() {
		return _dataViewContent;
	}

	public ArrayList<FieldDef> getSourceVarList() {
		return _sourceVarList;
	}

	public ArrayList<DBField> getDestinationDataSourceFieldsList() {
		return _destFields;
	}
}
