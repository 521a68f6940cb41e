// Stand-in for net.sqlcipher.database.SQLiteDatabase of the encrypted-SQLite library (its native code cannot load here): hands on to android.database.sqlite, without encryption.
package net.sqlcipher.database;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * An open database; the calls the gateway makes, handed on to Android's SQLiteDatabase, whose
 * exceptions come out as those of this package.
 */
public class SQLiteDatabase {
	/** Makes cursors for queries; the stand-in leaves that to Android. */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		this.db = db;
	}

	/** The library loads its native code here; Android's SQLite needs none. */
	public static void loadLibs(Context context) {
	}

	public void close() {
		try {
			db.close();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return new QueryCursor(db.rawQuery(sql, selectionArgs));
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public SQLiteStatement compileStatement(String sql) {
		try {
			return new SQLiteStatement(db.compileStatement(sql));
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public void beginTransaction() {
		try {
			db.beginTransaction();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public boolean inTransaction() {
		return db.inTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		try {
			db.endTransaction();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	/** Android runs a query when its rows are first read; errors then come out as those of this package. */
	private static final class QueryCursor extends CursorWrapper {
		QueryCursor(Cursor cursor) {
			super(cursor);
		}

		@Override
		public int getCount() {
			try {
				return super.getCount();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.from(e);
			}
		}

		@Override
		public boolean moveToFirst() {
			try {
				return super.moveToFirst();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.from(e);
			}
		}

		@Override
		public boolean moveToNext() {
			try {
				return super.moveToNext();
			} catch (android.database.sqlite.SQLiteException e) {
				throw SQLiteException.from(e);
			}
		}
	}
}
