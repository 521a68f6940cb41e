package com.torrazo.richclient.rt;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

/**
 * The definition of a view on a data source of a task.
 */
public interface IDataSourceViewDefinition {
	ITaskDataSource getTaskDataSource();

	/**
	 * A data source as a task uses it.
	 */
	interface ITaskDataSource {
		DataSourceDefinition getDataSourceDefinition();
	}
}
