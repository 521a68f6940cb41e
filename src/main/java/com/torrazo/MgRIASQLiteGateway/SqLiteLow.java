/*
 * Wraps an SQLCipher-encrypted SQLite database behind integer return codes for a gateway object.
 * libConnect opens the database and stores the handle on a Sql3Connection. Statements are then
 * prepared, bound and run through the lib* methods, and results are read one row per libFetch call
 * into Sql3Sqlda variable lists. Each failure is turned into an SQLiteErrorCode value by
 * getErrorCodeFromException and recorded on the connection, and libErrorhandler copies that error
 * into the shared gateway. The shared gateway also holds the statement table looked up by cursors,
 * the "statement" text buffer and the one-time library-loading flag.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DropObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.SQLiteErrorCode;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.Sql3Type;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.TypeAffinity;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.Enums.FldStorage;
import com.torrazo.util.Enums.TableType;
import com.torrazo.util.Logger;
import com.torrazo.util.Logger.LogLevels;

import net.sqlcipher.database.SQLiteAbortException;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDiskIOException;
import net.sqlcipher.database.SQLiteDoneException;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteFullException;
import net.sqlcipher.database.SQLiteMisuseException;
import net.sqlcipher.database.SQLiteStatement;

/**
 * Holds no state of its own except the owning gateway; every result or error is written either to
 * the passed connection, statement and sqlda objects or to gateway fields.
 */
public class SqLiteLow {
	/**
	 * Shared with the caller: its stmtTbl, statement, error fields and shouldLoadLibraries flag
	 * are read and written here.
	 */
	private SQLiteGateway sqliteGateway = null;

	public SqLiteLow(SQLiteGateway gatewayObj) {
		sqliteGateway = gatewayObj;
	}

	/**
	 * Returns 0 on success or an SQLiteErrorCode value, and leaves the open database in
	 * sql3Connection.connectionHdl.
	 */
	public int libConnect(Sql3Connection sql3Connection) {

		int returnCode = 0;

		// The native libraries are loaded only on the first connect through this gateway; the flag
		// is cleared so later connects skip the load.
		if (sqliteGateway.shouldLoadLibraries) {
			SQLiteDatabase.loadLibs(CoreApplication.getInstance().currentActivity);
			sqliteGateway.shouldLoadLibraries = false;
		}

		MgSQLiteOpenHelper mgSqlLiteOpenHlpr = new MgSQLiteOpenHelper(CoreApplication.getInstance().currentActivity,
				sql3Connection.dbName, null, 1);

		// The password is handed to getWritableDatabase, so a wrong key surfaces here as an
		// exception whose message getErrorCodeFromException maps to WrongUserPassword.
		try {
			sql3Connection.connectionHdl = mgSqlLiteOpenHlpr.getWritableDatabase(sql3Connection.userPassword);
		} catch (Exception ex) {
			// The code and exception must be stored on the connection before libErrorhandler runs,
			// because the handler reads both from there.
			returnCode = getErrorCodeFromException(ex);
			sql3Connection.errorCode = returnCode;
			sql3Connection.exception = ex;
		}

		if (returnCode != 0)
			libErrorhandler(sql3Connection);

		return returnCode;
	}

	/**
	 * Only SQLiteException is caught and libErrorhandler is not called, so a failure is reported
	 * through the return code and connection.exception alone.
	 */
	public int libDisconnect(Sql3Connection sql3Connection) {
		int returnCode = 0;

		try {
			sql3Connection.connectionHdl.close();
			// Clearing the handle marks the connection as closed for the rest of the gateway.
			sql3Connection.connectionHdl = null;
		} catch (SQLiteException exception) {
			returnCode = getErrorCodeFromException(exception);
			sql3Connection.exception = exception;
		}
		return returnCode;
	}

	/**
	 * Runs a SELECT and leaves an open cursor on sql3Stmt positioned on the first row, ready for
	 * libFetch.
	 */
	public int libSelectExecute(Sql3Connection pConnection, Sql3Stmt sql3Stmt, Sql3Cursor sql3Cursor) {
		int retcode = 0;
		boolean inputParams;

		// Parameters are used only when the cursor carries an input sqlda with a nonzero sqld;
		// otherwise the query runs with null selection arguments.
		if (sql3Cursor != null && sql3Cursor.inputSqlda != null && sql3Cursor.inputSqlda.sqld != 0)
			inputParams = true;
		else
			inputParams = false;

		Logger.getInstance().writeDevToLog("LibPrepareAndExecute(): >>>>> stmt name = %1$s", sql3Stmt.name);
		Logger.getInstance().writeSupportToLog(true, " \n\tSTMT: = %1$s", sql3Stmt.buf);

		if (retcode == 0) {
			try {
				// Binding goes into sql3Stmt.sqliteStatement, while the query itself is run by
				// rawQuery with string arguments built by libSelectionArg from the same sqlda.
				if (inputParams)
					retcode = libBindParams(sql3Stmt, sql3Cursor.inputSqlda, pConnection, false);

				if (retcode == 0) {
					sql3Stmt.cursor = pConnection.connectionHdl.rawQuery(sql3Stmt.buf,
							inputParams ? libSelectionArg(sql3Cursor.inputSqlda, sql3Stmt) : null);

					// Positioning on the first row is what lets libFetch test isAfterLast and lets
					// libFillData read the current row before advancing.
					sql3Stmt.cursor.moveToFirst();
				}
			} catch (Exception ex) {
				retcode = getErrorCodeFromException(ex);
				pConnection.errorCode = retcode;
				pConnection.exception = ex;
			}
		}

		if (retcode == 0) {
			// Both flags are set so that libReleaseStmt and libClose later close this cursor.
			sql3Stmt.isPrepared = true;
			sql3Stmt.isOpen = true;
		} else
			libErrorhandler(pConnection);

		Logger.getInstance().writeDevToLog("LibPrepareAndExecute(): <<<<< retcode = %d", retcode);
		return retcode;
	}

	/**
	 * Returns Done once there are no rows left, and otherwise fills output from the current row
	 * and advances the cursor through libFillData.
	 */
	public int libFetch(Sql3Cursor sql3Cursor, Sql3Sqlda output) {
		int i;
		int retcode;

		// The cursor only refers to its statement by index into the gateway's statement table; the
		// statement must have been executed so its cursor is not null.
		Sql3Stmt pSQL3Stmt = sqliteGateway.stmtTbl.get(sql3Cursor.stmtIdx);

		Logger.getInstance().writeDevToLog("LibFetch(): >>>>> ");

		if (pSQL3Stmt.cursor.getCount() == 0 || pSQL3Stmt.cursor.isAfterLast())
			retcode = SQLiteErrorCode.Done.getValue();
		else {

			retcode = libFillData(output, sql3Cursor);

			if (Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0) {
				if (retcode == 0) {
					Logger.getInstance().writeSupportToLog(true, "\tFETCH %1$s", sql3Cursor.name);

					// Per-variable output is logged only at SUPPORT level or above and never at
					// BASIC level.
					if (Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0
							&& Logger.getInstance().getLogLevel() != LogLevels.BASIC) {
						for (i = 0; i < output.sqln; i++)
							SqlLogging.sql3LogSqldataOutput(output.sqlVars.get(i));
					}
				}
			}

			Logger.getInstance().writeDevToLog("LibFetch():  <<<<< retcode = %1$s", retcode);
		}

		return retcode;
	}

	/**
	 * Copies the current cursor row into sqlda.sqlVars and then moves the cursor to the next row.
	 * Column index i and variable index sqlvarIdx advance separately: a variable whose
	 * partOfDateTime is -2 has no column and only moves sqlvarIdx. For example, with variables
	 * [date(partOfDateTime=1), time(-2), name] and two columns, column 0 fills variable 0 and its
	 * time part 1, and column 1 fills variable 2.
	 */
	private int libFillData(Sql3Sqlda sqlda, Sql3Cursor sql3Cursor) {
		String fullDate = "", timeVal;
		int i, colLength = 0;
		boolean isDataNull = false;
		short shortData;

		Sql3Stmt sql3Stmt = sqliteGateway.stmtTbl.get(sql3Cursor.stmtIdx);
		int ColCount = sql3Stmt.cursor.getColumnCount();
		int returnCode = SQLiteErrorCode.Ok.getValue();
		int sqlvarIdx = 0;

		// variables marked -2 are time parts; they are filled from their date column and have no column of their own
		for (i = 0; i < ColCount; sqlvarIdx++) {
			try {

				if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != -2) {
					// Only for a non-null blob of bytes is colLength taken from the blob itself;
					// otherwise it keeps its earlier value.
					if (sqlda.sqlVars.get(sqlvarIdx).isBlob
							&& sqlda.sqlVars.get(sqlvarIdx).sqlType == Sql3Type.SQL3TYPE_BYTES
							&& sql3Stmt.cursor.isNull(i) != true)
						colLength = sql3Stmt.cursor.getBlob(i).length;

					if (!sqlda.sqlVars.get(sqlvarIdx).isBlob && colLength > sqlda.sqlVars.get(sqlvarIdx).sqlLen)
						colLength = sqlda.sqlVars.get(sqlvarIdx).sqlLen;

					// Blob variables are read as text or bytes only; any other blob type leaves
					// sqlData untouched.
					if (sqlda.sqlVars.get(sqlvarIdx).isBlob == true) {
						switch (sqlda.sqlVars.get(sqlvarIdx).sqlType) {
						case SQL3TYPE_STR:
						case SQL3TYPE_WSTR:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getString(i);
								sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;
							}
							break;

						case SQL3TYPE_BYTES:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								sqlda.sqlVars.get(sqlvarIdx).sqlData = new byte[colLength];
								sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getBlob(i);
								sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;
							}
							break;
						default:
							break;
						}
					} else {
						switch (sqlda.sqlVars.get(sqlvarIdx).sqlType) {
						case SQL3TYPE_STR:

							// A string variable whose data source is numeric is read as a double
							// instead of as text.
							if (sqlda.sqlVars.get(sqlvarIdx).dataSourceType.equals("SQL3TYPE_NUMERIC")) {
								if (sql3Stmt.cursor.isNull(i) == true) {
									isDataNull = true;
								} else {
									sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getDouble(i);
								}
							} else {
								if (sql3Stmt.cursor.isNull(i) == true) {
									isDataNull = true;
								} else {
									sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getString(i);
								}
							}
							break;

						case SQL3TYPE_WSTR:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getString(i);
							}
							break;

						case SQL3TYPE_BYTES:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								// Byte columns stored as numeric strings are turned into a String
								// built from the blob bytes; other byte fields keep the raw byte
								// array.
								if (sqlda.sqlVars.get(sqlvarIdx).fld.getStorage() == FldStorage.NUMERIC_STRING) {
									sqlda.sqlVars.get(sqlvarIdx).sqlData = new String(sql3Stmt.cursor.getBlob(i));
								} else {
									sqlda.sqlVars.get(sqlvarIdx).sqlData = new byte[colLength];
									sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getBlob(i);
								}
							}
							break;
						case SQL3TYPE_I4:
						case SQL3TYPE_I8:
						case SQL3TYPE_ROWID:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								// I8 and ROWID values are read with getInt, so they come back as
								// int like I4.
								int intData = sql3Stmt.cursor.getInt(i);
								sqlda.sqlVars.get(sqlvarIdx).sqlData = intData;
							}
							break;
						case SQL3TYPE_BOOL:
						case SQL3TYPE_UI1:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								shortData = sql3Stmt.cursor.getShort(i);
								sqlda.sqlVars.get(sqlvarIdx).sqlData = shortData;
							}
							break;

						case SQL3TYPE_I2:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								shortData = sql3Stmt.cursor.getShort(i);
								sqlda.sqlVars.get(sqlvarIdx).sqlData = shortData;
							}
							break;

						case SQL3TYPE_R4:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								float fltData = sql3Stmt.cursor.getFloat(i);
								sqlda.sqlVars.get(sqlvarIdx).sqlData = fltData;
							}
							break;

						case SQL3TYPE_R8:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								double dblData = sql3Stmt.cursor.getDouble(i);
								sqlda.sqlVars.get(sqlvarIdx).sqlData = dblData;
							}
							break;
						// Date, time and timestamp columns are read as their stored text;
						// splitting into date and time parts happens further down.
						case SQL3TYPE_DBTIMESTAMP:
						case SQL3TYPE_DBDATE:
						case SQL3TYPE_DBTIME:
							if (sql3Stmt.cursor.isNull(i) == true) {
								isDataNull = true;
							} else {
								sqlda.sqlVars.get(sqlvarIdx).sqlData = sql3Stmt.cursor.getString(i);
							}
							break;
						default:
							sqlda.sqlVars.get(sqlvarIdx).sqlData = 0;
							break;
						}
					}

					// A null column sets nullIndicator to 1 and replaces sqlData with a
					// type-specific empty value, so callers never find stale data from an earlier
					// row.
					if (isDataNull == true) {
						sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 1;

						// A partOfDateTime other than -1 is the index of the companion time-part
						// variable, which is marked null together with the date.
						if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != -1) {
							sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = 1;

						}
						switch (sqlda.sqlVars.get(sqlvarIdx).sqlType) {
						case SQL3TYPE_STR:
						case SQL3TYPE_DBDATE:
							sqlda.sqlVars.get(sqlvarIdx).sqlData = "";
							break;
						case SQL3TYPE_WSTR:
							sqlda.sqlVars.get(sqlvarIdx).sqlData = "";
							break;
						case SQL3TYPE_BYTES:
						case SQL3TYPE_I2:
						case SQL3TYPE_I4:
						case SQL3TYPE_I8:
						case SQL3TYPE_R4:
						case SQL3TYPE_R8:
						case SQL3TYPE_UI1:
							sqlda.sqlVars.get(sqlvarIdx).sqlData = 0;
							break;
						case SQL3TYPE_BOOL:
							sqlda.sqlVars.get(sqlvarIdx).sqlData = (short) 0;
							break;
						// A null timestamp becomes sqlLen spaces, e.g. sqlLen 19 gives 19 blanks,
						// keeping the fixed width the field expects.
						case SQL3TYPE_DBTIMESTAMP:
							char[] charArray = new char[sqlda.sqlVars.get(sqlvarIdx).sqlLen];
							for (int j = 0; j < sqlda.sqlVars.get(sqlvarIdx).sqlLen; j++) {
								charArray[j] = ' ';
							}
							sqlda.sqlVars.get(sqlvarIdx).sqlData = new String(charArray);
							break;
						default:
							break;
						}

						// The column index moves here and in the non-null branch, never for
						// time-part variables, which keeps i aligned with the cursor columns.
						i++;
						isDataNull = false;
					} else {
						sqlda.sqlVars.get(sqlvarIdx).nullIndicator = 0;
						// For a combined date-time column, characters 11–12, 14–15 and 17–18 of
						// the text are joined into the time part's value; text laid out as date,
						// space, "hh:mm:ss" becomes "hhmmss".
						if (sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != -1) {
							RefObject<String> timeVal1 = new RefObject<String>(fullDate);
							libDateCrack(sqlda.sqlVars.get(sqlvarIdx).sqlData, timeVal1, fullDate.length(),
									sqlda.sqlVars.get(sqlvarIdx).sqlLen, null);
							fullDate = timeVal1.argvalue;
							timeVal = String.format("%1$s%2$s%3$s", fullDate.substring(11, 13),
									fullDate.substring(14, 16), fullDate.substring(17, 19));

							sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData = timeVal;

							if (sqlda.sqlVars.get(sqlvarIdx).nullIndicator == 1)
								sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = 1;
							else
								sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).nullIndicator = sqlda.sqlVars
										.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlLen;
						}
						i++;
					}
				}
			} catch (Exception ex) {
				returnCode = getErrorCodeFromException(ex);
				i++;
			}
		}

		// Advancing after the copy is what makes the next libFetch read the following row or
		// report Done.
		sql3Stmt.cursor.moveToNext();

		return returnCode;
	}

	/**
	 * Builds the statement in the gateway's shared statement field and runs it with
	 * libExecuteImmed; the object name is inserted as given, without quoting.
	 */
	public int LibDrop(Sql3Connection pConnection, String pObject, DropObject objectType) {
		int retcode;

		this.sqliteGateway.statement = "";

		Logger.getInstance().writeDevToLog("LibDrop(): >>>>> drop  {0}", pObject);

		switch (objectType) {
		case SQL3_DROP_TABLE:
			this.sqliteGateway.statement += String.format("DROP TABLE %1$s ", pObject);
			break;
		case SQL3_DROP_VIEW:
			this.sqliteGateway.statement += String.format("DROP VIEW %1$s ", pObject);
			break;
		case SQL3_DROP_INDEX:
			this.sqliteGateway.statement += String.format("DROP INDEX %1$s ", pObject);
			break;
		// For a primary key drop the caller passes the complete statement text in pObject, which
		// is used verbatim.
		case SQL3_DROP_PRMKEY:

			this.sqliteGateway.statement += String.format("%1$s ", pObject);
			break;
		default:
			Logger.getInstance().writeDevToLog("LibDrop(): unkown object_type");
			break;
		}

		retcode = libExecuteImmed(this.sqliteGateway.statement, true, pConnection);
		Logger.getInstance().writeDevToLog("LibDrop(): <<<<< retcode - {0}", retcode);
		return retcode;
	}

	/**
	 * Returns 0 when a table, view or other schema object with this name exists, compared without
	 * regard to case, and Done when it does not.
	 */
	public int libFilExist(Sql3Connection connection, String table) {
		String tblName = null;
		int returnCode = 0;
		String tableName = null;

		Logger.getInstance().writeDevToLog("LibFilExist()>>>>> ");

		RefObject<String> tblNameRef = new RefObject<String>(tblName);
		// sql3SeperateTable yields the bare name through the RefObject; only that name is looked
		// up in sqlite_master.
		sqliteGateway.sql3SeperateTable(table, tblNameRef);
		String tblName1 = tblNameRef.argvalue;

		Logger.getInstance().writeSupportToLog(true, "LibFilExist() : table - %1$s", tblName1);

		tblName1 = tblName1.toUpperCase();

		// Single quotes are doubled so a name containing a quote stays inside the SQL string
		// literal, e.g. O'X becomes 'O''X'.
		sqliteGateway.statement = String.format("SELECT name FROM sqlite_master WHERE upper(name) = '%1$s'",
				tblName1.replace("'", "''"));

		Logger.getInstance().writeSupportToLog(true, "LibFilExist(): \n\t%1$s", sqliteGateway.statement);

		RefObject<Integer> returnCodeRef = new RefObject<Integer>(returnCode);
		// A lookup that returns no row throws SQLiteDoneException inside libFetchRow, which
		// arrives here as the Done code.
		tableName = (String) libFetchRow(connection, sqliteGateway.statement, Sql3Type.SQL3TYPE_STR, returnCodeRef);
		returnCode = returnCodeRef.argvalue;

		if (returnCode != 0) {
			if (returnCode == SQLiteErrorCode.Done.getValue()) {
				Logger.getInstance().writeDevToLog("LibFilExist(): file %S does not exist", table);
			}
		} else if (DotNetToJavaStringHelper.isNullOrEmpty(tableName) == true)
			returnCode = SQLiteErrorCode.Done.getValue();

		if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) >= 0) {
			if (returnCode == 0)
				Logger.getInstance().writeDevToLog("LibFilExist(): <<<<< %1$s exists", table);
			else
				Logger.getInstance().writeDevToLog("LibFilExist(): <<<<< returnCode = %1$s", returnCode);
		}

		return returnCode;
	}

	/**
	 * Runs a query expected to yield a single value and returns it as a String for SQL3TYPE_STR or
	 * a Long for SQL3TYPE_ROWID; any other type returns null. The status goes back through
	 * returnCode, and libErrorhandler is not called.
	 */
	public Object libFetchRow(Sql3Connection pConnection, String stmt, Sql3Type dataType, RefObject<Integer> returnCode) {
		String strData;
		Long rowIdData;
		Object o = null;
		returnCode.argvalue = 0;
		SQLiteStatement sqliteStatement = null;
		Logger.getInstance().writeDevToLog("LibFetchRow(): >>>>>");

		try {
			sqliteStatement = pConnection.connectionHdl.compileStatement(stmt);

			switch (dataType) {
			case SQL3TYPE_STR:
				strData = sqliteStatement.simpleQueryForString();
				o = strData; 
				break;
			case SQL3TYPE_ROWID:
				rowIdData = sqliteStatement.simpleQueryForLong();
				o = rowIdData;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			returnCode.argvalue = getErrorCodeFromException(ex);
			pConnection.errorCode = returnCode.argvalue;
			pConnection.exception = ex;
		} finally {
			// The compiled statement is closed on both the success and failure paths, so a
			// single-value lookup holds no statement afterwards.
			if (null != sqliteStatement)
				sqliteStatement.close();

		}

		Logger.getInstance().writeDevToLog("LibFetchRow(): <<<<< %1$s", returnCode.argvalue);

		return o;
	}

	/**
	 * Looks up the sqlite_master type of the named object and reports it through tableType, which
	 * starts as Table and is set to Table when the type is "table".
	 */
	public int libTableType(Sql3Connection connection, String tableName, RefObject<TableType> tableType) {
		String tblName;
		int returncode = 0;
		String tblType = null, sql3Stmt = "";

		tableType.argvalue = TableType.Table;

		Logger.getInstance().writeDevToLog("LibTableType() >>>>> table - %1$s", tableName);

		// For a null or empty name the statement stays empty and is still passed to libFetchRow,
		// whose failure code is then returned.
		if (DotNetToJavaStringHelper.isNullOrEmpty(tableName) == false) {
			tblName = tableName.toUpperCase();
			sql3Stmt = String.format("SELECT type FROM sqlite_master WHERE upper(name) = '%1$s';",
					tblName.replace("'", "''"));
		}

		Logger.getInstance().writeSupportToLog(true, "STMT: \t%1$s", sql3Stmt);

		RefObject<Integer> returncodeRef = new RefObject<Integer>(returncode);
		tblType = (String) libFetchRow(connection, sql3Stmt, Sql3Type.SQL3TYPE_STR, returncodeRef);
		returncode = returncodeRef.argvalue;

		if (tblType != null && tblType.equals("table"))
			tableType.argvalue = TableType.Table;

		if (returncode == SQLiteErrorCode.Done.getValue())
			Logger.getInstance().writeDevToLog("LibTableType(): table %1$s does not exist", tableName);

		if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) >= 0) {
			if (returncode == 0)
				Logger.getInstance().writeDevToLog("LibTableType(): <<<<< table type is %1$s", tableType.argvalue);
			else
				Logger.getInstance().writeDevToLog("LibTableType(): <<<<< FAILED, retcode = %1$s", returncode);
		}
		return returncode;
	}

	/**
	 * Runs a statement that returns no rows with execSQL; dispStmt only controls whether the text
	 * is written to the support log.
	 */
	public int libExecuteImmed(String cmdbuf, boolean dispStmt, Sql3Connection pConnection) {
		int retcode = 0;

		Logger.getInstance().writeDevToLog("LibExecuteImmed(): >>>>> ");

		if (dispStmt == true)
			Logger.getInstance().writeSupportToLog(true, "STMT : %1$s", cmdbuf);

		try {
			pConnection.connectionHdl.execSQL(cmdbuf);
		} catch (Exception ex) {
			retcode = getErrorCodeFromException(ex);
			pConnection.errorCode = retcode;
			pConnection.exception = ex;
		}

		if (retcode != 0) {
			Logger.getInstance().writeDevToLog("LibExecuteImmed():sqCommand.ExecuteReader() FAILED");
			// Failures are copied into the gateway's last-error fields before returning.
			libErrorhandler(pConnection);
		} else
			Logger.getInstance().writeDevToLog("LibExecuteImmed(): <<<<<  retcode = %1$s", retcode);

		return retcode;

	}

	/**
	 * Compiles sql3Stmt.buf into sql3Stmt.sqliteStatement for later binding and execution.
	 */
	public int libPrepare(Sql3Connection pConnection, Sql3Stmt sql3Stmt, Sql3Cursor sql3Cursor) {
		int retcode = 0;

		Logger.getInstance().writeDevToLog("LibPrepare(): >>>>>");

		try {
			// Releasing first closes any cursor and compiled statement left from an earlier
			// prepare of the same Sql3Stmt before the field is overwritten.
			libReleaseStmt(sql3Stmt);
			sql3Stmt.sqliteStatement = pConnection.connectionHdl.compileStatement(sql3Stmt.buf);
		} catch (Exception ex) {
			retcode = getErrorCodeFromException(ex);
			pConnection.errorCode = retcode;
			pConnection.exception = ex;
		}

		if (retcode == 0) {
			sql3Stmt.isPrepared = true;
		} else
			libErrorhandler(pConnection);

		Logger.getInstance().writeDevToLog("LibPrepare(): <<<<< retcode = %1$s", retcode);
		return retcode;
	}

	/**
	 * Binds each sqlda variable to the compiled statement by position, skipping time-part
	 * variables (partOfDateTime -2) and, for inserts, ROWID variables. The statement must already
	 * be prepared, because its bindings are cleared first.
	 */
	public int libBindParams(Sql3Stmt sql3Stmt, Sql3Sqlda sqlda, Sql3Connection pConnection, boolean isInsert) {
		int i, sqlVarIdx;
		long bindSqld, sqldWithoutTimeParts;

		int returnCode = 0;
		long rowIdCount;

		boolean inputParams;
		Sql3SqlVar sqlVar = null;

		if (sqlda == null || sqlda.sqld == 0)
			inputParams = false;
		else
			inputParams = true;

		long TimePartCnt = 0;
		int rowid = 0;

		if (inputParams) {
			Logger.getInstance().writeDevToLog("LibBindParams(): >>>>> stmt name = %1$s", sql3Stmt.name);

			for (i = 0; i < sqlda.sqld; i++) {
				if (sqlda.sqlVars.get(i).partOfDateTime == -2)
					TimePartCnt++;

				if (sqlda.sqlVars.get(i).sqlType == Sql3Type.SQL3TYPE_ROWID && isInsert)
					rowid++;
			}

			// The number of values bound is sqld minus time parts minus skipped rowids; with sqld
			// 4, one time part and one insert rowid, bindSqld is 2.
			sqldWithoutTimeParts = sqlda.sqld - TimePartCnt;

			rowIdCount = rowid;
			try {

				bindSqld = sqldWithoutTimeParts - rowIdCount;

				sql3Stmt.sqliteStatement.clearBindings();

				// i is the bind position, sqlVarIdx the 1-based variable index; time parts are not bound
				for (i = 1, sqlVarIdx = 1; i <= bindSqld; sqlVarIdx++) {

					sqlVar = sqlda.sqlVars.get(sqlVarIdx - 1);
					if (sqlVar.partOfDateTime == -2)
						continue;

					if (sqlVar.sqlType == Sql3Type.SQL3TYPE_ROWID && isInsert)
						continue;
					else {
						// A nullIndicator of 1 binds SQL NULL whatever the affinity.
						if (sqlVar.nullIndicator == 1) {
							sql3Stmt.sqliteStatement.bindNull(i);
							i++;
						} else {
							// The bind call follows the column's type affinity, not sqlType, so
							// sqlData must hold a value that fits it: byte[] for NONE, Long for
							// NUMERIC, and text that parses as a number for INTEGER and REAL.
							switch (sqlVar.typeAffinity) {
							case TYPE_AFFINITY_TEXT:
								if (sqlVar.sqlType != Sql3Type.SQL3TYPE_DBTIMESTAMP
										&& sqlVar.sqlType != Sql3Type.SQL3TYPE_BYTES
										&& sqlVar.sqlType != Sql3Type.SQL3TYPE_DBDATE
										&& sqlVar.sqlType == Sql3Type.SQL3TYPE_DBTIME) {
								}
								if (sqlVar.sqlType == Sql3Type.SQL3TYPE_WSTR) {
									sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
								} else if (sqlVar.sqlType == Sql3Type.SQL3TYPE_STR) {
									// For STR values the data is also copied into sqlData1 before
									// binding.
									sqlVar.sqlData1 = sqlVar.sqlData;
									sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
								} else {
									sql3Stmt.sqliteStatement.bindString(i, sqlVar.sqlData.toString());
								}
								break;
							case TYPE_AFFINITY_NONE:
								sql3Stmt.sqliteStatement.bindBlob(i, (byte[]) sqlVar.sqlData);
								break;
							case TYPE_AFFINITY_NUMERIC:
								sql3Stmt.sqliteStatement.bindLong(i, (Long) sqlVar.sqlData);
								break;
							case TYPE_AFFINITY_INTEGER:

								if (sqlVar.sqlType == Sql3Type.SQL3TYPE_BOOL) {
									// A boolean binds 1 only when its text is exactly "1"; any
									// other value, including "true", binds 0.
									if (sqlVar.sqlData.toString().equals("1"))
										sql3Stmt.sqliteStatement.bindLong(i, 1);
									else
										sql3Stmt.sqliteStatement.bindLong(i, 0);
								} else {
									sql3Stmt.sqliteStatement.bindLong(i, Long.valueOf(sqlVar.sqlData.toString()));
								}
								break;
							case TYPE_AFFINITY_REAL:
								sql3Stmt.sqliteStatement.bindDouble(i, Double.parseDouble(sqlVar.sqlData.toString()));
								break;
							}
							// The bind position advances after every non-null variable, including
							// one whose affinity matches no case.
							i++;
						}
					}
				}
			} catch (Exception ex) {
				returnCode = getErrorCodeFromException(ex);
				pConnection.errorCode = returnCode;
				pConnection.exception = ex;
				Logger.getInstance().writeDevToLog("LibBindParams(): Binding failed for Type Affinity %1$s",
						sqlVar.typeAffinity);
			}
			Logger.getInstance().writeDevToLog("LibBindParams(): <<<<<");
		}
		return returnCode;
	}
	/**
	 * Builds the selection arguments from the input variables, skipping time parts.
	 */
	public String[] libSelectionArg(Sql3Sqlda sqlda, Sql3Stmt sql3Stmt) {

		int i, sqlVarIdx;
		long bindSqld;
		long TimePartCnt = 0;
		for (i = 0; i < sqlda.sqld; i++) {
			if (sqlda.sqlVars.get(i).partOfDateTime == -2)
				TimePartCnt++;
		}

		bindSqld = sqlda.sqld - TimePartCnt;
		sqlVarIdx = 0;
		String[] selectionArg = new String[(int) (bindSqld)];

		for (i = 0; i < sqlda.sqld; i++) {
			if (sqlda.sqlVars.get(i).partOfDateTime == -2)
				continue;

			String str;
			if (sqlda.sqlVars.get(i).typeAffinity == TypeAffinity.TYPE_AFFINITY_NONE) {
				str = new String((byte[]) sqlda.sqlVars.get(i).sqlData);
			} else {
				str = sqlda.sqlVars.get(i).sqlData.toString();
			}

			selectionArg[sqlVarIdx++] = str;
		}

		return selectionArg;
	}

	/**
	 * Does nothing for a statement that was never prepared; otherwise it closes and drops both the
	 * cursor and the compiled statement and clears both flags. It always returns 0.
	 */
	public int libReleaseStmt(Sql3Stmt sql3Stmt) {
		int retcode;

		retcode = 0;

		if (sql3Stmt.isPrepared) {
			if (sql3Stmt.cursor != null) {
				sql3Stmt.cursor.close();
				sql3Stmt.cursor = null;
			}

			if (sql3Stmt.sqliteStatement != null) {
				sql3Stmt.sqliteStatement.clearBindings();
				sql3Stmt.sqliteStatement.close();
				sql3Stmt.sqliteStatement = null;
			}
			sql3Stmt.isPrepared = false;
			sql3Stmt.isOpen = false;
		}
		return retcode;
	}

	/**
	 * Binds the sqlda into the prepared statement and executes it. noOfUpdatedRecords becomes 1
	 * whenever execute does not throw, whatever number of rows the statement changed.
	 */
	public int libExecuteWithParamsForUpdate(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection,
			RefObject<Integer> noOfUpdatedRecords, boolean isInsert) {
		int retcode;
		noOfUpdatedRecords.argvalue = 0;

		Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");

		if (Logger.getInstance().getLogLevel().compareTo(LogLevels.SUPPORT) >= 0)
			Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);

		retcode = libBindParams(pSQL3Stmt, sqlda, pConnection, isInsert);
		if (retcode != 0) {
			// These two log lines are written only when the level is exactly DEVELOPMENT.
			if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) == 0)
				Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
			libErrorhandler(pConnection);
		} else {
			try {
				pSQL3Stmt.sqliteStatement.execute();
				noOfUpdatedRecords.argvalue = 1;
			} catch (Exception ex) {
				retcode = getErrorCodeFromException(ex);
				pConnection.errorCode = retcode;
				pConnection.exception = ex;
			}

			if (retcode == 0) {
				pSQL3Stmt.isPrepared = true;
				pSQL3Stmt.isOpen = true;
			} else
				libErrorhandler(pConnection);

			if (Logger.getInstance().getLogLevel().compareTo(LogLevels.DEVELOPMENT) == 0)
				Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
		}
		return retcode;
	}

	/**
	 * Runs the statement text through rawQuery with text arguments instead of the compiled
	 * statement, leaving a cursor on the first row. noOfUpdatedRecords becomes 1 when the query
	 * does not throw.
	 */
	public int libExecuteWithParams(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection,
			RefObject<Integer> noOfUpdatedRecords, boolean isInsert) {
		int retcode = 0;
		noOfUpdatedRecords.argvalue = 0;
		Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");

		Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);

		// Arguments are built by libSelectionArg, so this path binds no typed values; every
		// parameter reaches SQLite as text.
		String[] selectionArg = libSelectionArg(sqlda, pSQL3Stmt);
		if (retcode != 0) {

			Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
			libErrorhandler(pConnection);
		} else {
			try {

				pSQL3Stmt.cursor = pConnection.connectionHdl.rawQuery(pSQL3Stmt.buf, selectionArg);
				pSQL3Stmt.cursor.moveToFirst();
				noOfUpdatedRecords.argvalue = 1;
			} catch (Exception ex) {
				retcode = getErrorCodeFromException(ex);
				pConnection.errorCode = retcode;
				pConnection.exception = ex;
			}

			if (retcode == 0) {
				pSQL3Stmt.isPrepared = true;
				pSQL3Stmt.isOpen = true;
			} else
				libErrorhandler(pConnection);
			Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
		}

		return retcode;
	}

	/**
	 * Reads the row id of the most recent insert on this connection, returning 0 when the lookup
	 * fails or yields nothing; the error code is not passed back.
	 */
	public long libGetLastInsertRowId(Sql3Connection connection) {
		int returncode = 0;
		String sql3Stmt = "SELECT last_insert_rowid()";

		RefObject<Integer> returncodeRef = new RefObject<Integer>(returncode);
		Long lastRowId = (Long) libFetchRow(connection, sql3Stmt, Sql3Type.SQL3TYPE_ROWID, returncodeRef);
		returncode = returncodeRef.argvalue;

		return lastRowId != null ? lastRowId : 0;

	}

	/**
	 * Binds and runs the prepared insert. noOfUpdatedRecords becomes 1 only when executeInsert
	 * reports a row id greater than zero.
	 */
	public int libExecuteWithParamsForInsert(Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, Sql3Connection pConnection,
			RefObject<Integer> noOfUpdatedRecords, boolean isInsert) {
		int retcode;

		noOfUpdatedRecords.argvalue = 0;

		Logger.getInstance().writeDevToLog("LibExecuteWithParams(): >>>>> ");

		Logger.getInstance().writeSupportToLog(true, "STMT: %1$s", pSQL3Stmt.buf);

		retcode = libBindParams(pSQL3Stmt, sqlda, pConnection, isInsert);
		if (retcode != 0) {
			Logger.getInstance().writeDevToLog("LibExecuteWithParams(): LibBindParam() FAILED");
			libErrorhandler(pConnection);
		} else {
			try {

				long recordInserted = pSQL3Stmt.sqliteStatement.executeInsert();
				if (recordInserted > 0) {
					noOfUpdatedRecords.argvalue = 1;
				}
			} catch (Exception ex) {
				retcode = getErrorCodeFromException(ex);
				pConnection.errorCode = retcode;
				pConnection.exception = ex;
			}

			if (retcode != 0) {
				libErrorhandler(pConnection);
			}

			Logger.getInstance().writeDevToLog("LibExecuteWithParams(): <<<<<  retcode = %1$s", retcode);
		}

		return retcode;
	}

	/**
	 * Closes only the result cursor of an open statement; the compiled statement and isPrepared
	 * stay set so the statement can be run again.
	 */
	public int libClose(Sql3Connection pConnection, Sql3Stmt sql3Stmt) {
		int retcode = 0;
		Logger.getInstance().writeDevToLog("libClose(): >>>>> stmt name = %1$s", sql3Stmt.name);
		try {
			if (sql3Stmt.isOpen == true && sql3Stmt.cursor != null) {
				sql3Stmt.cursor.close();
				sql3Stmt.cursor = null;
			}
			// isOpen is cleared even when there was no cursor to close.
			sql3Stmt.isOpen = false;
		} catch (Exception ex) {
			retcode = getErrorCodeFromException(ex);
			pConnection.errorCode = retcode;
			pConnection.exception = ex;
		}
		Logger.getInstance().writeDevToLog("libClose(): <<<<< retcode = %1$s", retcode);
		return retcode;
	}

	/**
	 * Returns sqldata as the date text only when len is neither 6 nor 8; for those lengths, and
	 * for any other input, date is left empty. dateSize and timeVal are not read.
	 */
	public void libDateCrack(Object sqldata, RefObject<String> date, int dateSize, int len, String timeVal) {
		date.argvalue = "";

		if (len != 6 && len != 8)
			date.argvalue = (String) sqldata;

	}

	/**
	 * Publishes the connection's error code to both gateway error-code fields and builds the
	 * message text from the connection's exception.
	 */
	public void libErrorhandler(Sql3Connection sql3Connection) {
		String buf;

		sqliteGateway.lastErrCode = sql3Connection.errorCode;
		sqliteGateway.serverErrCode = sql3Connection.errorCode;

		// A wrong password gets a fixed message instead of the library's exception text.
		if (sqliteGateway.lastErrCode == SQLiteErrorCode.WrongUserPassword.getValue()) {
			buf = "Database cannot be opened. Invalid password";
		} else {
			buf = sql3Connection.exception.getMessage();
		}

		// An empty or null message leaves the previous lastErr in place, so the log then shows the
		// older text.
		if (DotNetToJavaStringHelper.isNullOrEmpty(buf) == false)
			sqliteGateway.lastErr = buf;

		Logger.getInstance().writeDevToLog("\t\t Message String: %1$s", sqliteGateway.lastErr);
	}

	/**
	 * Maps an exception to an SQLiteErrorCode value, defaulting to Error. Specific SQLCipher
	 * exception types are checked first, then the message text, so a subclass is never reported as
	 * a plain SQLiteException.
	 */
	public int getErrorCodeFromException(Exception ex) {

		int errorCode = SQLiteErrorCode.Error.getValue();

		if (ex instanceof SQLiteDatabaseCorruptException) {
			errorCode = SQLiteErrorCode.Corrupt.getValue();
		} else if (ex instanceof SQLiteAbortException) {
			errorCode = SQLiteErrorCode.Abort.getValue();
		} else if (ex instanceof SQLiteConstraintException) {
			errorCode = SQLiteErrorCode.Constraint.getValue();
		} else if (ex instanceof SQLiteDoneException) {
			errorCode = SQLiteErrorCode.Done.getValue();
		} else if (ex instanceof SQLiteFullException) {
			errorCode = SQLiteErrorCode.Full.getValue();
		} else if (ex instanceof SQLiteMisuseException) {
			errorCode = SQLiteErrorCode.Misuse.getValue();
		} else if (ex instanceof SQLiteDiskIOException) {
			errorCode = SQLiteErrorCode.IOErr.getValue();
		} else if (ex.getMessage() != null && ex.getMessage().contains("file is encrypted")) {
			errorCode = SQLiteErrorCode.WrongUserPassword.getValue();
		} else if (ex instanceof SQLiteException || (ex.getMessage() != null && ex.getMessage().contains("no such"))) {
			errorCode = SQLiteErrorCode.Error.getValue();
		} else {
			errorCode = SQLiteErrorCode.Error.getValue();
		}

		return errorCode;
	}

}
