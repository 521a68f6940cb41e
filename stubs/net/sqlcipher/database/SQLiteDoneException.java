// Stand-in for net.sqlcipher.database.SQLiteDoneException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDoneException extends SQLiteException {
	public SQLiteDoneException(String message) {
		super(message);
	}
}
