/*
 * Holds one user range for a task's view and writes it after the taskid and oper attributes that
 * DataviewCommand serializes.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.tasks.Task;

/**
 * Adds a range that the user put on a field to the task's view.
 */
public class AddUserRangeDataviewCommand extends DataviewCommand {
	private final Task.UserRange _range;

	public AddUserRangeDataviewCommand(String taskTag, Task.UserRange range) {
		this(taskTag, DataViewCommandType.ADD_USER_RANGE, range);
	}

	/**
	 * Lets a subclass reuse this range serialization under another command type, as the locate
	 * command does with ADD_USER_LOCATE.
	 */
	protected AddUserRangeDataviewCommand(String taskTag, DataViewCommandType commandType, Task.UserRange range) {
		super(taskTag, commandType);
		_range = range;
	}

	public Task.UserRange getRange() {
		return _range;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		// appendAttribute writes the boolean flags such as nullmin and discardmax as 1 or 0, and
		// leaves out any bound that is null.
		appendAttribute(message, "fld", _range.veeIdx());
		appendAttribute(message, "min", _range.min());
		appendAttribute(message, "nullmin", _range.nullMin());
		appendAttribute(message, "discardmin", _range.discardMin());
		appendAttribute(message, "max", _range.max());
		appendAttribute(message, "nullmax", _range.nullMax());
		appendAttribute(message, "discardmax", _range.discardMax());
	}
}
