package com.torrazo.richclient.remote;

import com.magic.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateDataviewCommand;
import com.torrazo.richclient.local.data.commands.SetTransactionStateRemoteDataViewCommand;

/**
 * Wraps a client-originated command in the remote dataview command that will execute it. The
 * wrapper class is chosen from the command's runtime type and, for dataview commands, from its
 * command type.
 */
public class RemoteDataViewCommandFactory {
	/**
	 * Factory for creating dataviewCommands
	 * 
	 * @param command
	 * @return
	 */
	public RemoteDataViewCommandBase createDataViewCommand(ClientOriginatedCommand command) {
		// DummyDataViewCommand is the default, and it is kept for any dataview command type the
		// switch below does not list.
		RemoteDataViewCommandBase remoteDataViewCommand = new DummyDataViewCommand(command);
		ExecOperCommand execOperCommand = DotNetToJavaOperandHelper.as(ExecOperCommand.class, command);

		// The ExecOperCommand check runs before the DataviewCommand check, so an operation of type
		// 9 goes to RemoteDataViewCommandUpdateNonModifiable whatever else the command is. The
		// null checks guard the operation lookup.
		if (execOperCommand != null && execOperCommand.getOperation() != null
				&& execOperCommand.getOperation().getType() == 9) {
			remoteDataViewCommand = new RemoteDataViewCommandUpdateNonModifiable(execOperCommand);
		} else if (command instanceof DataviewCommand) {
			DataviewCommand dataviewCommand = (DataviewCommand) command;
			// Each case casts the command to the subclass that matches its type, so a command
			// whose type and class disagree raises ClassCastException.
			switch (dataviewCommand.getCommandType()) {
			case SET_TRANSACTION_STATE:
				remoteDataViewCommand = new SetTransactionStateRemoteDataViewCommand(
						(SetTransactionStateDataviewCommand) dataviewCommand);
				break;
			case ADD_USER_RANGE:
				remoteDataViewCommand = new AddUserRangeRemoteDataViewCommand((AddUserRangeDataviewCommand) command);
				break;
			case RESET_USER_RANGE:
				remoteDataViewCommand = new ResetUserRangeRemoteDataviewCommand(command);
				break;
			case ADD_USER_LOCATE:
				remoteDataViewCommand = new AddUserLocateRemoteDataViewCommand((AddUserLocateDataViewCommand) command);
				break;
			case RESET_USER_LOCATE:
				remoteDataViewCommand = new ResetUserLocateRemoteDataviewCommand(command);
				break;
			case ADD_USER_SORT:
				remoteDataViewCommand = new AddUserSortRemoteDataViewCommand((AddUserSortDataViewCommand) command);
				break;
			case RESET_USER_SORT:
				remoteDataViewCommand = new ResetUserSortRemoteDataviewCommand(command);
				break;
			case DATAVIEW_TO_DATASOURCE:
				remoteDataViewCommand = new RemoteDataViewToDataSourceCommand((DataViewOutputCommand) command);
				break;
			default:
				break;
			}
		} else {
			// Commands that are neither a matching ExecOperCommand nor a DataviewCommand get the
			// plain base wrapper.
			remoteDataViewCommand = new RemoteDataViewCommandBase(command);
		}
		return remoteDataViewCommand;
	}
}
