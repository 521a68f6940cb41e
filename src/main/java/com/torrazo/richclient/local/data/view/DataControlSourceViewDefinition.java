package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

/**
 * The data source of a data control (a combo box, a list...): its items are the values of the
 * display column, the values they stand for those of the link column.
 */
public class DataControlSourceViewDefinition extends DataSourceViewDefinition {
	private final int boundControlId;
	private final int displayColumn;
	private final int linkColumn;

	public DataControlSourceViewDefinition(int boundControlId, DataSourceDefinition dataSourceDefinition, int keyIdx,
			int displayColumn, int linkColumn) {
		super(-1, dataSourceDefinition, keyIdx, null);
		this.boundControlId = boundControlId;
		this.displayColumn = displayColumn;
		this.linkColumn = linkColumn;
	}

	public int getBoundControlId() {
		return boundControlId;
	}

	public int getDisplayColumn() {
		return displayColumn;
	}

	public int getLinkColumn() {
		return linkColumn;
	}
}
