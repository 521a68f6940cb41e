// Stand-in for net.sqlcipher.database.SQLiteConstraintException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {
	public SQLiteConstraintException(String message) {
		super(message);
	}
}
