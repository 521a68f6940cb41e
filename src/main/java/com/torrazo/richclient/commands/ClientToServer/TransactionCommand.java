/*
 * Builds the outgoing command of type transaction; its only attribute is the task tag given to the
 * constructor.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * Commits the task's open transaction.
 */
public class TransactionCommand extends ClientOriginatedCommand {
	private final String _taskTag;

	public TransactionCommand(String taskTag) {
		_taskTag = taskTag;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "transaction";
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		// taskid is the only attribute written here, since getCommandTypeAttribute supplies the
		// type.
		appendAttribute(message, "taskid", _taskTag);
	}
}
