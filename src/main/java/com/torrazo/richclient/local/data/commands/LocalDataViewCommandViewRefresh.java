/*
 * Re-reads a task's view for a refresh event. execute first reapplies sorting: user sorts if
 * present, otherwise runtime sorts unless the user sort is to be kept. It then applies user ranges
 * and locates and switches task mode 'C' to 'M'. In CURRENT_LOCATION mode it fetches backward,
 * then forward, around the cached position of the current record and restores that record as
 * current. Every other mode refetches from a position chosen by mode and selects the first record.
 * In both paths, a successful fetch clears the pending user locates and sorts.
 */
package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.Enums;

public class LocalDataViewCommandViewRefresh extends LocalDataViewCommandFetchFirstChunk {

	/**
	 * reverse and startingPositionType are read by the base fetch through getReverse and
	 * getStartingPositionType, and fetchBackward changes them between its two passes.
	 */
	private boolean reverse = false;

	private StartingPositionType startingPositionType = StartingPositionType.ON_STARTING_RECORD;
	Enums.ViewRefreshMode refreshMode;
	int currentRecordRow;

	public Enums.ViewRefreshMode getRefreshMode() {
		return refreshMode;
	}

	public void setRefreshMode(Enums.ViewRefreshMode newRefreshMode) {
		refreshMode = newRefreshMode;
	}

	public int getCurrentRecordRow() {
		return currentRecordRow;
	}

	public void setCurrentRecordRow(int newCurrentRecordRow) {
		currentRecordRow = newCurrentRecordRow;
	}

	boolean keepUserSort;

	public boolean getKeepUserSort() {
		return keepUserSort;
	}

	public void setKeepUserSort(boolean keepUserSort) {
		this.keepUserSort = keepUserSort;
	}

	public LocalDataViewCommandViewRefresh(RefreshEventCommand command) {
		super(command);
		clientRecId = command.getClientRecId();
		setUseFirstRecord(false);
		refreshMode = command.getRefreshMode();
		currentRecordRow = command.getCurrentRecordRow();
		setKeepUserSort(command.getKeepUserSort());
	}

	/**
	 * USE_TASK_LOCATE always uses the base position. FIRST_RECORD uses it only when user locates
	 * exist, otherwise new DbPos(true). CURRENT_LOCATION clones the field, so the field itself is
	 * kept for the later cache lookup.
	 */
	@Override
	protected DbPos getStartPosition() throws Exception {
		DbPos startPosition;

		switch (refreshMode) {
			case USE_TASK_LOCATE:
				startPosition = super.getStartPosition();
				break;

			case FIRST_RECORD:
				startPosition = getLocalDataviewManager().getHasUserLocates() ? super.getStartPosition() : new DbPos(true);
				break;

			case CURRENT_LOCATION:
				startPosition = this.startPosition == null ? new DbPos(true) : this.startPosition.Clone();
				break;

			default:
				startPosition = new DbPos(true);
				break;
		}
		return startPosition;
	}

	@Override
	protected boolean getReverse() {
		return reverse;
	}

	@Override
	protected StartingPositionType getStartingPositionType() {
		return startingPositionType;
	}

	/**
	 * Applies only to the reverse pass of CURRENT_LOCATION: for example, with currentRecordRow 5
	 * the backward fetch stops when recordNum reaches 5, or earlier at the end of the view.
	 */
	@Override
	protected boolean stopFetches(int recordNum) {
		return refreshMode == Enums.ViewRefreshMode.CURRENT_LOCATION && reverse ? recordNum == currentRecordRow || getIsEndOfView() : super.stopFetches(recordNum);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		if (getLocalDataviewManager().getUserSorts() != null) {
			getTaskViews().applySort(getLocalDataviewManager().getUserSorts());
		} else if (!getKeepUserSort()) {
			// apply runtime-sorts if user-sort was not applied or it was removed
			// and the previous user-sort should not be kept
			getTaskViews().applySort(getTask().getRuntimeSorts());
		}
		getTaskViews().applyUserRangesAndLocates();
		setTaskMode();

		ReturnResultBase result;

		if (refreshMode == Enums.ViewRefreshMode.CURRENT_LOCATION) {
			initCurrentPosition();
			
			result = executeRefreshAndKeepCurrentLocation();

			if (result.getSuccess()) {
				getLocalDataviewManager().getUserGatewayLocates().clear();
				getLocalDataviewManager().getUserLocates().clear();
				getLocalDataviewManager().setUserSorts(null);

			}
		} else {
			// Outside CURRENT_LOCATION the manager is reset and the main view's cursor is released
			// and prepared again before the fetch; afterwards index 0 becomes the current record.
			getLocalDataviewManager().reset();

			if (getTaskViews().getViewMain() != null) {
				getTaskViews().getViewMain().releaseCursor();
				getTaskViews().getViewMain().prepare();
			}
			result = super.execute();

			if (result.getSuccess()) {
				getDataviewSynchronizer().setCurrentRecordByIdx(0);
				getLocalDataviewManager().getUserGatewayLocates().clear();
				getLocalDataviewManager().getUserLocates().clear();
				getLocalDataviewManager().setUserSorts(null);
			}
			
			getTask().RefreshDisplay();
		}

		return result;
	}

	/**
	 * Only mode 'C' is changed; any other mode is left as it is.
	 */
	protected void setTaskMode() throws Exception {
		if (getTask().getMode() == 'C')
			getTask().setMode('M');
	}

	private ReturnResultBase executeRefreshAndKeepCurrentLocation() throws Exception {
		ReturnResultBase result = new GatewayResult();

		getLocalDataviewManager().reset();

		// Dropping the cached position makes getStartPosition fall back to new DbPos(true) in
		// CURRENT_LOCATION mode.
		if (getLocalDataviewManager().getHasUserLocates()) {
			startPosition = null;
		}

		if (getTaskViews().getViewMain() != null) {
			getTaskViews().getViewMain().releaseCursor();
			getTaskViews().getViewMain().prepare();
		}
		// Updates after fetch stay off through both passes and are turned back on before the
		// current record is chosen.
		setPerformUpdateAfterFetch(false);

		if (getRefreshMode() == Enums.ViewRefreshMode.CURRENT_LOCATION)
			result = fetchBackward();

		if (result.getSuccess())
			result = super.execute();

		setPerformUpdateAfterFetch(true);

		// find the current record in view in case it exists
		int currentRecordId = findCurrentRecordRow();

		// For a fallback example, with currentRecordRow 7 and 5 records in the view, the row is
		// clamped to 5 and index 4 is selected. An empty view instead reruns execute in
		// FIRST_RECORD mode.
		if (currentRecordId != 0) {
			getDataviewSynchronizer().setCurrentRecord(currentRecordId);
		} else {
			if (getTask().DataView().getSize() == 0) {
				setRefreshMode(Enums.ViewRefreshMode.FIRST_RECORD);
				result = execute();
			} else {
				setCurrentRecordRow(getCurrentRecordRow() > getTask().DataView().getSize() ? getTask().DataView().getSize() : getCurrentRecordRow());
				getDataviewSynchronizer().setCurrentRecordByIdx(currentRecordRow - 1);
			}
		}

		getTask().RefreshDisplay();

		return result;
	}

	// returns the client record id of the current record (0 == record was not found in view)
	// by looking up the current startPosition in the position cache
	private int findCurrentRecordRow() {
		return getPositionCache().getKeyOfValue(startPosition, -1).getClientRecordId();
	}

	/**
	 * The backward pass runs with reverse set. View invalidation is then turned off for the
	 * forward pass that follows. If the start record itself was fetched into the position cache,
	 * the forward pass begins after that record rather than on it.
	 */
	private ReturnResultBase fetchBackward() throws Exception {
		reverse = true;

		ReturnResultBase result = super.execute();

		setInvalidateView(false);
		reverse = false;

		if (getPositionCache().containsValue(startPosition))
			startingPositionType = StartingPositionType.AFTER_STARTING_RECORD;

		return result;
	}

	/**
	 * Loads the cached position of clientRecId into startPosition; the lookup's success is not
	 * checked.
	 */
	private void initCurrentPosition() {
		RefObject<DbPos> refStartPosition = new RefObject<DbPos>(startPosition);
		getPositionCache().tryGetValue(new PositionId(clientRecId), refStartPosition);
		startPosition = refStartPosition.argvalue;
	}

}
