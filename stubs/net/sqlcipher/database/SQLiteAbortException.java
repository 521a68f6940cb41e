// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteAbortException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteAbortException extends SQLiteException {
	public SQLiteAbortException(String message) {
		super(message);
	}
}
