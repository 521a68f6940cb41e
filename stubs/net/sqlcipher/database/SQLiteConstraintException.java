// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteConstraintException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {
	public SQLiteConstraintException(String message) {
		super(message);
	}
}
