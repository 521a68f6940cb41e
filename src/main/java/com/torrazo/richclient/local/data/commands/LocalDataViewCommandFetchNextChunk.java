/*
 * Fetches the chunk of records that follows a given record, reading forward from the database
 * position cached for the event's client record id.
 */
package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;

public class LocalDataViewCommandFetchNextChunk extends LocalDataViewFetchViewCommandBase {

	public LocalDataViewCommandFetchNextChunk(EventCommand command) {
		super(command);
		clientRecId = command.getClientRecId();
	}

	@Override
	protected boolean getReverse() {
		return false;
	}

	@Override
	protected DbPos getStartPosition(){
		// The start position is resolved once and then reused. When the position cache has no
		// entry for the client record id, whatever the lookup left behind is replaced by new
		// DbPos(true).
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

}
