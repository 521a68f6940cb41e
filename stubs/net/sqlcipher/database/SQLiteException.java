// Stand-in for net.sqlcipher.database.SQLiteException of the encrypted-SQLite library (its native code cannot load here).
package net.sqlcipher.database;

/**
 * An SQLite error. from() turns Android's SQLite exceptions into the matching ones of this package.
 */
public class SQLiteException extends RuntimeException {
	public SQLiteException(String message) {
		super(message);
	}

	static SQLiteException from(android.database.sqlite.SQLiteException e) {
		String m = e.getMessage();
		if (e instanceof android.database.sqlite.SQLiteDatabaseCorruptException)
			return new SQLiteDatabaseCorruptException(m);
		if (e instanceof android.database.sqlite.SQLiteAbortException)
			return new SQLiteAbortException(m);
		if (e instanceof android.database.sqlite.SQLiteConstraintException)
			return new SQLiteConstraintException(m);
		if (e instanceof android.database.sqlite.SQLiteDoneException)
			return new SQLiteDoneException(m);
		if (e instanceof android.database.sqlite.SQLiteFullException)
			return new SQLiteFullException(m);
		if (e instanceof android.database.sqlite.SQLiteMisuseException)
			return new SQLiteMisuseException(m);
		if (e instanceof android.database.sqlite.SQLiteDiskIOException)
			return new SQLiteDiskIOException(m);
		return new SQLiteException(m);
	}
}
