// Stand-in for net.sqlcipher.database.SQLiteDiskIOException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDiskIOException extends SQLiteException {
	public SQLiteDiskIOException(String message) {
		super(message);
	}
}
