package com.torrazo.richclient.local.application;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;

import java.util.Collection;
import java.util.HashMap;

/**
 * The application's local data source definitions, by their id (ctl index, isn).
 */
public class DataSourceDefinitionManager {
	private final HashMap<DataSourceId, DataSourceDefinition> definitions = new HashMap<DataSourceId, DataSourceDefinition>();

	/** null when there is no such data source. */
	public DataSourceDefinition getDataSourceDefinition(int ctlIdx, int isn) {
		return definitions.get(new DataSourceId(ctlIdx, isn));
	}

	public void add(DataSourceDefinition definition) {
		definitions.put(definition.getId(), definition);
	}

	Collection<DataSourceDefinition> getDefinitions() {
		return definitions.values();
	}

	void clear() {
		definitions.clear();
	}
}
