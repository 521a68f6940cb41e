// Stand-in for net.sqlcipher.database.SQLiteAbortException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteAbortException extends SQLiteException {
	public SQLiteAbortException(String message) {
		super(message);
	}
}
