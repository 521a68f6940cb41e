package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Sort by a table column: it becomes the task's runtime sort and the view is read again in its
 * order from the first record.
 */
public class LocalDataViewCommandSort extends LocalDataViewCommandFetchFirstChunk {
	public LocalDataViewCommandSort(ColumnSortEventCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		SortCollection sorts = new SortCollection();
		sorts.add(((ColumnSortEventCommand) getCommand()).getSort());
		getTask().setRuntimeSorts(sorts);
		getTaskViews().applySort(sorts);
		getLocalDataviewManager().reset();
		if (getTaskViews().getHasMainTable()) {
			getTaskViews().getViewMain().releaseCursor();
			getTaskViews().getViewMain().prepare();
		}
		return super.execute();
	}
}
