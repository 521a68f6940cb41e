/*
 * Base of the local dataview commands. Each keeps the client command it was built from; once the
 * dataview manager and local manager are set, it reaches the task, its views, the dataview
 * synchronizer and the position cache through the dataview manager. Subclasses implement execute
 * and return its result.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.local.data.view.PositionCache;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * A dataview command run on local data. The factory makes it from the client command and gives it
 * the task's local dataview manager and the local manager before it runs.
 */
public abstract class LocalDataViewCommandBase {
	/**
	 * Fixed at construction; subclasses cast it to their own command type.
	 */
	private final IClientCommand command;
	/**
	 * Set after construction. The task, views, synchronizer and cache getters dereference it, so
	 * it must be set before execute.
	 */
	private LocalDataviewManager dataviewManager;
	private LocalManager localManager;

	protected LocalDataViewCommandBase(IClientCommand command) {
		this.command = command;
	}

	public IClientCommand getCommand() {
		return command;
	}

	public abstract ReturnResultBase execute() throws Exception;

	public LocalDataviewManager getDataviewManager() {
		return dataviewManager;
	}

	/**
	 * Returns the same field as getDataviewManager.
	 */
	public LocalDataviewManager getLocalDataviewManager() {
		return dataviewManager;
	}

	public void setDataviewManager(LocalDataviewManager dataviewManager) {
		this.dataviewManager = dataviewManager;
	}

	public LocalManager getLocalManager() {
		return localManager;
	}

	public void setLocalManager(LocalManager localManager) {
		this.localManager = localManager;
	}

	/**
	 * Throws NullPointerException if called before setDataviewManager, like the three getters
	 * below it.
	 */
	public Task getTask() {
		return dataviewManager.getTask();
	}

	public TaskViewsCollection getTaskViews() {
		return dataviewManager.getTaskViews();
	}

	public DataviewSynchronizer getDataviewSynchronizer() {
		return dataviewManager.getDataviewSynchronizer();
	}

	public PositionCache getPositionCache() {
		return dataviewManager.getPositionCache();
	}
}
