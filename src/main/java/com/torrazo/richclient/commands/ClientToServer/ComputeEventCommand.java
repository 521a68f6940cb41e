package com.torrazo.richclient.commands.ClientToServer;

/**
 * Compute a record of the task's view (event 1020).
 */
public class ComputeEventCommand extends EventCommand {
	public ComputeEventCommand(String taskTag, int clientRecId) {
		super(taskTag, 1020, clientRecId);
	}
}
