/*
 * Handles a client request to disconnect a local database. It finds the database by name among the
 * application's database definitions and asks the gateway to disconnect that database's location.
 * It then returns the gateway's code in a GatewayResult.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.ClientToServer.ClientDbDisconnectCommand;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandBase;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Disconnects the client from a local database; refused (DATASOURCE_OPEN, naming the table) while a
 * table of it is open.
 */
public class LocalClientDbDisconnectCommand extends LocalDataViewCommandBase {
	public LocalClientDbDisconnectCommand(ClientDbDisconnectCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		DatabaseDefinition database = getLocalManager().getApplicationDefinitions().getDatabaseDefinitions()
				.get(((ClientDbDisconnectCommand) getCommand()).getDatabaseName());
		// An unknown database name skips the gateway call and returns the result as constructed,
		// with no error code set.
		if (database != null) {
			// This holder starts as null and is passed to dbDisconnect as an out parameter. If the
			// gateway leaves it null, a failure gets a null description.
			RefObject<String> openTable = new RefObject<String>(null);
			result.setErrorCode(getLocalManager().getGatewayAdapter().getGateway().dbDisconnect(database.getLocation(),
					openTable));
			if (!result.getSuccess())
				result.setErrorDescription(openTable.argvalue);
		}
		return result;
	}
}
