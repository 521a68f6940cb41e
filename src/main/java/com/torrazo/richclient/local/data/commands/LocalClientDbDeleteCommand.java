/*
 * Deletes a local data source file. Its definition is looked up by the task's component index and
 * the command's data source number, and a gateway file-delete command from the factory does the
 * deletion and supplies the result.
 */
package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDeleteCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Deletes a local data source (its table) of the task's component, under the given name or else
 * its own.
 */
public class LocalClientDbDeleteCommand extends LocalDataViewCommandBase {
	public LocalClientDbDeleteCommand(ClientDbDeleteCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ClientDbDeleteCommand command = (ClientDbDeleteCommand) getCommand();
		DataSourceDefinition definition = getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager()
				.getDataSourceDefinition(getTask().getCtlIdx(), command.getDataSourceNumber());
		// An unknown data source number returns NOT_EXIST without building or running a delete
		// command.
		if (definition == null) {
			GatewayResult result = new GatewayResult();
			result.setErrorCode(GatewayErrorCode.NOT_EXIST);
			return result;
		}
		// A null or empty name in the command falls back to the definition's own name, so a name
		// in the command only overrides it.
		String name = DotNetToJavaStringHelper.isNullOrEmpty(command.getDataSourceName()) ? definition.getName()
				: command.getDataSourceName();
		return GatewayCommandsFactory.createFileDeleteCommand(name, definition, getLocalManager()).execute();
	}
}
