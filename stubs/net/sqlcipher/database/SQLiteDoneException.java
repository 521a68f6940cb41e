// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDoneException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteDoneException extends SQLiteException {
	public SQLiteDoneException(String message) {
		super(message);
	}
}
