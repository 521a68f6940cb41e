package com.torrazo.MgRIASQLiteGateway;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteStatement;

/**
 * An SQL statement of the gateway (entry of stmtTbl): its text, and either its compiled statement
 * or the cursor of its open query.
 */
public class Sql3Stmt {
	public int idx;
	public String name;
	public String buf;
	public String stmtWithValues; // the text with the values in place, for the log
	public boolean inUse;
	public boolean isPrepared;
	public boolean isOpen;
	public Cursor cursor;
	public SQLiteStatement sqliteStatement;
}
