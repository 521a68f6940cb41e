// Stand-in for net.sqlcipher.database.SQLiteMisuseException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {
	public SQLiteMisuseException(String message) {
		super(message);
	}
}
