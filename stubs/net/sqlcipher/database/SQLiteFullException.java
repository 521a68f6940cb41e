// Stand-in for net.sqlcipher.database.SQLiteFullException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

public class SQLiteFullException extends SQLiteException {
	public SQLiteFullException(String message) {
		super(message);
	}
}
