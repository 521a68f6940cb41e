/*
 * Command that asks to run one operation of a task's handler, named by its index, and is
 * serialized as taskid, operidx and opertype.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * Runs an operation of a task's handler; operation type 9 updates a field that is not modifiable.
 */
public class ExecOperCommand extends ClientOriginatedCommand {
	/**
	 * Carries only the operation's type code, which is all the message needs.
	 */
	public static class Operation {
		private final int _type;

		public Operation(int type) {
			_type = type;
		}

		public int getType() {
			return _type;
		}
	}

	private final String _taskTag;
	private final int _operIdx;
	private final Operation _operation;

	public ExecOperCommand(String taskTag, int operIdx, Operation operation) {
		_taskTag = taskTag;
		_operIdx = operIdx;
		_operation = operation;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	public Operation getOperation() {
		return _operation;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "execoper";
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		appendAttribute(message, "taskid", _taskTag);
		appendAttribute(message, "operidx", _operIdx);
		// Without an operation the opertype attribute is left out, while operidx is an int and is
		// always written.
		appendAttribute(message, "opertype", _operation == null ? null : _operation.getType());
	}
}
