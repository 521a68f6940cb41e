// Stand-in for net.sqlcipher.database.SQLiteDatabaseCorruptException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {
	public SQLiteDatabaseCorruptException(String message) {
		super(message);
	}
}
