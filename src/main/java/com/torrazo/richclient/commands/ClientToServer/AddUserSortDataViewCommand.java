package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.tasks.sort.SortCollection;

/**
 * Adds a sort segment (a field and its direction) to the user's sort of the task's view.
 */
public class AddUserSortDataViewCommand extends DataviewCommand {
	private final SortCollection.Sort _sort;

	public AddUserSortDataViewCommand(String taskTag, SortCollection.Sort sort) {
		super(taskTag, DataViewCommandType.ADD_USER_SORT);
		_sort = sort;
	}

	public SortCollection.Sort getSort() {
		return _sort;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendSort(message, _sort);
	}

	static void appendSort(StringBuilder message, SortCollection.Sort sort) {
		appendAttribute(message, "fld", sort.fldIdx);
		appendAttribute(message, "dir", sort.ascending ? "A" : "D");
	}
}
