package com.torrazo.MgRIASQLiteGateway;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A connection to one SQLite database file, and its last error.
 */
public class Sql3Connection {
	public String dbName;
	public String userPassword;
	public SQLiteDatabase connectionHdl; // null when not connected
	public int errorCode;
	public Exception exception;

	public Sql3Connection(String dbName, String userPassword) {
		this.dbName = dbName;
		this.userPassword = userPassword;
	}
}
