package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;

/**
 * Drops the user's sort of the task's view.
 */
public class ResetSortCommand extends ResetRangeCommand {
	@Override
	protected DataViewCommandType getDataviewCommandType() {
		return DataViewCommandType.RESET_USER_SORT;
	}
}
