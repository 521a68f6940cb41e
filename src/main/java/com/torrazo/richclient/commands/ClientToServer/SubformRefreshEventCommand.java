/*
 * Refresh event for a subform that reuses every RefreshEventCommand attribute and changes only the
 * event code passed up.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.util.Enums;

/**
 * Refresh of a subform task's view (event 432).
 */
public class SubformRefreshEventCommand extends RefreshEventCommand {
	public SubformRefreshEventCommand(String taskTag, int clientRecId, Enums.ViewRefreshMode refreshMode,
			int currentRecordRow, boolean keepUserSort) {
		super(taskTag, 432, clientRecId, refreshMode, currentRecordRow, keepUserSort);
	}
}
