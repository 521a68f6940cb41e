package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * Reads a chunk of the task's view into its dataview: opens the main cursor at the start position,
 * reading forward or backwards, fetches and computes records (those out of the ranges are dropped)
 * until the chunk is full or the view ends, and keeps their positions.
 */
public abstract class LocalDataViewFetchViewCommandBase extends LocalDataViewCommandBase {
	protected int clientRecId;
	protected DbPos startPosition;
	private boolean invalidateView;
	private boolean isEndOfView;
	private GatewayResult fetchFailure;

	protected LocalDataViewFetchViewCommandBase(IClientCommand command) {
		super(command);
	}

	protected boolean getReverse() {
		return false;
	}

	/**
	 * @return where the fetch starts; zero: at the first record (the last when reading backwards)
	 */
	protected DbPos getStartPosition() throws Exception {
		return startPosition == null ? new DbPos(true) : startPosition;
	}

	protected StartingPositionType getStartingPositionType() {
		return StartingPositionType.ON_STARTING_RECORD;
	}

	/**
	 * @param recordNum the number of records fetched so far
	 * @return whether the fetch is done: the view ended or the chunk (the most records in view, 0 =
	 *         no limit) is full
	 */
	protected boolean stopFetches(int recordNum) {
		int chunkSize = getLocalDataviewManager().getMaxRecordsInView();
		return getIsEndOfView() || (chunkSize > 0 && recordNum >= chunkSize);
	}

	protected boolean getIsEndOfView() {
		return isEndOfView;
	}

	/**
	 * Whether the dataview drops its records before the fetch.
	 */
	public void setInvalidateView(boolean invalidateView) {
		this.invalidateView = invalidateView;
	}

	protected RecordComputer getRecordComputer() {
		return getTaskViews().getRecordComputer();
	}

	/**
	 * @return a new record of the dataview with the values of the next record of the main cursor,
	 *         not computed yet; null at the end of the view. A task without a main source has one
	 *         record.
	 */
	protected IRecord getBasicRecord() throws Exception {
		if (isEndOfView)
			return null;
		Record record = getDataviewSynchronizer().createRecord();
		GatewayResult result = getTaskViews().fetchMain(record);
		if (!getTaskViews().getHasMainTable())
			isEndOfView = true;
		else if (!result.getSuccess()) {
			getDataviewSynchronizer().removeRecord(record);
			isEndOfView = true;
			if (result.getErrorCode() != GatewayErrorCode.NO_RECORD)
				fetchFailure = result;
			return null;
		}
		return record;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		IRecord origRecord = getDataviewSynchronizer().getCurrentRecord();
		if (invalidateView)
			getDataviewSynchronizer().invalidateView();
		getDataviewSynchronizer().setupDataview(getReverse());
		DbPos start = getStartPosition();
		isEndOfView = false;
		fetchFailure = null;

		GatewayResult result = getTaskViews().openCursors(getReverse(), start);
		if (result.getSuccess()) {
			try {
				if (start.isZero())
					getPositionCache().updateEnd(!getReverse());
				boolean skipStart = getStartingPositionType() == StartingPositionType.AFTER_STARTING_RECORD && !start.isZero();
				for (int recordNum = 0; !stopFetches(recordNum);) {
					IRecord record = getBasicRecord();
					if (record == null)
						break;
					if (skipStart && start.equals(getTaskViews().getCurrentPosition()))
						getDataviewSynchronizer().removeRecord(record);
					else if (getRecordComputer().compute(record, true, false, false).getSuccess()) {
						((Record) record).setSent();
						recordNum++;
					} else
						getDataviewSynchronizer().removeRecord(record);
					skipStart = false;
				}
				if (isEndOfView)
					getPositionCache().updateEnd(getReverse());
			} finally {
				getTaskViews().closeMainCursor();
			}
			if (fetchFailure != null)
				result = fetchFailure;
		}

		int size = getTask().DataView().getSize();
		if (origRecord != null && getTask().DataView().getRecIdx(origRecord.getId()) >= 0)
			getDataviewSynchronizer().setCurrentRecord(origRecord.getId());
		else
			getDataviewSynchronizer().setCurrentRecordByIdx(getReverse() ? size - 1 : 0);
		return result;
	}
}
