/*
 * Re-reads the screen by fetching a chunk that starts at the position of the dataview's first
 * record. The parent's locate start and post-fetch step are turned off, and the current record is
 * then put back on its old index.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Reads the records on the screen again: from the position of the dataview's first record, the
 * current record staying on its row.
 */
public class LocalDataViewCommandViewRefreshScreen extends LocalDataViewCommandFetchFirstChunk {
	public LocalDataViewCommandViewRefreshScreen(EventCommand command) {
		super(command);
		// With startPosition set in execute, the parent's getStartPosition never reaches its
		// locate branch.
		setUseFirstRecord(false);
		setPerformUpdateAfterFetch(false);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		DataView dataview = getTask().DataView();
		int currRecIdx = dataview.getCurrRecIdx();
		// An empty dataview or a task without a main table starts at a zero position, the view's
		// first record.
		DbPos firstPosition = dataview.getSize() == 0 || !getTaskViews().getHasMainTable() ? null
				: getTaskViews().getViewMain().getPosition(dataview.getRecByIdx(0));
		startPosition = firstPosition == null ? new DbPos(true) : firstPosition.Clone();
		ReturnResultBase result = super.execute();
		// The old index is clamped to the new size: index 7 with 5 records read gives 4, and an
		// empty dataview gives -1.
		getDataviewSynchronizer().setCurrentRecordByIdx(Math.min(currRecIdx, dataview.getSize() - 1));
		getTask().RefreshDisplay();
		return result;
	}
}
