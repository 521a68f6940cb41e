package com.torrazo.richclient.commands.ClientToServer;

/**
 * Rollback of the open transaction (event 387): CANCEL cancels the current record's changes,
 * ROLLBACK rolls the transaction back.
 */
public class RollbackEventCommand extends EventCommand {
	public enum RollbackType {
		CANCEL, ROLLBACK
	}

	private final RollbackType _rollback;

	public RollbackEventCommand(String taskTag, RollbackType rollback) {
		super(taskTag, 387, 0);
		_rollback = rollback;
	}

	public RollbackType getRollback() {
		return _rollback;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendAttribute(message, "rollback", _rollback);
	}
}
