// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteMisuseException (SQLCipher's native code cannot load here).
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {
	public SQLiteMisuseException(String message) {
		super(message);
	}
}
