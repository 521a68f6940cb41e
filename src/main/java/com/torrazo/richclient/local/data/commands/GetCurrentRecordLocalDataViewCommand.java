/*
 * Re-reads the dataview's current record from the main view: a cursor is opened at the record's
 * stored position with an empty range list and one record is fetched. Only when that fetch lands
 * on the same position are its values copied into the dataview record, which is then computed
 * again and marked sent; otherwise the result carries LOST_RECORD.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.RuntimeRealView;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;

/**
 * Reads the current record again as its data source holds it (LOST_RECORD if it is gone) and
 * computes it.
 */
public class GetCurrentRecordLocalDataViewCommand extends LocalDataViewCommandBase {
	public GetCurrentRecordLocalDataViewCommand(EventCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		RuntimeRealView viewMain = getTaskViews().getViewMain();
		IRecord record = getDataviewSynchronizer().getCurrentRecord();
		// No main view, no current record or no known position leaves the result as a new
		// GatewayResult and skips the display refresh.
		DbPos position = viewMain == null || record == null ? null : viewMain.getPosition(record);
		if (position != null) {
			// A failed open is returned as it is, without LOST_RECORD and without closing a
			// cursor.
			result = viewMain.openCursor(false, position, new ArrayList<RangeData>());
			if (result.getSuccess()) {
				// A failed fetch and a fetch that reaches a different position are both treated as
				// a lost record.
				if (viewMain.cursorFetch().getSuccess() && position.equals(viewMain.getCurrentPosition())) {
					viewMain.copyValues(record);
					getTaskViews().getRecordComputer().compute(record, false, true, false);
					((Record) record).setSent();
				} else
					result.setErrorCode(GatewayErrorCode.LOST_RECORD);
				// Closed on both branches, but only when the open succeeded.
				viewMain.closeCursor();
			}
			// Refreshed whenever a position was found, even after a failed open.
			getTask().RefreshDisplay();
		}
		return result;
	}
}
