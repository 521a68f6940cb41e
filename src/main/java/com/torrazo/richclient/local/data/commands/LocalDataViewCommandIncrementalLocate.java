/*
 * Finds where an incremental locate on one field starts and keeps that position for the caller;
 * execute itself always returns a new GatewayResult. A virtual or link field is matched by
 * scanning the main view with its locate cursor, computing each record and testing it with the
 * locate strategy. Any other field goes to the main view's own locate, with a range built from the
 * search string. Without a main view no position is set.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.RecordCompute.IncrementalLocateComputeStrategy;
import com.torrazo.richclient.local.data.view.RuntimeRealView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IncrementalLocateRangeDataBuilder;
import com.torrazo.richclient.util.ReturnResultBase;

import java.util.EnumSet;

/**
 * Finds the first record of the view whose value of the command's field starts with the search
 * string (a number: is not below it). A field of the main source is searched by the cursor, any
 * other field on the computed records.
 */
public class LocalDataViewCommandIncrementalLocate extends LocalDataViewCommandBase {
	private final String searchString;
	/**
	 * Stays null until execute finds a match.
	 */
	private DbPos resultStartPosition;

	public LocalDataViewCommandIncrementalLocate(LocateQueryEventCommand command, String searchString) {
		super(command);
		this.searchString = searchString;
	}

	/**
	 * @return the position of the record found, null when none matches
	 */
	public DbPos getResultStartPosition() {
		return resultStartPosition;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		RuntimeRealView viewMain = getTaskViews().getViewMain();
		// When a main view exists, the field must be present, because its flags are read without a
		// null check.
		IFieldView field = getTaskViews().getFields().get(((LocateQueryEventCommand) getCommand()).getFldId());
		if (viewMain != null && (field.getIsVirtual() || field.getIsLink()))
			resultStartPosition = locateOnComputedRecords(viewMain, field);
		else if (viewMain != null)
			resultStartPosition = viewMain.locate(new IncrementalLocateRangeDataBuilder(viewMain.getViewBoundaries(),
					searchString, field).build(EnumSet.of(BoudariesFlags.RANGE)), new DbPos(true));
		return new GatewayResult();
	}

	private DbPos locateOnComputedRecords(RuntimeRealView viewMain, IFieldView field) throws Exception {
		DbPos position = null;
		IncrementalLocateComputeStrategy locateStrategy = new IncrementalLocateComputeStrategy(field, searchString);
		locateStrategy.setDataviewSynchronizer(getDataviewSynchronizer());
		// Switched back in the finally block, so the locate cursor is turned off even when opening
		// or fetching throws.
		viewMain.useLocateCursor(true);
		try {
			if (viewMain.openCursor(false, new DbPos(true), EnumSet.of(BoudariesFlags.RANGE)).getSuccess()) {
				// Stops at the first match or when a fetch fails, so with no match the whole view
				// is scanned and null is returned.
				while (position == null && viewMain.cursorFetch().getSuccess()) {
					// Each candidate is a temporary dataview record that is removed again after
					// the test, whether it matched or not.
					Record record = getDataviewSynchronizer().createRecord();
					viewMain.copyValues(record);
					// The record computation runs first; a record it rejects is not tested against
					// the search string.
					if (getTaskViews().getRecordComputer().compute(record, true, false, false).getSuccess()
							&& locateStrategy.compute(record, false, false, false).getSuccess())
						position = viewMain.getCurrentPosition().Clone();
					getDataviewSynchronizer().removeRecord(record);
				}
				// Closed only when the open succeeded.
				viewMain.closeCursor();
			}
		} finally {
			viewMain.useLocateCursor(false);
		}
		return position;
	}
}
