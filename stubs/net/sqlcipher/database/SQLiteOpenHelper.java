// Stand-in for net.sqlcipher.database.SQLiteOpenHelper of the encrypted-SQLite library (its native code cannot load here): hands on to android.database.sqlite, the password is not used.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens (and creates) a database file through Android's SQLiteOpenHelper. The library opens it with
 * the password as its key; Android's SQLite does not encrypt, so the password is not used.
 */
public abstract class SQLiteOpenHelper {
	private final android.database.sqlite.SQLiteOpenHelper helper;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		try {
			return new SQLiteDatabase(helper.getWritableDatabase());
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}
}
