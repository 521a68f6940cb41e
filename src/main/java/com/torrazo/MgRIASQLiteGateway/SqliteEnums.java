package com.torrazo.MgRIASQLiteGateway;

/**
 * Enumerations of the SQLite gateway.
 */
public class SqliteEnums {

	/** How a runtime date or time maps to SQL. */
	public enum DateType {
		DATETIME_TO_CHAR, DATETIME4_TO_CHAR, DATE_TO_SQLCHAR, DATE_TO_DATE, NORMAL_TYPE
	}

	public enum DropObject {
		SQL3_DROP_TABLE, SQL3_DROP_VIEW, SQL3_DROP_INDEX, SQL3_DROP_PRMKEY
	}

	/** SQLite result codes, and WrongUserPassword for a database that the password does not open. */
	public enum SQLiteErrorCode {
		Ok(0), Error(1), Abort(4), Busy(5), Locked(6), ReadOnly(8), IOErr(10), Corrupt(11), Full(13), Constraint(19),
		Misuse(21), WrongUserPassword(27), Done(101);

		private final int value;

		SQLiteErrorCode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** Error for a code that is none of these. */
		public static SQLiteErrorCode forValue(int value) {
			for (SQLiteErrorCode code : values())
				if (code.value == value)
					return code;
			return Error;
		}
	}

	/** Type of a bound or fetched value. */
	public enum Sql3Type {
		SQL3TYPE_EMPTY, SQL3TYPE_DATE, SQL3TYPE_STR, SQL3TYPE_WSTR, SQL3TYPE_BSTR, SQL3TYPE_UI1, SQL3TYPE_I2, SQL3TYPE_I4,
		SQL3TYPE_R4, SQL3TYPE_R8, SQL3TYPE_BYTES, SQL3TYPE_BOOL, SQL3TYPE_I8, SQL3TYPE_ROWID, SQL3TYPE_DBTIMESTAMP,
		SQL3TYPE_DBDATE, SQL3TYPE_DBTIME, SQL3TYPE_DECIMAL, SQL3TYPE_NUMERIC
	}

	/** Column affinity, which decides how a value is bound. */
	public enum TypeAffinity {
		TYPE_AFFINITY_TEXT, TYPE_AFFINITY_NUMERIC, TYPE_AFFINITY_INTEGER, TYPE_AFFINITY_REAL, TYPE_AFFINITY_NONE
	}

	/** Which indexes addIndexes builds: all of them, or those kept or dropped while reindexing. */
	public enum IndexingMode {
		CREATE_MODE, REINDEX_OPEN_MODE, REINDEX_CLOSE_MODE
	}
}
