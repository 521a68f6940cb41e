package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.view.PositionId;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Locate next: the next record after the command's record within the locates; when there is one,
 * the view is read again from it.
 */
public class LocalDataviewCommandLocateNext extends LocalDataViewCommandFetchFirstChunk {
	public LocalDataviewCommandLocateNext(EventCommand command) {
		super(command);
		setUseFirstRecord(false);
		clientRecId = command.getClientRecId();
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		if (!getTaskViews().getHasMainTable())
			return new GatewayResult();
		RefObject<DbPos> from = new RefObject<DbPos>(new DbPos(true));
		getPositionCache().tryGetValue(new PositionId(clientRecId), from);
		startPosition = getTaskViews().getViewMain().computeLocatePosition(from.argvalue);
		return startPosition == null ? new GatewayResult() : super.execute();
	}
}
