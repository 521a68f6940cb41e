package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.util.Enums;

import java.util.EnumSet;

/**
 * A link of the task: for each record, the first record of the link's data source within the
 * ranges and locates of the link's fields (computed from the record) gives the values of those
 * fields. Links are read-only: the linked records are not written.
 */
public class LinkView extends RuntimeReadOnlyView {
	public LinkView(DataSourceViewDefinition definition, Task task) {
		super(definition, Enums.Access.READ, task);
	}

	public IDataviewHeader getDataviewHeader() {
		return definition;
	}

	/**
	 * Reads the linked record into the link's fields of the record; when none is found, they take
	 * their default values.
	 */
	public void fetchLinkedRecord(IRecord record) throws Exception {
		GatewayResult result = openCursor(false, new DbPos(true),
				getRangeBuilder().build(EnumSet.of(BoudariesFlags.RANGE, BoudariesFlags.LOCATE)));
		if (result.getSuccess()) {
			if (cursorFetch().getSuccess())
				copyValues(record);
			else
				clearRecord(record);
			closeCursor();
		} else
			clearRecord(record);
	}

	/**
	 * A change of the record writes nothing to a read-only link.
	 */
	public GatewayResult modifyRecord(IRecord record) {
		return new GatewayResult();
	}
}
