// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseCorruptException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {
	public SQLiteDatabaseCorruptException(String message) {
		super(message);
	}
}
