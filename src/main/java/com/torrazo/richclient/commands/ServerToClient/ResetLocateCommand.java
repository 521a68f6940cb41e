package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;

/**
 * Drops the user locates of the task's view.
 */
public class ResetLocateCommand extends ResetRangeCommand {
	@Override
	protected DataViewCommandType getDataviewCommandType() {
		return DataViewCommandType.RESET_USER_LOCATE;
	}
}
