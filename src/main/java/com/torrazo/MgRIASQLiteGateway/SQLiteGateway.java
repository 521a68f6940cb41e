package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

/**
 * Gateway that maps data-source operations onto SQLite databases. An entry in dbdTbl marks a data
 * source as open: fileOpen reuses it and fileDelete refuses to drop it. Connections are looked up
 * by the database location.
 */
public class SQLiteGateway implements ISQLGateway {

	/**
	 * Keyed by the data-source definition. fileOpen adds the entry on first open and fileClose
	 * removes it.
	 */
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	/**
	 * Keyed by DatabaseDefinition.getLocation(), which is also what dbd.databaseName holds, so
	 * either can be used for the lookup.
	 */
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

	public SqLiteLow sqliteLow = new SqLiteLow(this);

	public Object tid_Buf;

	public long sqldaNum;

	public long serverErrCode;
	public boolean saveError;
	public int lastErrCode;
	public String lastErr;

	public int sql3NotNull = 0;
	public long sql3InsRowid;
	public String sql3FloatStr;

	public String sql3PrefixBuf;

	public String statement;

	public boolean shouldLoadLibraries = true;

	@Override
	public GatewayErrorCode fileOpen(DataSourceDefinition dbh,
			DatabaseDefinition dbDefinition, String fileName, Enums.Access access,
			Enums.DbShare share, Enums.DbOpen mode,
			List<DataSourceDefinition> referencedDbhVec) throws FileNotFoundException {
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;

		int errorCode = 0;
		Sql3Dbd sql3Dbd = null;
		Enums.TableType tableType = Enums.TableType.Table;
		boolean sqlView = false;

		Logger.getInstance().writeSupportToLog(true,
				"FileOpen(): >>>>> database = %1$s, table = %2$s, share = %3$s",
				dbDefinition.getName(), fileName, share);
		Logger.getInstance()
				.writeDevToLog(
						"FileOpen(): DB_OPEN_REINDEX = %1$s",
						((mode == Enums.DbOpen.REINDEX) ? "TRUE" : "FALSE"));
		// An empty or null table name fails before any descriptor or connection is created.
		if (DotNetToJavaStringHelper.isNullOrEmpty(fileName)) {
			returnCode = GatewayErrorCode.STRING_BAD_NAME;
			Logger.getInstance().writeSupportToLog(true,
					"FileOpen(): <<<<< returnCode = %1$s\n", returnCode);
		} else {
			// try to take dbd corresponding dbh
			RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(
					sql3Dbd);
			tempRef_dbd.argvalue = dbdTbl.get(dbh);
			// A descriptor already present means this data source is open, so the open attaches to
			// it instead of rebuilding it.
			boolean first_open = (tempRef_dbd.argvalue == null);
			Sql3Dbd dbd = tempRef_dbd.argvalue;

			// if requested dbd not exist, create and fill it
			if (first_open) {
				sql3DbdAlloc(dbh);
				RefObject<Sql3Dbd> tempRef_dbd2 = new RefObject<Sql3Dbd>(
						dbd);
				tempRef_dbd2.argvalue = dbdTbl.get(dbh);
				dbd = tempRef_dbd2.argvalue;

				com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;

				sql3CheckIdentityField(dbd);

				// if table has a position key
				if (findPoskey(dbh) != null)
					dbd.isUnique = true;
				else
					dbd.isUnique = false;

				// fill fullName
				RefObject<String> tempRef_fullName = new RefObject<String>(
						dbd.fullName);

				sql3GetFullName(tempRef_fullName, dbd.fullName.length(), dbh,
						dbDefinition, fileName);
				dbd.fullName = tempRef_fullName.argvalue;

				dbd.databaseName = dbDefinition.getLocation();

				// The name is upper-cased before libTableType and fileExist see it.
				dbd.tableName = fileName.toUpperCase();

				dbd.mode = mode;
				dbd.share = share;
				dbd.arrayBufferSize = dbh.getArraySize();

				// open the database
				switch (connectDb(dbDefinition)) {
				case 14:
					Logger.getInstance()
							.writeSupportToLog(true,
									"FileOpen(): Unable to open the database file\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;
				case 27:
					Logger.getInstance().writeSupportToLog(true,
							"FileOpen(): \n");
					dbdTbl.remove(dbh);
					returnCode = GatewayErrorCode.GET_USER_PASSWORD;
					return returnCode;

				case 9998:
					Logger.getInstance().writeSupportToLog(true,
							"FileOpen(): no database name given\n");
					returnCode = GatewayErrorCode.BAD_OPEN;
					return returnCode;
				default:
					break;
				}

				// The array-size message is written only at DEVELOPMENT log level or above. The
				// else belongs to the inner if.
				if (Logger.getInstance().getLogLevel()
						.compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
					if (dbd.arrayBufferSize != -1)
						Logger.getInstance().writeDevToLog(
								"FileOpen(): array size is %1$s ",
								dbd.arrayBufferSize);
					else
						Logger.getInstance().writeDevToLog(
								"FileOpen(): array size was not specified");

				boolean checkFileExist = dbh
						.checkMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK);

				if (checkFileExist) {
					// check if the file is a table, view, upd view
					RefObject<Enums.TableType> tempRef_tableType = new RefObject<Enums.TableType>(
							tableType);
					errorCode = sqliteLow.libTableType(
							connectionTbl.get(dbd.databaseName), dbd.tableName,
							tempRef_tableType);
					tableType = tempRef_tableType.argvalue;
					// 101 is the code that filExist maps to NOT_EXIST. Here the type falls back to
					// Table so the table can be created further down.
					if (errorCode == 101) {
						// a missing table is treated as a table to be created
						errorCode = SqliteEnums.SQLiteErrorCode.Ok.getValue();
						tableType = Enums.TableType.Table;
					}
				}

				// When libTableType fails with any other code, the type check is skipped and the
				// existence check below decides the result.
				if (errorCode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
					// check the file type
					switch (tableType) {
					case Table:
						if (sqlView == true) {
							Logger.getInstance().writeDevToLog(
									"FileOpen(): table type is UPD VIEW ");
							if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.RowId
									.getValue())
								dbd.isView = false;
							else
								dbd.isView = true;
						} else {
							Logger.getInstance().writeDevToLog(
									"FileOpen(): table type is TABLE ");
							// A table addressed by unique key instead of row id is flagged as a
							// view.
							if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey
									.getValue())
								dbd.isView = true;
							else
								dbd.isView = false;
						}
						break;
					case View:
						if (!checkFileExist) {
							Logger.getInstance().writeDevToLog(
									"FileOpen(): table type is UPD VIEW ");
							if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.RowId
									.getValue())
								dbd.isView = false;
							else
								dbd.isView = true;
						} else {
							Logger.getInstance().writeDevToLog(
									"FileOpen(): table type is VIEW ");
							// A view is accepted only when findPoskey found a position key for
							// this dbh.
							if (!dbd.isUnique) {
								Logger.getInstance()
										.writeDevToLog(
												"FileOpen(): <<<<< NEED A UNIQUE INDEX ON A VIEW ");
								lastErr = "SQLite Gateway: use a unique virtual key on a view";
								returnCode = GatewayErrorCode.BAD_OPEN;
								Logger.getInstance().writeSupportToLog(true,
										"FileOpen(): <<<<< returnCode = %1$s\n",
										returnCode);
								return returnCode;
							} else
								dbd.isView = true;
						}
						break;
					default:
						Logger.getInstance().writeDevToLog(
								"FileOpen(): table type is UNKNOWN ");
						Logger.getInstance().writeSupportToLog(true,
								"FileOpen(): <<<<< returnCode = %1$s\n",
								returnCode);
						returnCode = GatewayErrorCode.BAD_OPEN;
						return returnCode;
					}
				}

				// posLen is computed before the table is known to exist or is created.
				dbd.posLen = getPosSize(dbd);

				if (DotNetToJavaStringHelper
						.isNullOrEmpty(dbd.databaseName) == false) {
					if (dbh.checkMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK))
						errorCode = fileExist(dbd);
					else
						errorCode = 0;

					if (errorCode == 0) {
						returnCode = GatewayErrorCode.forValue(0);
					} else {
						// Only a missing object leads to creation. Other non-zero codes fail with
						// BAD_CREATE.
						if (errorCode == 101) {
							// a missing view cannot be created
							if (dbh.checkMask(DataSourceDefinition.DbhMask.FILE_TYPE_VIEW_MASK)) {
								returnCode = GatewayErrorCode.FILE_IS_VIEW;
							} else {
								errorCode = filCreate(dbd, referencedDbhVec, dbDefinition);
								if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey
										.getValue())
									dbd.isView = true;

								if (errorCode == 0) {
									returnCode = GatewayErrorCode.forValue(0);
									// table is created, add its indexes
									if(mode != Enums.DbOpen.REINDEX)
									{
										errorCode = addIndexes(dbd,
												SqliteEnums.IndexingMode.CREATE_MODE, false);
									}
									else
									{
										errorCode = addIndexes(dbd,
												SqliteEnums.IndexingMode.REINDEX_OPEN_MODE, false);
									}
									if (errorCode != 0)
										returnCode = GatewayErrorCode.BAD_CREATE;
								} else
									// file creation failed
									returnCode = GatewayErrorCode.BAD_CREATE;
							}
						} else
							// error returned by find table in the database
							returnCode = GatewayErrorCode.BAD_CREATE;

					}
				} else
					// databaseName is empty
					returnCode = GatewayErrorCode.BAD_CREATE;

			}
			else {
				// attach the new data source to the already open file
				RefObject<Sql3Dbd> tempRef_dbd3 = new RefObject<Sql3Dbd>(
						dbd);
				tempRef_dbd3.argvalue = dbdTbl.get(dbh);
				dbd = tempRef_dbd3.argvalue;
				dbd.share=share;
				com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;
				returnCode = GatewayErrorCode.forValue(0);
			}

			// Only READ changes dbd.access here. Other access values leave the descriptor's
			// current value, including on a reattached descriptor.
			if (access == Enums.Access.READ)
				dbd.access = Enums.Access.READ;

			// Read access and local temp tables never take a physical lock.
			if ((access == Enums.Access.READ) || dbd.isLoaclTempTable())
				dbd.isPhysicalLock = false; // no physical lock for read access
											// or a local temp table

			// reindex in open
			if ((returnCode.getValue()) == 0 && (mode.compareTo(Enums.DbOpen.REINDEX))>=0) {
				// If the drop fails, the error is kept through saveError, but the open still
				// reports success.
				if (dropIndexes(dbd) != 0) {
					saveError = true;
					lastErrCode = 0;
					serverErrCode = 0;
					returnCode = GatewayErrorCode.forValue(0);
				}
			}

			Logger.getInstance().writeSupportToLog(true,
					"FileOpen(): <<<<< returnCode = %1$s\n", returnCode);
		}
		return returnCode;

	}

	@Override
	public final GatewayErrorCode trans(int transmode) {
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;

		Logger.getInstance().writeSupportToLog(true,
				"Trans(): >>>>> transmode = %1$s", transmode);

		// apply the transaction mode to all opened connections
		for (Map.Entry<String, Sql3Connection> entry : connectionTbl.entrySet()) {
			Sql3Connection connection = entry.getValue();
			if (connection.connectionHdl != null) {
				switch (TransactionModes.forValue(transmode)) {
				case OPEN_WRITE:
					Logger.getInstance().writeSupportToLog(true,
							"Trans(): OPEN_WRITE");
					try {
						connection.connectionHdl.beginTransaction();
						break;
					} catch (SQLiteException e) {
						returnCode = GatewayErrorCode.TRANSACTION_OPEN;
						break;
					}
				case OPEN_READ:
					Logger.getInstance().writeSupportToLog(true,
							"Trans(): OPEN_READ");
					// Unlike OPEN_WRITE, an SQLiteException here is not caught and propagates to
					// the caller.
					connection.connectionHdl.beginTransaction();
					break;
				case COMMIT:
					// COMMIT and ABORT do nothing on a connection that has no open transaction.
					if (connection.connectionHdl.inTransaction()) {
						Logger.getInstance().writeSupportToLog(true,
								"Trans(): COMMIT");
						try {
							connection.connectionHdl.setTransactionSuccessful();
							connection.connectionHdl.endTransaction();
						} catch (SQLiteException e) {
							returnCode = GatewayErrorCode.TRANSACTION_COMMIT;
						}
					}
					break;
				case ABORT:
					if (connection.connectionHdl.inTransaction()) {
						Logger.getInstance().writeSupportToLog(true,
								"Trans(): ROLLBACK");
						serverErrCode = 0;

						// release statements still in use before rolling back
						for (int i = 0; i < stmtTbl.size(); i++) {
							Sql3Stmt sql3Stmt = stmtTbl.get(i);
							if (sql3Stmt.inUse)
								sqliteLow.libReleaseStmt(sql3Stmt);
						}

						try {
							// Ending without setTransactionSuccessful rolls the transaction back.
							connection.connectionHdl.endTransaction();
						} catch (SQLiteException e) {
							returnCode = GatewayErrorCode.TRANSACTION_ABORT;
						}
					}
					break;
				// An unrecognised mode leaves returnCode as ANY.
				default:
					break;
				}
			}
		}

		Logger.getInstance().writeSupportToLog(true,
				"Trans(): <<<<< returnCode = %1$s\n", returnCode);
		return returnCode;

	}

	@Override
	public final GatewayErrorCode filExist(DataSourceDefinition dbh,
			DatabaseDefinition dbDefinition, String fname) {
		GatewayErrorCode code = GatewayErrorCode.ANY;
		GatewayErrorCode retcode = GatewayErrorCode.ANY;
		String fullName = "";
		int errcode;

		Logger.getInstance()
				.writeSupportToLog(true,
						"FilExist(): >>>>> database = %1$s, file : %2$s",
						dbDefinition.getName(), fname);

		// try to open the database
		int returnCode = connectDb(dbDefinition);
		if (returnCode == 9998) {
			Logger.getInstance().writeSupportToLog(true,
					"FilExist(): <<<<< no database name given\n");
			retcode = GatewayErrorCode.BAD_OPEN;
		} else if (returnCode == 27)
		{
			Logger.getInstance().writeSupportToLog(true, "FilExist(): \n");
			retcode = GatewayErrorCode.GET_USER_PASSWORD;
		} else if (!Sql3CheckTableName(fname)) {
			lastErr = "SQLite: Table name too long";
			Logger.getInstance().writeDevToLog(
					"FilExist(): <<<<< Table name : %1$s\n too long", fname);
			retcode = GatewayErrorCode.BAD_OPEN;
		} else if (dbDefinition.getLocation().length() > 260) {
			lastErr = "SQLite: database name is too long, maximum is %d characters";
			Logger.getInstance()
					.writeSupportToLog(
							true,
							"FilExist(): <<<<< SQLite: database name is too long, maximum is %d characters\n",
							260);
			retcode = GatewayErrorCode.BAD_OPEN;
		} else {
			// fill fullName
			RefObject<String> fullNameRef = new RefObject<String>(fullName);
			sql3GetFullName(fullNameRef, fullName.length(), dbh, dbDefinition,
					fname);

			String fullName1 = fullNameRef.argvalue;

			errcode = sqliteLow.libFilExist(
					connectionTbl.get(dbDefinition.getLocation()), fullName1);
			// Existence is reported as ANY and a missing object as NOT_EXIST. Any other code
			// becomes BAD_OPEN.
			if (errcode == 0) {
				retcode = GatewayErrorCode.ANY;
				Logger.getInstance().writeDevToLog(
						"FilExist(): file : %1$s EXISTS", fullName1);
			}
			else if (errcode == 101) {
				Logger.getInstance().writeDevToLog(
						"FilExist(): file : %1$sDOES NOT EXIST", fullName1);
				retcode = GatewayErrorCode.NOT_EXIST;
			} else {
				Logger.getInstance().writeDevToLog(
						"FilExist(): file : %1$s sqlcode = %2$s", fullName1,
						errcode);
				retcode = GatewayErrorCode.BAD_OPEN;
			}

			Logger.getInstance().writeSupportToLog(true,
					"FilExist(): <<<<< retcode = %1$s\n", retcode);
		}

		return retcode;
	}

	@Override
	public final GatewayErrorCode fileDelete(DataSourceDefinition dbh,
			DatabaseDefinition dbDefinition, String fname) {
		GatewayErrorCode code = GatewayErrorCode.ANY;
		GatewayErrorCode retcode = GatewayErrorCode.ANY;
		String fullName = "";
		Sql3Dbd sql3Dbd = null;

		Logger.getInstance().writeSupportToLog(true,
				"FilDel(): >>>>> database = %1$s, file = %2$s",
				dbDefinition.getName(), fname);

		// cannot remove a view
		if (dbh.checkMask(DataSourceDefinition.DbhMask.FILE_TYPE_VIEW_MASK)) {
			lastErr = "SQLite: A view can not be drop";
			Logger.getInstance().writeSupportToLog(true,
					"FilDel(): <<<<< SQLite: A view can not be drop");
			retcode = GatewayErrorCode.CANNOT_REMOVE;
		} else {
			// try to open the database
			int returnCode = connectDb(dbDefinition);
			if (returnCode == 9998) {
				Logger.getInstance().writeSupportToLog(true,
						"FilDel(): <<<<< no database name given");
				retcode = GatewayErrorCode.CANNOT_REMOVE;
			} else if (returnCode == 27) {
				Logger.getInstance().writeSupportToLog(true, "FilDel(): \n");
				retcode = GatewayErrorCode.GET_USER_PASSWORD;
			} else {
				RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(
						sql3Dbd);
				tempRef_dbd.argvalue = dbdTbl.get(dbh);
				Sql3Dbd dbd = tempRef_dbd.argvalue;
				// an opened file cannot be removed
				if (dbd == null) {
					if (!Sql3CheckTableName(fname)) {
						lastErr = "SQLite: Table name too long";
						retcode = GatewayErrorCode.CANNOT_REMOVE;
					} else if (dbDefinition.getLocation().length() > 260) {
						lastErr = "SQLite: database name is too long, maximum is %d characters";
						Logger.getInstance()
								.writeSupportToLog(
										true,
										"FilDel(): <<<<< SQLite: database name is too long, maximum is %d characters\n",
										260);
						retcode = GatewayErrorCode.CANNOT_REMOVE;
					} else {
						// fill fullName
						RefObject<String> fullNameRef = new RefObject<String>(
								fullName);
						sql3GetFullName(fullNameRef, fullName.length(), dbh,
								dbDefinition, fname);
						String fullName1 = fullNameRef.argvalue;

						// delete the file
						int errcode = sql3DropObject(
								connectionTbl.get(dbDefinition.getLocation()),
								fullName1);

						//verify there are no errors
						switch (SqliteEnums.SQLiteErrorCode.forValue((int)this.serverErrCode))
						{
								case Busy:
								case Locked:
									retcode = GatewayErrorCode.FILE_LOCKED;
									break;
								case ReadOnly:
									retcode = GatewayErrorCode.READ_ONLY;
									break;
								case Constraint:
									retcode = GatewayErrorCode.CONSTRAINT_FAIL;
									break;
								case Ok:
									if(errcode == 1)
									{
										retcode = GatewayErrorCode.UPDATE_FAIL;
									}
									else
									{
										retcode = GatewayErrorCode.forValue(0);
									}
									break;
								case Full:
									retcode = GatewayErrorCode.UPDATE_FAIL;
									lastErr = "SQL3 Gateway: Insufficient Memory Error.";
									break;
								default:
									retcode = GatewayErrorCode.UPDATE_FAIL;
									break;

						}

						Logger.getInstance().writeSupportToLog(true,
								"FilDel(): <<<<< retcode = %1$s\n", retcode);
					}
				} else
					retcode = GatewayErrorCode.CANNOT_REMOVE;
			}
		}

		return retcode;

	}

	@Override
	public final GatewayErrorCode filRecCount(DataSourceDefinition dbh,
			RefObject<Integer> count) {
		// record count is not provided, always 0
		count.argvalue = 0;
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}

	@Override
	public final GatewayErrorCode fileClose(DataSourceDefinition dbh) {
		Sql3Dbd sql3Dbd = null;

		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

		// try to take descriptor corresponding dbh
		// if descriptor doesn't exist it's internal problem
		RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(sql3Dbd);
		tempRef_dbd.argvalue = dbdTbl.get(dbh);
		// dbd is dereferenced without a check, so closing a dbh that was never opened throws
		// NullPointerException.
		Sql3Dbd dbd = tempRef_dbd.argvalue;

		Logger.getInstance().writeSupportToLog(true,
				"FileClose(): >>>>> file : %1$s", dbd.fullName);

		// Indexes dropped by a REINDEX open are rebuilt here, before the descriptor is removed.
		// retcode stays 0 whatever addIndexes returns.
		if (dbd.mode == Enums.DbOpen.REINDEX) {
			com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition = dbh;
			addIndexes(dbd, SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE,false);
		}
		dbdTbl.remove(dbh);

		Logger.getInstance().writeSupportToLog(true,
				"FileClose(): <<<<< retcode = %1$s\n", retcode);
		return retcode;
	}

}
