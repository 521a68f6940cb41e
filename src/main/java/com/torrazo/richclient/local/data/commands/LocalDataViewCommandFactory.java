/*
 * Turns a client command into the local data-view command that carries it out against local data.
 * createLocalDataViewCommand dispatches on the command's runtime class. Transaction commands
 * become commit commands. Dataview commands go to createDataViewCommand by command type, and event
 * commands go to createEventCommand by event code. Exec-operation commands produce a command only
 * for one operation type. Each command that gets built is handed this factory's dataview manager
 * and the client's local manager before it is returned, so setLocalDataviewManager must be called
 * first.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDeleteCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDisconnectCommand;
import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.commands.ClientToServer.ComputeEventCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.ClientToServer.SubformRefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.TransactionCommand;
import com.torrazo.richclient.commands.ClientToServer.UpdateDataViewToDataSourceEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gateways.commands.LocalClientDbDisconnectCommand;
import com.torrazo.util.Logger;

public class LocalDataViewCommandFactory {

	/**
	 * Handed to every command this factory builds, and used directly to reach the task whose data
	 * view resolves client record ids for the compute and recompute-unit commands.
	 */
	private LocalDataviewManager localDataviewManager;

	public final LocalDataviewManager getLocalDataviewManager() {
		return localDataviewManager;
	}

	public final void setLocalDataviewManager(LocalDataviewManager value) {
		localDataviewManager = value;
	}

	/**
	 * Returns null when the command matches none of the four handled classes, when an
	 * exec-operation command has no operation or an operation type other than 9, or when a
	 * sub-builder meets an unknown code, so callers must expect null.
	 */
	public final LocalDataViewCommandBase createLocalDataViewCommand(IClientCommand command) throws Exception {
		LocalDataViewCommandBase localDataViewCommand = null;

		if (command instanceof TransactionCommand)
			localDataViewCommand = new CommitTransactionLocalDataViewCommand((TransactionCommand) command);
		else if (command instanceof DataviewCommand)
			localDataViewCommand = createDataViewCommand((DataviewCommand) command);
		else if (command instanceof EventCommand)
			localDataViewCommand = createEventCommand((EventCommand) command);
		else if (command instanceof ExecOperCommand) {
			ExecOperCommand execOperCommand = (ExecOperCommand) command;

			// Checked before getType is called, so an exec-operation command without an operation
			// yields null instead of failing.
			if (execOperCommand.getOperation() != null) {
				if (execOperCommand.getOperation().getType() == 9)
					localDataViewCommand = new LocalDataViewCommandUpdateNonModifiable(execOperCommand);
			}
		}

		// set local dataview manager and local manager to dataview comands
		if (localDataViewCommand != null) {
			// The wiring is done once here for every branch, rather than in each builder, so all
			// commands share the same dataview manager; the local manager comes from the
			// ClientManager singleton.
			localDataViewCommand.setDataviewManager(getLocalDataviewManager());
			localDataViewCommand.setLocalManager(ClientManager.getInstance().getLocalManager());
		}

		return localDataViewCommand;
	}

	/**
	 * Maps the code from getMagicEvent to a command class. Several branches cast the event to a
	 * narrower event class, so a code arriving on an event of a different class throws
	 * ClassCastException. An unknown code is logged and null is returned.
	 */
	private LocalDataViewCommandBase createEventCommand(EventCommand eventCommand) throws Exception {
		LocalDataViewCommandBase localDataViewCommand = null;
		switch (eventCommand.getMagicEvent()) {
			case 294: {
				localDataViewCommand = new LocalDataViewCommandViewRefreshScreen(eventCommand);
				break;
			}
			case 295: {
				localDataViewCommand = new LocalDataViewCommandViewRefresh((RefreshEventCommand) eventCommand);
				break;
			}
			case 432: {
				localDataViewCommand = new LocalDataViewCommandSubformRefresh((SubformRefreshEventCommand) eventCommand);
				break;
			}

			case 1013:
				localDataViewCommand = new LocalDataViewCommandFetchTopChunk(eventCommand);
				break;
			case 1014:
				localDataViewCommand = new LocalDataViewCommandFetchBottomChunk(eventCommand);
				break;
			case 1015:
				localDataViewCommand = new LocalDataViewCommandFetchPrevChunk(eventCommand);
				break;
			case 1016:
				localDataViewCommand = new LocalDataViewCommandFetchNextChunk(eventCommand);
				break;
			case 268:
				localDataViewCommand = new LocalDataViewCommandSort((ColumnSortEventCommand) eventCommand);
				break;
			case 165:
				localDataViewCommand = new LocalDataviewCommandLocateNext(eventCommand);
				break;
			case 122:
				localDataViewCommand = new LocalDataViewCommandLocateInQuery((LocateQueryEventCommand) eventCommand);
				break;

			case 387:
				localDataViewCommand = new RollbackTransactionLocalDataViewCommand((RollbackEventCommand) eventCommand);
				break;
			case 571:
				localDataViewCommand = new LocalUpdateRemoteDataViewToDataSourceCommand((UpdateDataViewToDataSourceEventCommand) eventCommand);
				break;
			case 293: {
				localDataViewCommand = new GetCurrentRecordLocalDataViewCommand(eventCommand);
				break;
			}
			case 31: {
				localDataViewCommand = new LocalDataViewCommandGoToCreateMode(eventCommand);
				break;
			}

			// Besides the event, the compute command needs the record object, which is looked up
			// by the event's client record id in the current task's data view; this needs the
			// dataview manager and its task to be set.
			case 1020: {
				localDataViewCommand = new LocalDataViewCommandCompute((ComputeEventCommand) eventCommand);
				((LocalDataViewCommandCompute) localDataViewCommand).setRecord(getLocalDataviewManager().getTask().DataView().getRecordById(eventCommand.getClientRecId()));
				break;
			}

			default:
				Logger.getInstance().writeExceptionToLog("in DataView.fetchChunkFromServer() unknown magicEvent: " + eventCommand.getMagicEvent()); //$NON-NLS-1$
				break;
		}

		return localDataViewCommand;
	}

	/**
	 * Maps the dataview command's type to a command class. As with events, some types cast the
	 * command to a subclass and fail on a mismatch, and an unknown type is logged and yields null.
	 */
	private LocalDataViewCommandBase createDataViewCommand(DataviewCommand dataviewCommand) {
		LocalDataViewCommandBase localDataViewCommand = null;
		switch (dataviewCommand.getCommandType()) {

			case INIT:
				localDataViewCommand = new LocalInitDataViewCommand(dataviewCommand);
				break;
			case CLEAR:
				localDataViewCommand = new LocalClearDataViewCommand(dataviewCommand);
				break;
			case PREPARE:
				localDataViewCommand = new LocalDataViewCommandPrepare(dataviewCommand);
				break;
			case FIRST_CHUNK:
				localDataViewCommand = new LocalDataViewCommandFetchFirstChunk(dataviewCommand);
				break;
			case FETCH_ALL:
				localDataViewCommand = new LocalDataViewFetcherCommand(dataviewCommand);
				break;
			// Like compute, the recompute-unit command also receives the record found by the
			// command's client record id in the task's data view.
			case RECOMPUTE_UNIT:
				localDataViewCommand = new RecomputeUnitLocalDataViewCommand((RecomputeUnitDataviewCommand) dataviewCommand);
				((RecomputeUnitLocalDataViewCommand) localDataViewCommand).setRecord(getLocalDataviewManager().getTask().DataView().getRecordById(((RecomputeUnitDataviewCommand) dataviewCommand).getClientRecId()));
				break;
			case EXECUTE_LOCAL_UPDATES:
				// execute pending local updates on current record
				localDataViewCommand = new LocalDataViewCommandExecuteLocalUpdates(dataviewCommand);
				break;
			case INIT_DATA_CONTROL_VIEWS:
				// init data control views
				localDataViewCommand = new InitDataControlLocalViewsCommand(dataviewCommand);
				break;
			case OPEN_TRANSACTION:
				localDataViewCommand = new OpenTransactionLocalDataCommand(dataviewCommand);
				break;
			case CLOSE_TRANSACTION:
				localDataViewCommand = new CloseTransactionLocalDataViewCommandBase(dataviewCommand);
				break;
			case ADD_USER_RANGE:
				localDataViewCommand = new AddUserRangeLocalDataCommand((AddUserRangeDataviewCommand) dataviewCommand);
				break;
			case RESET_USER_RANGE:
				localDataViewCommand = new ResetUserRangeLocalDataviewCommand(dataviewCommand);
				break;
			case ADD_USER_LOCATE:
				localDataViewCommand = new AddUserLocateLocalDataCommand((AddUserLocateDataViewCommand) dataviewCommand);
				break;
			case ADD_USER_SORT:
				localDataViewCommand = new AddUserSortLocalDataCommand((AddUserSortDataViewCommand) dataviewCommand);
				break;
			case RESET_USER_LOCATE:
				localDataViewCommand = new ResetUserLocateDataviewCommand(dataviewCommand);
				break;
			case RESET_USER_SORT:
				localDataViewCommand = new ResetUserSortLocalDataviewCommand(dataviewCommand);
				break;
			case DB_DELETE:
				localDataViewCommand = new LocalClientDbDeleteCommand((ClientDbDeleteCommand) dataviewCommand);
				break;
			case DB_DISCONNECT:
				localDataViewCommand = new LocalClientDbDisconnectCommand((ClientDbDisconnectCommand) dataviewCommand);
				break;
			case DATAVIEW_TO_DATASOURCE:
				localDataViewCommand = new LocalDataViewToDataSourceCommand((DataViewOutputCommand) dataviewCommand);
				break;

			// Logging rather than throwing lets the caller carry on with a null result for
			// unsupported types.
			default:
				Logger.getInstance().writeExceptionToLog("in DataView.createDataViewCommand() unknown command: " + dataviewCommand.getCommandType()); //$NON-NLS-1$
				break;
		}

		return localDataViewCommand;
	}
}
