/*
 * Sends a DataviewCommand that carries only the task tag and a reset type. Subclasses override
 * getDataviewCommandType to reset locates or sorts instead.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.rt.IResultValue;

/**
 * Drops the user ranges of the task's view.
 */
public class ResetRangeCommand extends ClientTargetedCommandBase {
	/**
	 * The override point for subclasses.
	 */
	protected DataViewCommandType getDataviewCommandType() {
		return DataViewCommandType.RESET_USER_RANGE;
	}

	public void execute(IResultValue res) throws Exception {
		executeDataviewCommand(new DataviewCommand(getTaskTag(), getDataviewCommandType()));
	}
}
