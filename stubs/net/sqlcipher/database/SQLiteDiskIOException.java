// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDiskIOException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDiskIOException extends SQLiteException {
	public SQLiteDiskIOException(String message) {
		super(message);
	}
}
