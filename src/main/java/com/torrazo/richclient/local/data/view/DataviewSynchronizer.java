package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * Keeps the task's dataview in step with the local views: the records they read go into it (at
 * its end, or at its start when reading backwards), and the current record moves in it.
 */
public class DataviewSynchronizer {
	private LocalDataviewManager dataviewManager;
	private boolean inLocalDataviewCommand;
	private boolean reverse;
	private int dbViewSize;

	public LocalDataviewManager getDataviewManager() {
		return dataviewManager;
	}

	public void setDataviewManager(LocalDataviewManager dataviewManager) {
		this.dataviewManager = dataviewManager;
	}

	public void setInLocalDataviewCommand(boolean inLocalDataviewCommand) {
		this.inLocalDataviewCommand = inLocalDataviewCommand;
	}

	private DataView getDataview() {
		return dataviewManager.getTask().DataView();
	}

	/**
	 * The records read next go before the records of the dataview (reverse) or after them.
	 */
	public void setupDataview(boolean reverse) {
		this.reverse = reverse;
	}

	/**
	 * @return a new record of the view (its fields hold their default values) in the dataview
	 */
	public Record createRecord() {
		Record record = new Record(dataviewManager.getClientIdGenerator().GenerateId(), getDataview(), false);
		getDataview().insertRecord(reverse ? 0 : getDataview().getSize(), record);
		return record;
	}

	/**
	 * The dataview drops the record, the position cache its position.
	 */
	public void removeRecord(IRecord record) {
		getDataview().removeRecord((Record) record);
		dataviewManager.getPositionCache().remove(new PositionId(record.getId()));
	}

	/**
	 * The dataview drops its records (their positions stay cached).
	 */
	public void invalidateView() {
		getDataview().clearRecords();
	}

	public IRecord getCurrentRecord() {
		return getDataview().getCurrRec();
	}

	/**
	 * The record at the index (0 = the first) becomes current; none when there is no such record.
	 */
	public void setCurrentRecordByIdx(int idx) throws Exception {
		if (idx >= 0 && idx < getDataview().getSize())
			getDataview().setCurrRecByIdx(idx, false, true);
	}

	/**
	 * The record of the id becomes current; an id of no record of the dataview changes nothing.
	 */
	public void setCurrentRecord(int recId) throws Exception {
		setCurrentRecordByIdx(getDataview().getRecIdx(recId));
	}

	/**
	 * The size of the view is the number of its records whose position is known.
	 */
	public void updateDBViewSize() {
		dbViewSize = dataviewManager.getPositionCache().getCount();
	}
}
