package com.torrazo.richclient.local.application;

import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;

import java.util.HashMap;

/**
 * Definitions of the application's local data: its databases by name.
 */
public class ApplicationDefinitions {
	private final HashMap<String, DatabaseDefinition> databaseDefinitions = new HashMap<String, DatabaseDefinition>();

	public HashMap<String, DatabaseDefinition> getDatabaseDefinitions() {
		return databaseDefinitions;
	}
}
