package com.torrazo.richclient.commands.ClientToServer;

/**
 * A command to a task's dataview manager; its type says what to do. The subclasses carry what
 * their type needs, and each reports the type that matches its class.
 */
public class DataviewCommand extends ClientOriginatedCommand {
	private final String _taskTag;
	private final DataViewCommandType _commandType;

	public DataviewCommand(String taskTag, DataViewCommandType commandType) {
		_taskTag = taskTag;
		_commandType = commandType;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	public DataViewCommandType getCommandType() {
		return _commandType;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "dataview";
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		appendAttribute(message, "taskid", _taskTag);
		appendAttribute(message, "oper", _commandType);
	}
}
