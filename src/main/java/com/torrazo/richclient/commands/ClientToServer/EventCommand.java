package com.torrazo.richclient.commands.ClientToServer;

/**
 * An event for the server (or for the task's dataview manager): an internal event (magicEvent)
 * or a user event (its description), raised in a task, optionally by a control on a line, or for
 * a record of the task's dataview.
 */
public class EventCommand extends ClientOriginatedCommand {
	private final String _taskTag;
	private final int _magicEvent;
	private int _clientRecId;
	private String _ctrlName, _userEventDesc;
	private int _line;

	public EventCommand(String taskTag, int magicEvent, int clientRecId) {
		_taskTag = taskTag;
		_magicEvent = magicEvent;
		_clientRecId = clientRecId;
	}

	public EventCommand(String taskTag, int magicEvent, String ctrlName, int line, String userEventDesc) {
		this(taskTag, magicEvent, 0);
		_ctrlName = ctrlName;
		_line = line;
		_userEventDesc = userEventDesc;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	public int getMagicEvent() {
		return _magicEvent;
	}

	public int getClientRecId() {
		return _clientRecId;
	}

	@Override
	protected String getCommandTypeAttribute() {
		return "event";
	}

	/**
	 * Unset parts are left out: event code 0, record id 0, no control, no user event.
	 */
	@Override
	protected void serializeAttributes(StringBuilder message) {
		appendAttribute(message, "taskid", _taskTag);
		appendAttribute(message, "magicevent", _magicEvent != 0 ? _magicEvent : null);
		appendAttribute(message, "clientrecid", _clientRecId != 0 ? _clientRecId : null);
		if (_ctrlName != null) {
			appendAttribute(message, "ctrl", _ctrlName);
			appendAttribute(message, "line", _line);
		}
		appendAttribute(message, "userevent", _userEventDesc);
	}
}
