package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.util.Enums;

/**
 * View refresh (event 295): fetch the task's view again from the current record (its row on the
 * screen, 1-based) or from the first record, keeping or dropping the user's sort.
 */
public class RefreshEventCommand extends EventCommand {
	private final Enums.ViewRefreshMode _refreshMode;
	private final int _currentRecordRow;
	private final boolean _keepUserSort;

	public RefreshEventCommand(String taskTag, int clientRecId, Enums.ViewRefreshMode refreshMode, int currentRecordRow,
			boolean keepUserSort) {
		this(taskTag, 295, clientRecId, refreshMode, currentRecordRow, keepUserSort);
	}

	protected RefreshEventCommand(String taskTag, int magicEvent, int clientRecId, Enums.ViewRefreshMode refreshMode,
			int currentRecordRow, boolean keepUserSort) {
		super(taskTag, magicEvent, clientRecId);
		_refreshMode = refreshMode;
		_currentRecordRow = currentRecordRow;
		_keepUserSort = keepUserSort;
	}

	public Enums.ViewRefreshMode getRefreshMode() {
		return _refreshMode;
	}

	public int getCurrentRecordRow() {
		return _currentRecordRow;
	}

	public boolean getKeepUserSort() {
		return _keepUserSort;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendAttribute(message, "refreshmode", _refreshMode);
		appendAttribute(message, "currrow", _currentRecordRow);
		appendAttribute(message, "keepsort", _keepUserSort);
	}
}
