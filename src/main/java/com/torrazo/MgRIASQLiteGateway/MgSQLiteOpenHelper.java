package com.torrazo.MgRIASQLiteGateway;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens a local database file. The gateway creates the tables itself when a data source is
 * opened, so a new or older database file needs nothing here.
 */
public class MgSQLiteOpenHelper extends SQLiteOpenHelper {

	public MgSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
