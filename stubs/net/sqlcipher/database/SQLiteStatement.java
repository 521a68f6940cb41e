// Stand-in for net.sqlcipher.database.SQLiteStatement of the encrypted-SQLite library (its native code cannot load here): hands on to android.database.sqlite.
package net.sqlcipher.database;

/**
 * A compiled statement; the calls the gateway makes, handed on to Android's SQLiteStatement.
 */
public class SQLiteStatement {
	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public String simpleQueryForString() {
		try {
			return statement.simpleQueryForString();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public long simpleQueryForLong() {
		try {
			return statement.simpleQueryForLong();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public void execute() {
		try {
			statement.execute();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public long executeInsert() {
		try {
			return statement.executeInsert();
		} catch (android.database.sqlite.SQLiteException e) {
			throw SQLiteException.from(e);
		}
	}

	public void bindNull(int index) {
		statement.bindNull(index);
	}

	public void bindString(int index, String value) {
		statement.bindString(index, value);
	}

	public void bindBlob(int index, byte[] value) {
		statement.bindBlob(index, value);
	}

	public void bindLong(int index, long value) {
		statement.bindLong(index, value);
	}

	public void bindDouble(int index, double value) {
		statement.bindDouble(index, value);
	}

	public void clearBindings() {
		statement.clearBindings();
	}

	public void close() {
		statement.close();
	}
}
