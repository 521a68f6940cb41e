package com.torrazo.richclient.rt;

import com.torrazo.unipaas.management.data.FieldsTable;

/**
 * A table kept on the client: its columns, which its keys (data.Key) name by index.
 */
public class TableCache {
	private final FieldsTable _fieldsTab = new FieldsTable();

	public FieldsTable getFieldsTab() {
		return _fieldsTab;
	}
}
