package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.rt.IDataviewHeader;

import java.util.Hashtable;

/**
 * A data source as a task's view reads it: the main source (id -1) or a link (ids 0, 1, ...), its
 * key (the order of the records) and the columns that the task's fields map to.
 */
public class DataSourceViewDefinition implements IDataSourceViewDefinition, IDataSourceViewDefinition.ITaskDataSource,
		IDataviewHeader {
	private final int id;
	private final DataSourceDefinition dataSourceDefinition;
	private final DBKey key;
	private final Integer linkStartAfterField;
	private final Hashtable<Integer, Integer> columns = new Hashtable<Integer, Integer>();

	/**
	 * @param keyIdx index of the key in the data source's keys; -1 for none
	 * @param linkStartAfterField for a link, the field after which its fields start; null for the main source
	 */
	public DataSourceViewDefinition(int id, DataSourceDefinition dataSourceDefinition, int keyIdx,
			Integer linkStartAfterField) {
		this.id = id;
		this.dataSourceDefinition = dataSourceDefinition;
		this.key = dataSourceDefinition.tryGetKey(keyIdx);
		this.linkStartAfterField = linkStartAfterField;
	}

	public int getId() {
		return id;
	}

	public Integer getLinkStartAfterField() {
		return linkStartAfterField;
	}

	public ITaskDataSource getTaskDataSource() {
		return this;
	}

	public DataSourceDefinition getDataSourceDefinition() {
		return dataSourceDefinition;
	}

	public DBKey getKey() {
		return key;
	}

	/**
	 * The task's field of index fieldIdx is the column of index column in the data source's fields.
	 */
	public void mapColumn(int fieldIdx, int column) {
		columns.put(fieldIdx, column);
	}

	/**
	 * @return the column of the task's field, -1 for a field of no column of this source
	 */
	public int getColumn(int fieldIdx) {
		Integer column = columns.get(fieldIdx);
		return column == null ? -1 : column;
	}
}
