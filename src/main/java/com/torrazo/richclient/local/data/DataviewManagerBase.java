package com.torrazo.richclient.local.data;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResult;

import java.util.List;

/**
 * Runs the dataview commands of one task and knows the transaction the task takes part in.
 */
public abstract class DataviewManagerBase {
	/**
	 * An open transaction and the task that opened it.
	 */
	public static class Transaction {
		private final Task ownerTask;

		public Transaction(Task ownerTask) {
			this.ownerTask = ownerTask;
		}

		public Task getOwnerTask() {
			return ownerTask;
		}
	}

	private final Task task;
	private Transaction transaction;

	public DataviewManagerBase(Task task) {
		this.task = task;
	}

	public Task getTask() {
		return task;
	}

	/**
	 * @return the open transaction, or null
	 */
	public Transaction getTransaction() {
		return transaction;
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public abstract ReturnResult execute(IClientCommand command) throws Exception;

	public abstract void createDataControlViews(List<IDataSourceViewDefinition> dataControlViewsDefinitions) throws Exception;

	/**
	 * @return the 1-based index of the current record in the view
	 */
	public abstract int getDbViewRowIdx() throws Exception;
}
