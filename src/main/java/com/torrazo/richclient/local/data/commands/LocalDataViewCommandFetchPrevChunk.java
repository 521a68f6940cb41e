/*
 * Fetches the chunk of records before a given record: it reads in reverse from the database
 * position cached for the event's client record id. Before fetching, it invalidates the current
 * view.
 */
package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;

public class LocalDataViewCommandFetchPrevChunk extends LocalDataViewFetchViewCommandBase {

	public LocalDataViewCommandFetchPrevChunk(EventCommand command) {
		super(command);
		clientRecId = command.getClientRecId();
	}

	@Override
	protected boolean getReverse() {
		return true;
	}

	@Override
	protected DbPos getStartPosition() {
		// The start position is resolved lazily and only once. If the cache holds no position for
		// clientRecId, it falls back to new DbPos(true).
		if (startPosition == null) {
			RefObject<DbPos> refStartPosition = new RefObject<DbPos>(startPosition);
			boolean initToFirstRecord = !getPositionCache().tryGetValue(new PositionId(clientRecId), refStartPosition);
			startPosition = refStartPosition.argvalue;
			if (initToFirstRecord) {
				startPosition = new DbPos(true);
			}
		}
		return startPosition;
	}

	@Override
	protected StartingPositionType getStartingPositionType() {
		return StartingPositionType.AFTER_STARTING_RECORD;
	}

	/**
	 * The invalidation must come before super.execute so that the base fetch runs against an
	 * already invalidated view.
	 */
	@Override
	public ReturnResultBase execute() throws Exception {
		getDataviewSynchronizer().invalidateView();
		return super.execute();
	}
}
