package com.torrazo.richclient.local.data.gatewaytypes.data;

/**
 * A local database: its name in the application, its location (the SQLite file) and the password
 * that is its key.
 */
public class DatabaseDefinition {
	private String name;
	private String location;
	private String userPassword;

	public DatabaseDefinition(String name, String location, String userPassword) {
		this.name = name;
		this.location = location;
		this.userPassword = userPassword;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getUserPassword() {
		return userPassword;
	}
}
