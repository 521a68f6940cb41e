/*
 * Event command for sorting by a column; it adds the sort's field and direction after the event
 * attributes.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.tasks.sort.SortCollection;

/**
 * Sort of the task's view by a table column (event 268).
 */
public class ColumnSortEventCommand extends EventCommand {
	private final SortCollection.Sort _sort;

	public ColumnSortEventCommand(String taskTag, int clientRecId, SortCollection.Sort sort) {
		super(taskTag, 268, clientRecId);
		_sort = sort;
	}

	public SortCollection.Sort getSort() {
		return _sort;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		// Uses the same sort format as AddUserSortDataViewCommand, so dir is A for ascending and D
		// for descending.
		AddUserSortDataViewCommand.appendSort(message, _sort);
	}
}
