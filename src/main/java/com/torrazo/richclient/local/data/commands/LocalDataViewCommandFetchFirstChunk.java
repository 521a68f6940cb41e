package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Reads the first chunk of the task's view into an emptied dataview, from the first record or,
 * when told not to use it, from the first record within the locates; the first record read
 * becomes current and the task's display is refreshed.
 */
public class LocalDataViewCommandFetchFirstChunk extends LocalDataViewFetchViewCommandBase {
	private boolean useFirstRecord = true;
	private boolean performUpdateAfterFetch = true;

	public LocalDataViewCommandFetchFirstChunk(IClientCommand command) {
		super(command);
		setInvalidateView(true);
	}

	public void setUseFirstRecord(boolean useFirstRecord) {
		this.useFirstRecord = useFirstRecord;
	}

	/**
	 * Whether the current record and the display are set after the fetch.
	 */
	public void setPerformUpdateAfterFetch(boolean performUpdateAfterFetch) {
		this.performUpdateAfterFetch = performUpdateAfterFetch;
	}

	@Override
	protected DbPos getStartPosition() throws Exception {
		if (startPosition == null && !useFirstRecord && getTaskViews().getHasMainTable())
			startPosition = getTaskViews().getViewMain().computeLocatePosition(new DbPos(true));
		return super.getStartPosition();
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase result = super.execute();
		if (result.getSuccess() && performUpdateAfterFetch) {
			getDataviewSynchronizer().setCurrentRecordByIdx(0);
			getTask().RefreshDisplay();
		}
		return result;
	}
}
