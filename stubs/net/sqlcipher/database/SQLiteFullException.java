// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteFullException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteFullException extends SQLiteException {
	public SQLiteFullException(String message) {
		super(message);
	}
}
