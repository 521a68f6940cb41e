/*
 * Rolls back the locally opened transaction through the gateway, then brings client tasks back in
 * line with the database. execute closes the transaction in ABORT mode, opens a new one at once,
 * and walks every task twice through MGDataCollection.forEachTask: first to cancel and refresh
 * current records, then to refresh views. The two delegate methods share the stopExecWasUpdated
 * field with execute, which uses it to decide whether to restore the events manager's
 * stop-execution flag. The command's rollback kind decides whether the owner task is skipped
 * (CANCEL) or every task is visited (ROLLBACK).
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandBase;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ReturnResultBase;

public class RollbackTransactionLocalDataViewCommand extends LocalDataViewCommandBase {

	private RollbackEventCommand command;
	/**
	 * Read from the data view manager's transaction during execute; it stays null when there is no
	 * transaction object, and then no task is skipped in the CANCEL passes.
	 */
	private Task ownerTransactionTask;
	/**
	 * Reset to false before the ROLLBACK passes and set to true by viewRefreshAfterRollback
	 * whenever it writes the stop-execution flag.
	 */
	private boolean stopExecWasUpdated;

	public RollbackEventCommand getCommand() {
		return command;
	}

	public void setCommand(RollbackEventCommand command) {
		this.command = command;
	}

	public Task getOwnerTransactionTask() {
		return ownerTransactionTask;
	}

	public void setOwnerTransactionTask(Task ownerTransactionTask) {
		this.ownerTransactionTask = ownerTransactionTask;
	}

	public boolean getStopExecWasUpdated() {
		return stopExecWasUpdated;
	}

	public void setStopExecWasUpdated(boolean value) {
		stopExecWasUpdated = value;
	}

	// CTOR
	public RollbackTransactionLocalDataViewCommand(RollbackEventCommand command) {
		super(command);
		setCommand(command);

	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult gatewayResult = new GatewayResult();

		// With no locally opened transaction nothing is rolled back, and the newly constructed
		// result is returned unchanged.
		if (TaskTransactionManager.LocalOpenedTransactionsCount > 0) {
			gatewayResult = rollbaclTransactionInGateway();
			if (gatewayResult.getSuccess()) {
				// save the transaction owner task, it's needed for 
				// invokation of task.viewRefreshAfterRollback
				if (getDataviewManager().getTransaction() !=null){
					ownerTransactionTask = getDataviewManager().getTransaction().getOwnerTask();
					ownerTransactionTask.cancelAndRefreshCurrentRecordAfterRollback();
				}
				// The result of opening the new transaction replaces the abort result, so it is
				// what the caller gets back.
				GatewayCommandBase TransactionCommand 	= GatewayCommandsFactory.createGatewayCommandOpenTransaction(getLocalManager());
				gatewayResult = TransactionCommand.execute();

				// get all tasks and cancel and refresh the current record 
				switch (getCommand().getRollback()) {
				// force-refresh
				case CANCEL:
					// The owner task is passed as extraData, so both passes skip it because its
					// record was already refreshed above. View refresh then writes the stop flag
					// only for the owner's descendants.
					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {
						@Override
						public void invoke(Task task, Object extraData) {
							cancelAndRefreshCurrentRecordAfterRollback(task, extraData);
						}
					}, ownerTransactionTask); 

					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {
						@Override
						public void invoke(Task task, Object extraData) {
							viewRefreshAfterRollback(task, extraData);
						}
					}, ownerTransactionTask); 
					
				break;
				// regular rollback
				case ROLLBACK:
					// Each visited task overwrites the flag and the last one wins. The saved value
					// is restored below only if some task actually wrote it.
					boolean saveStopExec = ClientManager.getInstance().EventsManager().getStopExecutionFlag();

					// set true in viewRefreshAfterRollback()
					setStopExecWasUpdated(false);

					// Passing null means no task is skipped, and every qualifying task writes the
					// stop flag.
					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate(){
						@Override
						public void invoke(Task task, Object extraData) {
							cancelAndRefreshCurrentRecordAfterRollback(task, extraData);
						}},	null);

					MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate(){
						@Override
						public void invoke(Task task, Object extraData) {
							viewRefreshAfterRollback(task, extraData);
						}}, null);

					if (ownerTransactionTask !=null)
						getOwnerTransactionTask().abortDirectTasks(); 

					if  (getStopExecWasUpdated())
						ClientManager.getInstance().EventsManager().setStopExecution(saveStopExec);
				}
			}
			else
				gatewayResult.setErrorCode(GatewayErrorCode.TRANSACTION_ABORT);
		}
		return gatewayResult;
	}


	void viewRefreshAfterRollback(Task task, Object ignoreTask) {
		try {
			// For example, a task whose mode is 'D' or that is not interactive leaves this false;
			// any other qualifying task sets the flag to true.
			boolean stopExecution = true;
			// if it's not subform or done... or if it's not already aborting
			if (!task.IsSubForm() && !task.getInEndTask() && !task.isAborting() && (task != (Task) ignoreTask)) {
				task.viewRefreshAfterRollback(true);
				// With no task to skip, every qualifying task updates the flag; otherwise only
				// descendants of the skipped task do.
				if (ignoreTask == null || task.isDescendentOf((Task) ignoreTask)) {
					if (task.getMode() == 'D' || !task.isInteractive())
						stopExecution = false;

					// Set the stop execution flag
					ClientManager.getInstance().EventsManager().setStopExecution(stopExecution);
					setStopExecWasUpdated(true);
				}
			}
		} catch (Exception e) {
			// The exception is printed and swallowed here, so one failing task does not end the
			// forEachTask walk.
			e.printStackTrace();
		}
	}

	void cancelAndRefreshCurrentRecordAfterRollback(Task task, Object ignoreTask) {
		try {
			// Unlike the view refresh, subforms are not excluded here.
			if (!task.getInEndTask() && !task.isAborting() && (task != (Task) ignoreTask))
				task.cancelAndRefreshCurrentRecordAfterRollback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private GatewayResult rollbaclTransactionInGateway() throws Exception{
		GatewayCommandBase 	TransactionCommand 	= new GatewayCommandCloseTransaction(TransactionModes.ABORT);
		// The local manager is set before execute so the abort runs against this view's gateway.
		TransactionCommand.setLocalManager(getLocalManager());
		GatewayResult gatewayResult    = TransactionCommand.execute();
		
		return gatewayResult;
	}
	
}
