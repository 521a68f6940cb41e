/*
 * Dataview command that reports whether a task's transaction is open, serialized as taskid, oper
 * and transopen.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * Tells whether the task's transaction is open.
 */
public class SetTransactionStateDataviewCommand extends DataviewCommand {
	private final boolean _transactionIsOpen;

	public SetTransactionStateDataviewCommand(String taskTag, boolean transactionIsOpen) {
		super(taskTag, DataViewCommandType.SET_TRANSACTION_STATE);
		_transactionIsOpen = transactionIsOpen;
	}

	public boolean getTransactionIsOpen() {
		return _transactionIsOpen;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		// transopen is always written, as 1 when the transaction is open and 0 when it is not.
		appendAttribute(message, "transopen", _transactionIsOpen);
	}
}
