package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaDateHelper;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DateType;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.SQLiteErrorCode;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.Sql3Type;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.TypeAffinity;
import com.torrazo.richclient.local.data.gatewaytypes.CursorMode;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums.FldStorage;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.sqlcipher.database.SQLiteException;

/**
 * Gateway that maps data-source operations onto SQLite databases. An entry in dbdTbl marks a data
 * source as open: fileOpen reuses it and fileDelete refuses to drop it. Connections are looked up
 * by the database location.
 *
 * Each adapter cursor has a GatewayCursor in gatewayCursorTbl; its cursors and statements are
 * indexes into cursorTbl and stmtTbl, 9999 meaning none is assigned. The statement builders write
 * their result into the shared statement field, so each result is read before the next build.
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

	// upon db error - the server error code is saved here
	public long serverErrCode;
	public boolean saveError;
	public int lastErrCode;
	// last error message
	public String lastErr;

	// value of the NOT_NULL null indicator
	public int sql3NotNull = 0;
	public long sql3InsRowid;
	public String sql3FloatStr;

	// only JOIN cursors prefix each db with its identifier; for all other cursors the prefix is ""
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

				dbd.DataSourceDefinition = dbh;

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
					dbdTbl.remove(dbh);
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
					dbdTbl.remove(dbh);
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
					if (errorCode == SqliteEnums.SQLiteErrorCode.Done.getValue()) {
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
						returnCode = GatewayErrorCode.ANY;
					} else {
						// Only a missing object leads to creation. Other non-zero codes fail with
						// BAD_CREATE.
						if (errorCode == SqliteEnums.SQLiteErrorCode.Done.getValue()) {
							// a missing view cannot be created
							if (dbh.checkMask(DataSourceDefinition.DbhMask.FILE_TYPE_VIEW_MASK)) {
								returnCode = GatewayErrorCode.FILE_IS_VIEW;
							} else {
								errorCode = filCreate(dbd, referencedDbhVec, dbDefinition);
								if (dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey
										.getValue())
									dbd.isView = true;

								if (errorCode == 0) {
									returnCode = GatewayErrorCode.ANY;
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
				dbd.DataSourceDefinition = dbh;
				returnCode = GatewayErrorCode.ANY;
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
					returnCode = GatewayErrorCode.ANY;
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
		} else if (returnCode == SqliteEnums.SQLiteErrorCode.WrongUserPassword.getValue())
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
			else if (errcode == SqliteEnums.SQLiteErrorCode.Done.getValue()) {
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
			} else if (returnCode == SqliteEnums.SQLiteErrorCode.WrongUserPassword.getValue()) {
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
										retcode = GatewayErrorCode.ANY;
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
		return GatewayErrorCode.ANY;
	}

	@Override
	public final GatewayErrorCode fileClose(DataSourceDefinition dbh) {
		Sql3Dbd sql3Dbd = null;

		GatewayErrorCode retcode = GatewayErrorCode.ANY;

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
			dbd.DataSourceDefinition = dbh;
			addIndexes(dbd, SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE,false);
		}
		dbdTbl.remove(dbh);

		Logger.getInstance().writeSupportToLog(true,
				"FileClose(): <<<<< retcode = %1$s\n", retcode);
		return retcode;
	}


  /**
   * Prepares the SQLite3 cursor.
   *
   */
  public final GatewayErrorCode crsrPrepare(GatewayAdapterCursor dbCrsr, DatabaseDefinition dbDefinition) {

    GatewayErrorCode retCode = GatewayErrorCode.ANY;
    Sql3Dbd dbd = null;
    GatewayCursor crsr;

    Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): >>>>> database = %1$s, key Name = %2$s", dbDefinition.getLocation(),
        dbCrsr.getDefinition().Key == null ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());

    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(dbd);
    boolean isDbd = dbdTbl.size() != 0 && (dbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) != null;
    dbd = dbdRef.argvalue;

    if (isDbd) {
      Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): table = %1$s", dbd.tableName);
    }

    // init cursor
    crsr = initGatewayCursor(dbCrsr);
    crsr.numOfBlobs = dbCrsr.getDefinition().getBlobs();
    Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): number of blobs = %1$s", crsr.numOfBlobs);

    RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
    boolean cond = dbdTbl.size() != 0 && (tempRef_dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition)) != null;
    dbd = tempRef_dbd.argvalue;

    if (cond) {
      Logger.getInstance().writeDevToLog("CrsrPrepare(): table = %1$s", dbd.tableName);
    }

    int xtra = countExtraFlds(dbCrsr);

    /* allocate the sqlda structs */
    crsr.output = new Sql3Sqlda(this);
    // One output entry per cursor field plus the extra fields. For example, 5 fields with 2 extra
    // gives 7 entries.
    crsr.output.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size() + xtra);

    // The data source must already be registered in dbdTbl, since posLen is read from dbd. All
    // three position buffers share that length.
    crsr.currPos.alloc(dbd.posLen);
    crsr.lastPos.alloc(dbd.posLen);
    crsr.dbPosBuf = new byte[dbd.posLen];

    Logger.getInstance().writeDevToLog("CrsrPrepare(): crsr.PosKey.Name = %1$s", crsr.posKey == null ? "NoKey" : crsr.posKey.getKeyDBName());

    statement = "";
    RefObject<String> tempRef_statement = new RefObject<String>(statement);
    // Statement text is passed back through the shared statement field. It is copied into the
    // cursor right after each build so the next build can reuse the field.
    buildFieldListStmt(dbCrsr, tempRef_statement, false);
    statement = tempRef_statement.argvalue;
    crsr.stmtFields = statement;

    // Reset so that stmtExtraFields receives only what this call leaves in statement.
    statement = "";
    buildExtraFieldsStmt(dbCrsr, null);
    crsr.stmtExtraFields = statement;

    crsr.stmtAllTables = dbd.tableName;

    crsr.stmtAllTablesWithOtimizer = dbd.tableName;

    // Set the allChkKeySegsInDataView flag for each key
    if (dbCrsr.getDefinition().isFlagSet(CursorProperties.KEY_CHECK)) {
      Logger.getInstance().writeDevToLog("CrsrPrepare(): db_crsr has key check");
      crsr.allChkKeySegsInDataView = new ArrayList<Boolean>(dbCrsr.getDefinition().DataSourceDefinition.Keys.size());
      for (int keyIdx = 0; keyIdx < dbCrsr.getDefinition().DataSourceDefinition.Keys.size(); keyIdx++) {
        DBKey key = dbCrsr.getDefinition().DataSourceDefinition.Keys.get(keyIdx);
        // Only unique-mode keys can get a true entry. A segment outside the cursor's fields
        // changes that only when the data source is a view.
        if (key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) {
          crsr.allChkKeySegsInDataView.add(true);
          for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
            DBSegment seg = key.Segments.get(segIdx);
            DBField fld = seg.getField();
            if (!sql3IsDbCrsrField(dbCrsr, fld)) {
              if (dbd != null && dbd.isView) {
                crsr.allChkKeySegsInDataView.set(keyIdx, false);
                break;
              }
            }
          }
        } else {
          crsr.allChkKeySegsInDataView.add(false);
        }
      }
    }

    crsr.output.sql3SqldaOutput(dbCrsr);

    Logger.getInstance().writeSupportToLog(true, "CrsrPrepare(): <<<<< retcode = %1$s\n", retCode);
    return retCode;

  }

  /**
   * Releases the SQLite cursor resources.
   *
   */
  public final GatewayErrorCode crsrRelease(GatewayAdapterCursor dbCrsr) {

    GatewayCursor crsr = null;
    Sql3Dbd dbd = null;
    GatewayErrorCode retcode = GatewayErrorCode.ANY;

    int segs;

    Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): >>>>> ");

    RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
    // The cursor must have been prepared first. An unknown cursor gives a null crsr here.
    tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
    crsr = tempRef_crsr.argvalue;
    RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
    tempRef_dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    dbd = tempRef_dbd.argvalue;

    crsr.inUse = false;

    // Statements are freed before the sqlda buffers and SQLite cursors they may use.
    freeStatements(crsr);

    if (crsr.output != null) {
      crsr.output.sql3SqldaFree();
    }
    if (crsr.input != null) {
      crsr.input.sql3SqldaFree();
    }
    if (crsr.ranges != null) {
      crsr.ranges.sql3SqldaFree();
    }
    if (crsr.key != null) {
      crsr.key.sql3SqldaFree();
    }
    if (crsr.startPos != null) {
      crsr.startPos.sql3SqldaFree();
    }
    if (crsr.searchKey != null) {
      crsr.searchKey.sql3SqldaFree();
    }
    if (crsr.gcurrInput != null) {
      crsr.gcurrInput.sql3SqldaFree();
    }
    if (crsr.gcurrOutput != null) {
      crsr.gcurrOutput.sql3SqldaFree();
    }
    if (crsr.update != null) {
      crsr.update.sql3SqldaFree();
    }

    // 9999 marks an unallocated cursor
    if (crsr.cGcurr != 9999) {
      Sql3CursorRelease(crsr.cGcurr);
    }
    if (crsr.cGkey != 9999) {
      Sql3CursorRelease(crsr.cGkey);
    }
    if (crsr.cInsert != 9999) {
      Sql3CursorRelease(crsr.cInsert);
    }
    if (crsr.cRead != 9999) {
      Sql3CursorRelease(crsr.cRead);
    }
    if (crsr.cRange != 9999) {
      Sql3CursorRelease(crsr.cRange);
    }

    Logger.getInstance().writeDevToLog("CrsrRelease(): freeing gateway cursor statements");
    Logger.getInstance().writeDevToLog("CrsrRelease(): keyDbName - %1$s",
        dbCrsr.getDefinition().Key == null ? "No key" : dbCrsr.getDefinition().Key.getKeyDBName());
    // Slot count example: a sort key with 3 segments clears 4 startpos entries, because the key
    // adds one extra slot. With only posKey there is one slot per segment. With neither, one slot
    // is cleared. Views and tables count the same.
    if (dbCrsr.getDefinition().Key != null) {
      if (dbd.isView) {
        DBKey sortkey = dbCrsr.getDefinition().Key;
        segs = sortkey.Segments.size() + 1;
      } else {
        segs = dbCrsr.getDefinition().Key.Segments.size() + 1;
      }
    } else {
      if (crsr.posKey != null) {
        DBKey poskey = crsr.posKey;

        segs = poskey.Segments.size();
      } else {
        segs = 1;
      }
    }
    Logger.getInstance().writeDevToLog("CrsrRelease(): freeing startpos for %1$s segments", segs);
    if (segs > 0) {
      for (int i = 0; i < segs; i++) {
        // stmtStartpos must already hold at least segs entries, or set throws.
        crsr.stmtStartpos.set(i, "");
      }
    }

    crsr.stmtStartpos = null;
    crsr.stmtOrderBy = "";
    crsr.stmtOrderByRev = "";
    crsr.stmtInsert = "";
    crsr.stmtDelete = "";
    crsr.stmtUpdate = "";
    crsr.stmtWhereKey = "";
    crsr.stmtFields = "";
    crsr.stmtExtraFields = "";
    crsr.stmtKeyFields = "";
    crsr.stmtAllTables = "";
    crsr.stmtAllTablesWithOtimizer = "";
    crsr.stmtAllTablesUpdLock = "";

    crsr.nullIndicator = null;
    crsr.keyArray = null;

    // Removing the mapping last means later lookups of this cursor return null until it is
    // prepared again.
    gatewayCursorTbl.remove(dbCrsr);

    Logger.getInstance().writeSupportToLog(true, "CrsrRelease(): <<<<< retcode = %1$s\n", retcode);
    return retcode;

  }

  /**
   * Frees SQLite Cursor statements resources.
   *
   * @param crsr
   *          cursor
   */
  private void freeStatements(GatewayCursor crsr) {
    freeStatement(crsr.sDelete);
    freeStatement(crsr.sGCurr);
    freeStatement(crsr.sGCurrlock);
    freeStatement(crsr.sGKey);
    freeStatement(crsr.sInsert);
    freeStatement(crsr.sReadA);
    freeStatement(crsr.sReadD);
    freeStatement(crsr.sRngA);
    freeStatement(crsr.sRngD);
    freeStatement(crsr.sStrt);
    freeStatement(crsr.sUpdate);
  }

  /**
   * Frees SQLite statement resources.
   *
   * @param statmentIdx
   *          index in stmtTbl
   */
  private void freeStatement(int statmentIdx) {
    // 9999 means no statement slot was assigned. Only statements marked inUse are released.
    // Clearing both flags lets the slot be prepared again, and a repeated call does nothing.
    if (statmentIdx != 9999) {
      // get statement
      Sql3Stmt stmt = stmtTbl.get(statmentIdx);
      // if statement in use, free resources
      if (stmt.inUse) {
        sqliteLow.libReleaseStmt(stmt);
        stmt.inUse = false;
        stmt.isPrepared = false;
      }
    }
  }

  /**
   * Open SQLite cursor, execute query...etc.
   *
   */
  public final GatewayErrorCode crsrOpen(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;
    int errorCode;
    Sql3Cursor cursor = null;
    Sql3Dbd dbd = null;
    Sql3Connection cnn;

    boolean strtPos = !dbCrsr.getDefinition().getStartPosition().isZero();

    boolean range = (dbCrsr.getRanges().size() > 0) || (dbCrsr.SqlRng != null) ? true : false;
    boolean dirOrig = true;
    errorCode = 0;
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    Sql3Stmt stmt = null;
    serverErrCode = 0;

    RefObject<GatewayCursor> refObjectGwCrsr = new RefObject<GatewayCursor>(crsr);
    refObjectGwCrsr.argvalue = gatewayCursorTbl.get(dbCrsr);
    crsr = refObjectGwCrsr.argvalue;
    statement = "";

    RefObject<Sql3Dbd> refObjectDbd = new RefObject<Sql3Dbd>(dbd);
    refObjectDbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    dbd = refObjectDbd.argvalue;
    cnn = connectionTbl.get(dbd.databaseName);

    Logger.getInstance().writeSupportToLog(true,
        "CrsrOpen(): >>>>> db = %1$s, table = %2$s, dir = %3$s, dirRev = %4$s , rngs = %5$s, Range:%6$s, Start Pos:%7$s", cnn.dbName, dbd.fullName, dbCrsr
            .getDefinition().Direction, dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED), dbCrsr.getRanges().size(), range ? "TRUE" : "FALSE",
        strtPos ? "TRUE" : "FALSE");

    // dirOrig ends up true for ascending without DIR_REVERSED or descending with it. It is false
    // for the other two combinations.
    if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
      if (dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) {
        dirOrig = false;
      }
    }
    if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING) {
      if (!dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)) {
        dirOrig = false;
      }
    }

    // ORDER BY is built only while stmtOrderBy is null. stmtOrderBy always holds the ascending
    // form and stmtOrderByRev its reverse, whatever the key's own direction.
    if (crsr.stmtOrderBy == null) {
      DBKey sortKey = dbCrsr.getDefinition().Key == null ? null : dbCrsr.getDefinition().Key;
      RefObject<String> tempRef_statement = new RefObject<String>(statement);
      buildOrderByStmt(dbCrsr, tempRef_statement, sortKey);
      statement = tempRef_statement.argvalue;

      if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
        if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
          crsr.stmtOrderBy = statement;
          crsr.stmtOrderByRev = sql3StmtReverseOrder(statement);
        } else {
          crsr.stmtOrderByRev = statement;
          crsr.stmtOrderBy = sql3StmtReverseOrder(statement);
        }
      }

    }

    // Range opens and plain reads use separate cursors. sql3CursorAlloc gets the current index,
    // which may be 9999, and returns the index into cursorTbl.
    if (range) {
      crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
      cursor = cursorTbl.get(crsr.cRange);
    } else {
      crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
      cursor = cursorTbl.get(crsr.cRead);
    }

    // try to reuse the already open statement

    if (range == cursor.isRange) {
      Logger.getInstance().writeDevToLog("CrsrOpen(): ranges are the same");
      if (!cursor.doOpen) {
        Logger.getInstance().writeDevToLog("CrsrOpen(): no need to open cursor");
        if (dirOrig == crsr.dirOrig) {
          Logger.getInstance().writeDevToLog("CrsrOpen(): same direction");
          if (!dbCrsr.getDefinition().getStartPosition().isZero()) {
            Logger.getInstance().writeDevToLog("CrsrOpen(): start position exist");
            if (crsr.lastPos.equals(dbCrsr.getDefinition().getStartPosition())) {
              Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< reusing cursor %1$s\n", cursor.name);
              cursor.doDummyFetch = true;
              cursor.doDummyFetchBlob = true;
              returnCode = GatewayErrorCode.ANY;
              return returnCode;
            }
          }
        }
      }
    }

    // Any statement still open on this cursor is closed before the per-open state below is reset.
    // A close error is carried into the switch at the end.
    if (cursor.stmtIdx != 9999) {
      stmt = stmtTbl.get(cursor.stmtIdx);
      if (stmt.isOpen) {
        errorCode = sqliteLow.libClose(connectionTbl.get(dbd.databaseName), stmt);
      }
    }

    crsr.rngs = 0;
    cursor.isStartPos = false;
    cursor.startPosLevel = 0;

    Logger.getInstance().writeDevToLog("CrsrOpen(): is_open - %1$s", ((stmt != null && stmt.isOpen) ? "TRUE" : "FALSE"));

    cursor.doOpen = false;
    cursor.doDummyFetch = false;
    cursor.doDummyFetchBlob = false;
    crsr.dirOrig = dirOrig;

    // A start position takes precedence over ranges. Ranges are opened only when there is no start
    // position. If closing the previous statement failed, none of the open paths run.
    if (errorCode == 0) {
      crsr.firstFetchAfterOpen = false;
      if (!strtPos) {
        if (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null) {
          errorCode = rangeOpen(dbCrsr, dirOrig);
        } else {
          errorCode = noStartPosOpen(dbCrsr, dirOrig);
        }
      } else {
        DBKey originalKey = dbCrsr.getDefinition().Key;
        // if no key is set and posKey is set, use posKey
        if (originalKey == null && crsr.posKey != null) {
          dbCrsr.getDefinition().Key = crsr.posKey;
        }

        errorCode = startPosOpen(dbCrsr, false, dirOrig);
        dbCrsr.getDefinition().Key = originalKey;
      }
    }

    // Only 0 and 101 have fixed mappings, to ANY and LOST_RECORD. Any other code becomes BAD_OPEN
    // only if serverErrCode was set above zero during this call, because it is reset to 0 on
    // entry. Otherwise returnCode stays ANY.
    switch (errorCode) {
    case 0:
      returnCode = GatewayErrorCode.ANY;
      break;
    case 101:
      returnCode = GatewayErrorCode.LOST_RECORD;
      break;
    default:
      if (serverErrCode > 0) {
        returnCode = GatewayErrorCode.BAD_OPEN;
      }
      break;
    }

    Logger.getInstance().writeSupportToLog(true, "CrsrOpen(): <<<<< retcode = %1$s\n", returnCode);
    return returnCode;
  }

  /**
   * Closes open SQLite cursor.
   *
   * @param dbCsr
   *          cursor
   *
   */
  public final GatewayErrorCode crsrClose(GatewayAdapterCursor dbCsr) {

    GatewayCursor crsr = null;
    boolean strtPos = !dbCsr.getDefinition().getStartPosition().isZero();
    boolean isRng = (dbCsr.getRanges().size() > 0);
    boolean range = false;
    boolean cond = false;
    Sql3Dbd dbd = null;
    int stmtIdx;
    Sql3Stmt stmt;
    Sql3Cursor cursor;
    GatewayErrorCode retcode = GatewayErrorCode.ANY;

    Logger.getInstance().writeSupportToLog(true, "CrsrClose(): >>>>>");

    RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
    tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCsr);
    crsr = tempRef_crsr.argvalue;

    RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbd);
    cond = dbdTbl.size() != 0 && (tempRef_dbd.argvalue = dbdTbl.get(dbCsr.getDefinition().DataSourceDefinition)) != null;
    dbd = tempRef_dbd.argvalue;
    // On close, a range cursor is assumed only when ranges exist and there is no start position.
    range = (isRng && !strtPos);

    // Work is done only for a registered data source with a limit of 1. In every case the call
    // returns status 0.
    if (cond && dbCsr.getDefinition().getLimitTo() == 1) {
      if (range) {
        crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
        cursor = cursorTbl.get(crsr.cRange);
      } else {
        crsr.cRead = sql3CursorAlloc("Range", crsr.cRead);
        cursor = cursorTbl.get(crsr.cRead);
      }
      stmtIdx = cursor.stmtIdx;
      if (stmtIdx != 9999) {
        stmt = stmtTbl.get(stmtIdx);
        if (stmt.isOpen) {
          sqliteLow.libClose(connectionTbl.get(dbd.databaseName), stmt);
        }
      }
    }

    Logger.getInstance().writeSupportToLog(true, "CrsrClose(): <<<<< retcode = RET_OK\n");
    return retcode;
  }

  /** 
   * Fetch record into buffers. Open the cursor if needed. Handle start position.
   * @param dbCrsr gateway cursor
   * @return error code 
   */
  @Override
  public final GatewayErrorCode crsrFetch(GatewayAdapterCursor dbCrsr){
    GatewayErrorCode retVal = GatewayErrorCode.ANY;
    GatewayCursor crsr = null;
    int libStatRet = 0;
    Sql3Dbd dbd = null;
    boolean isLogicalDir = true;/* are we reading according to logical or inverse direction */

    /* Is our cursor a range ? */    
    boolean isCrsrRange = (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null);

    /* Does the cursor have a start position ? */
    boolean haveStartPosition = !dbCrsr.getDefinition().getStartPosition().isZero();
    
    Sql3Stmt stmt;
    Sql3Connection connection = null;
    Sql3Cursor sqlCrsr;
    DbPos requestedPos = new DbPos(true);

    // The gateway cursor must already be registered for dbCrsr, because its flags are written
    // below without a null check.
    RefObject<GatewayCursor> referenceCrsr = new RefObject<GatewayCursor>(crsr);
    referenceCrsr.argvalue = gatewayCursorTbl.get(dbCrsr);
    crsr = referenceCrsr.argvalue;
    Logger.getInstance().writeSupportToLog(true, ("CrsrFetch(): >>>>> lock = %1$s"), 
        dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK) ? "TRUE" : "FALSE");

    /* Calculate our Dbd & Lib info */
    RefObject<Sql3Dbd> refDbd = new RefObject<Sql3Dbd>(dbd);
    refDbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    boolean isDbd = refDbd.argvalue != null;
    dbd = refDbd.argvalue;
    // With no Dbd registered for the data source, connection stays null and is passed to
    // libErrorhandler as null.
    if (isDbd){
      connection = connectionTbl.get(dbd.databaseName);
    }
    this.serverErrCode = 0L;
    crsr.dummyFetchWasDone = false;
    crsr.checkForModifiedRow = false;

    /* initalize the cursor */
    if (isCrsrRange){
      // Range and plain read cursors are kept in separate slots. Each slot holds an index into
      // cursorTbl, and it is allocated or reused through sql3CursorAlloc.
      crsr.cRange = this.sql3CursorAlloc("Range", crsr.cRange);
      sqlCrsr = this.cursorTbl.get(crsr.cRange);
    } 
    else{
      crsr.cRead = this.sql3CursorAlloc("Read", crsr.cRead);
      sqlCrsr = this.cursorTbl.get(crsr.cRead);
    }
    stmt = this.stmtTbl.get(sqlCrsr.stmtIdx);
    /* check if we have a Dummy fetch. If so no real db action should be executed */
    if (sqlCrsr.doDummyFetch){ 
      dbCrsr.getDefinition().getCurrentPosition().set(crsr.lastPos.get());
      sqlCrsr.doDummyFetch = false;
      crsr.dummyFetchWasDone = true;
      dbCrsr.getDefinition().setFlag(CursorProperties.DUMMY_FETCH);
      Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< done dummy fetch\n");
      retVal = GatewayErrorCode.ANY;
    }
    else{ 
      /* handle order direction option - reverse ASC/DESC */
      if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING && dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)){
        isLogicalDir = false;
      }
      if (dbCrsr.getDefinition().Direction == Enums.Order.DESCENDING && !dbCrsr.getDefinition().isFlagSet(CursorProperties.DIR_REVERSED)){
        isLogicalDir = false;
      }
      DBKey savedKey;
      /* if stmt is closed then open it with needed posistion */
      if(!stmt.isOpen){
        // When the definition has no key, posKey is lent to it for the open only. It is restored
        // right after, so the caller's definition is left unchanged.
        savedKey = dbCrsr.getDefinition().Key; 
        if (savedKey == null && crsr.posKey != null){
          dbCrsr.getDefinition().Key = crsr.posKey;
        }
        this.startPosOpen(dbCrsr, /* isPreRead */true, isLogicalDir);
        dbCrsr.getDefinition().Key = savedKey; 
        // The cursor is looked up again by index after the open, so sqlCrsr matches whatever
        // cRange or cRead now point to.
        if (isCrsrRange){
          sqlCrsr = cursorTbl.get(crsr.cRange);
        }
        else{
          sqlCrsr = cursorTbl.get(crsr.cRead);
        }
        // A freshly opened statement is fetched here as a pre-read. The fetch below then reads the
        // next row.
        libStatRet = sqliteLow.libFetch(sqlCrsr, crsr.output);
      }
      /* fetch record from query */
      if (libStatRet == 0){
        libStatRet = sqliteLow.libFetch(sqlCrsr, crsr.output);
        // detect repeats: if the fetched record has the same position as the last one, fetch again
        if (!haveStartPosition && 
            libStatRet == 0 &&
            dbCrsr.getCursorType() != CursorType.JOIN){
          if (!crsr.firstFetchAfterOpen){
            crsr.firstFetchAfterOpen = true;
          }  
          else{
            buildDbPos(requestedPos, dbCrsr, crsr.output);
            if (requestedPos.equals(crsr.lastPos)){
              libStatRet = sqliteLow.libFetch(sqlCrsr,crsr.output);
            }
          }
        }
        /* check for error code indicating a start position problem */
        if (libStatRet == -2){
          dbCrsr.getDefinition().getStartPosition().set(crsr.lastPos.get()); 
          startPosOpen(dbCrsr, /* isPreRead */true, isLogicalDir);
          if (isCrsrRange){
            sqlCrsr = cursorTbl.get(crsr.cRange);
          }
          else{
            sqlCrsr = cursorTbl.get(crsr.cRead);
          }
          libStatRet = sqliteLow.libFetch(sqlCrsr, crsr.output);
        } 
        /* handle result of fetch */
        if (libStatRet == 0){
          if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
              && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC){
            SqlLogging.sql3LogSqlda(crsr.output, "crsr->output - output of fetch");
          }
          crsr.output.sql3SqldaToBuff(dbCrsr);
          /* update the input buffer with the null indicators */
          crsr.output.sql3SqlindToBuff(dbCrsr,true);
          this.buildDbPos(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr, crsr.output);
          // lastPos feeds both the dummy fetch replay and the repeat check.
          crsr.lastPos.set(dbCrsr.getDefinition().getCurrentPosition().get());

          // With a limit of 1, the statement is closed after the single row. The close status then
          // replaces the fetch status in the mapping below.
          if (dbCrsr.getDefinition().getLimitTo() == 1){
            if (libStatRet == 0){
              libStatRet = sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), stmt);
            }
            else{
              sqliteLow.libClose(this.connectionTbl.get(dbd.databaseName), stmt);
            }
          }
          
        } else {
          // On a failed fetch the current position is cleared, so no stale position is reported.
          dbCrsr.getDefinition().getCurrentPosition().setZero();
        }
      }
      Logger.getInstance().writeDevToLog("CrsrFetch(): Sql3Cursor.isStartPos = %1$s", sqlCrsr.isStartPos);
      /* map the library status to a gateway error code */
      switch (SqliteEnums.SQLiteErrorCode.forValue(libStatRet)){
        case Ok:
          retVal = GatewayErrorCode.ANY;
          break;
        case Error:{
          /* get last error */
          this.sqliteLow.libErrorhandler(connection);
          retVal = GatewayErrorCode.BAD_OPEN;
          break;
        }
        case Full:{
          retVal = GatewayErrorCode.UPDATE_FAIL;
          this.lastErr = "SQL3 Gateway: Insufficient Memory Error.";
          break;
        }
        case Locked:
        case Busy:{
          retVal = GatewayErrorCode.FILE_LOCKED;
          break;
        }
        default:{
          // 101 is SQLite's "done" status, meaning no more rows. doOpen makes the next call reopen
          // the statement.
          if (libStatRet == SqliteEnums.SQLiteErrorCode.Done.getValue()){
            sqlCrsr.doOpen = true;
            Logger.getInstance().writeDevToLog("CrsrFetch(): no more records, do_open = TRUE, results pending = FALSE");
            /* If we have start position and not more than one level then repeat start position 
             * and fetch again.
             */
            if (sqlCrsr.isStartPos){
              Logger.getInstance().writeDevToLog("CrsrFetch(): sql3Cursor.StartPosLevel = %1$s,  crsr.StrtposCnt = %2$s", sqlCrsr.startPosLevel, crsr.strtposCnt);
              // Each exhausted start position level moves to the next one. The recursive fetch
              // stops once startPosLevel reaches strtposCnt, which bounds the recursion.
              sqlCrsr.startPosLevel++;
              if (sqlCrsr.startPosLevel < crsr.strtposCnt){
                savedKey = dbCrsr.getDefinition().Key; 
                if (savedKey == null && crsr.posKey != null){
                  dbCrsr.getDefinition().Key = crsr.posKey;
                }
                libStatRet = startPosReopen(dbCrsr, isLogicalDir); 
                dbCrsr.getDefinition().Key = savedKey;
                if (libStatRet == 0){
                  sqlCrsr.doOpen = false;
                  retVal = this.crsrFetch(dbCrsr);
                }
                /* if we are out of records then stop calling fetch */ 
                else if (libStatRet == SqliteEnums.SQLiteErrorCode.Done.getValue()){
                  retVal = GatewayErrorCode.NO_RECORD;
                }
                else{
                  retVal = GatewayErrorCode.FATAL;
                }
              }
              else{
                retVal = GatewayErrorCode.NO_RECORD;
              }
            }
            else{
              retVal = GatewayErrorCode.NO_RECORD;
            }
          }
          else{
            retVal = GatewayErrorCode.BAD_OPEN;
          }
          break;
        }
      }
      Logger.getInstance().writeSupportToLog(true, "CrsrFetch(): <<<<< returnCode = %1$s\n", retVal);
    }
    
    return retVal;
  }

    @Override
    public final GatewayErrorCode crsrGetCurr(GatewayAdapterCursor dbCrsr) {
        RefObject<GatewayCursor> crsr = new RefObject<GatewayCursor>(null);
        RefObject<Sql3Dbd> dbd = new RefObject<Sql3Dbd>(null);

        int status = 0;
        GatewayErrorCode retcode = GatewayErrorCode.ANY;

        boolean regenerateSQLStmt = true;
        
        Sql3Connection currdbh = null;
        int stmtIdx;
        int keyCnt;
        int rngCnt = 0;
        boolean releaseCmdOutsideTrans = false;
        String tablename = "";

        long origSqln = 0;

        crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
        GatewayCursor gcursor = crsr.argvalue;

        Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): >>>>>");

        // Created lazily so the sql3SqldaAlloc calls below always have an object to work on.
        if (gcursor.gcurrOutput == null)
            gcursor.gcurrOutput = new Sql3Sqlda(this);
        if (gcursor.gcurrInput == null)
            gcursor.gcurrInput = new Sql3Sqlda(this);

        // Get DB handle and DBD

        dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        boolean isDBDPresent = false;
        if (dbd.argvalue == null) {
            isDBDPresent = false;
        } else {
            isDBDPresent = true;
        }
        Sql3Dbd cDbd = dbd.argvalue;

        if (isDBDPresent)
            currdbh = connectionTbl.get(cDbd.databaseName);

        Logger.getInstance().writeSupportToLog(true,
                "CrsrGetCurr(): database = %1$s, table name = %2$s, lock = %3$s", currdbh.dbName, cDbd.fullName, (dbCrsr
                        .getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK) ? "TRUE" : "FALSE"));

        // Reset the server error code
        serverErrCode = 0;
        gcursor.cGcurr = sql3CursorAlloc("Gcurr", gcursor.cGcurr);

        Sql3Cursor Gcurr = cursorTbl.get(gcursor.cGcurr);
        String prefix = tablename;
        Sql3Stmt Gstmt;
        // Locked and unlocked reads keep separate statement slots, so switching the lock flag does
        // not discard the other prepared statement.
        if (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) {
            gcursor.sGCurrlock = sql3StmtAlloc("sGcurrlock", gcursor.sGCurrlock, cDbd.databaseName);
            stmtIdx = gcursor.sGCurrlock;
            Gstmt = stmtTbl.get(stmtIdx);
        } else {
            gcursor.sGCurr = sql3StmtAlloc("sGcurr", gcursor.sGCurr, cDbd.databaseName);
            stmtIdx = gcursor.sGCurr;
            Gstmt = stmtTbl.get(stmtIdx);
        }
        gcursor.currPos = dbCrsr.getDefinition().getCurrentPosition();

        // Results for join
        if (dbCrsr.getCursorType() == CursorType.JOIN) {
            if (dbCrsr.getRanges().size() > 0) {
                int rngOffs;

                if (gcursor.outerJoin || gcursor.joinStmtBuiltWithInnerJoin) {
                    rngOffs = 0;
                } else {
                    rngOffs = -1;
                }

                // rngCnt is the number of range parameters. They take the first input SQLDA
                // entries, and key or rowid values start at index rngCnt.
                rngCnt = buildRangesStmt(dbCrsr, true, rngOffs);
                
                if(!DotNetToJavaStringHelper.isNullOrEmpty(gcursor.stmtJoinRanges)){
                    
                if (gcursor.stmtJoinRanges == statement) {
                // Range conditions have not changed.
                // Don't re-generate the statement - dbpos changes only.
                    regenerateSQLStmt = false;
                } else {
                    // Statement text has changed - need to prepare the
                    // statement.
                    regenerateSQLStmt = true;
                }}
                // This flag only decides whether stmtJoinRanges is saved here. The block below
                // sets it again from stmtWhereKey.
                if (regenerateSQLStmt) {
                    // Save the current range portion of the WHERE clause.
                    gcursor.stmtJoinRanges = "";
                    if (statement != null && !statement.isEmpty() ) {
                        gcursor.stmtJoinRanges = statement;
                    }
                }
            }
        }

        if (dbd.argvalue.isView) {
            // Build the where clause for the table
            // This could have changed because the dbpo has changed
            statement = "";
            keyCnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0);

        } else {
            // A table row is located by rowid alone, so one key entry is enough.
            keyCnt = 1;
        }

        // Re-generate statement only if there has been a change in the
        // statement text
        if (gcursor.stmtWhereKey == null) {
            // First time - need to go prepare the statement.
            regenerateSQLStmt = true;
        } else {
            if (gcursor.stmtWhereKey == statement)
                regenerateSQLStmt = false;
            else
                regenerateSQLStmt = true;
        }

        // If we need to re-generate the statement then we'll need to regenerate
        // the statement text first
        if (regenerateSQLStmt) {
            // Regenerate where clause text even when only the dbpos changes.
            gcursor.stmtWhereKey = statement;
        }

        // Check if the statement requires a fresh prepare.
        if (Gstmt.isPrepared && !regenerateSQLStmt) {
            // A ranges statement has been executed but the table statement has
            // not - need to finish the binding / execution for the cursor
            if (rngCnt > 0) {
                // Bind the range column values now
                Gcurr.inputSqlda.sql3SqldaRange(dbCrsr, 1, true);
            }

            // Bind the table's key column values
            Gcurr.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngCnt, dbCrsr.getDefinition().getCurrentPosition(), false, true);

            // The statement was prepared but is not open, so it only needs opening. An already
            // open statement is executed as it is.
            if (!Gstmt.isOpen) {
                // A statement has been prepared but not yet been executed - we
                // need only open it
                status = sqliteLow.libPrepare(connectionTbl.get(cDbd.databaseName), Gstmt, Gcurr);

            }
        } else {
            // A statement has either not yet been prepared at all or we are
            // regenerating the statement text
            // First close the prepared statement (if it is currently open) and
            // de-allocate the SQLDAs

            if (Gstmt.isOpen) {
                sqliteLow.libClose(connectionTbl.get(cDbd.databaseName), Gstmt);

            }

            // Both SQLDAs are freed before being sized again for the new statement text.
            if (Gcurr.outputSqlda != null) {
                Gcurr.outputSqlda.sql3SqldaFree();
            }

            if (Gcurr.inputSqlda != null) {
                Gcurr.inputSqlda.sql3SqldaFree();
            }

            if (cDbd.isView) {

                // Create the retrieve statement text
                // Count the fields, both normal and BLOB
                gcursor.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
                Gcurr.outputSqlda = gcursor.gcurrOutput;
                Gcurr.outputSqlda.sql3SqldaCurrOutput(dbCrsr);

                // Setting this flag in the cursor
                gcursor.checkForModifiedRow = dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK);               

                // Allocate the input SQLDA used for the where clause and the
                // join relation ranges
                if (keyCnt + rngCnt > 0) {
                    // Repeats the lazy creation from the top of the method, so the alloc below
                    // always has a target.
                    if (gcursor.gcurrInput == null) {
                        gcursor.gcurrInput = new Sql3Sqlda(this);
                    }
                    gcursor.gcurrInput.sql3SqldaAlloc(keyCnt + rngCnt);
                }
                Gcurr.inputSqlda = gcursor.gcurrInput;

                // Build the select statement based on the key columns.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(gcursor.stmtExtraFields)) {

                    // Joins read from stmtAllTablesUpdLock when extra fields are present. Single
                    // tables use stmtAllTables.
                    if (dbCrsr.getCursorType() == CursorType.JOIN) {
                        statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", gcursor.stmtFields,
                                gcursor.stmtExtraFields, gcursor.stmtAllTablesUpdLock);
                    } else {
                        statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", gcursor.stmtFields,
                                gcursor.stmtExtraFields, gcursor.stmtAllTables);
                    }

                } else {
                    statement = String.format("SELECT %1$s%2$s FROM %3$s WHERE", gcursor.stmtFields,
                            gcursor.stmtExtraFields, gcursor.stmtAllTables);
                }

                // Add the range and where clauses from temporary repositories
                if (dbCrsr.getCursorType() == CursorType.JOIN && gcursor.stmtJoinRanges != null) {
                    statement += String.format(" (%1$s) AND (%2$s)", gcursor.stmtJoinRanges, gcursor.stmtWhereKey);
                } else {
                    statement += String.format(" (%1$s)", gcursor.stmtWhereKey);
                }

                // Add the other join conditions
                if (dbCrsr.getCursorType() == CursorType.JOIN && gcursor.stmtJoinCond != null) {
                    statement += String.format(" AND (%1$s)", gcursor.stmtJoinCond);
                }

            } else {
                // Create the retrieve statement text
                // Count the fields, both normal and BLOB

                if (dbCrsr.getCursorType() == CursorType.JOIN) {
                    gcursor.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
                } else {
                    gcursor.gcurrOutput.sql3SqldaAlloc(dbCrsr.getDefinition().getFieldsDefinition().size());
                }
                Gcurr.outputSqlda = gcursor.gcurrOutput;
                Gcurr.outputSqlda.sql3SqldaCurrOutput(dbCrsr);

                // Allocate the input SQLDA used for the where clause
                // +1 because we'll be using only one entry for the rowid
                    gcursor.gcurrInput.sql3SqldaAlloc(1 + rngCnt);
               
                Gcurr.inputSqlda = gcursor.gcurrInput;

                // Bind the rowid
                Gcurr.inputSqlda.sqlVars.get(rngCnt).sql3SqlvarTid();
                // Build the select statement based on rowid.
                if (dbCrsr.getCursorType() == CursorType.JOIN) {
                    // In a join, rowid is qualified with the first table's prefix, for example
                    // "prefix.rowid = ?". Otherwise prefix stays empty and rowid is unqualified.
                    prefix = String.format("%1$s.", gcursor.dbhPrefix.get(0));
                }

                if (!DotNetToJavaStringHelper.isNullOrEmpty(gcursor.stmtExtraFields)) {

                    if (dbCrsr.getCursorType() == CursorType.JOIN) {
                        statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", gcursor.stmtFields,
                                gcursor.stmtExtraFields, gcursor.stmtAllTablesUpdLock);
                    } else {
                        statement = String.format("SELECT %1$s,%2$s FROM %3$s WHERE", gcursor.stmtFields,
                                gcursor.stmtExtraFields, gcursor.stmtAllTables);
                    }
                } else {
                    statement = String.format("SELECT %1$s FROM %2$s WHERE", gcursor.stmtFields, gcursor.stmtAllTables,
                            prefix);
                }

                // Add the range and rowid conditions
                if (dbCrsr.getCursorType() == CursorType.JOIN && gcursor.stmtJoinRanges != null) {
                    statement += String.format(" (%1$s) AND %2$srowid = ?", gcursor.stmtJoinRanges, prefix);
                } else {
                    statement += String.format(" %1$srowid = ?", prefix);
                }

                // Add the other join conditions
                if (dbCrsr.getCursorType() == CursorType.JOIN && gcursor.stmtJoinCond != null) {
                    statement += String.format(" AND (%1$s)", gcursor.stmtJoinCond);
                }

            }

            // Save the newly generated statement text.
            if (!Gstmt.isPrepared || regenerateSQLStmt) {
                Gstmt.buf = statement;

            }

            // Bind the key column values next
            Gcurr.stmtIdx = Gstmt.idx;
            // Every statement built above uses the same gcurrInput object, so the binds below fill
            // what the statement text expects.
            Gcurr.inputSqlda = gcursor.gcurrInput;

            // A ranges statement
            if (rngCnt > 0) {

                // Range values are bound from entry 1 onward with the flag false. The reuse path
                // above passes true.
                Gcurr.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);

            }

            // Bind the table's key column values
            Gcurr.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngCnt, dbCrsr.getDefinition().getCurrentPosition(), false, false);

            status = sqliteLow.libPrepare(connectionTbl.get(cDbd.databaseName), Gstmt, Gcurr);

        }

        // Execute the get current retrieve statement
        if (status == 0) {
            // The cursor is pointed at the slot that matches the lock flag, because the prepare
            // above may have left it on the other one.
            if (dbCrsr.getDefinition().isFlagSet(CursorProperties.CURSOR_LOCK)) {
                Gcurr.stmtIdx = gcursor.sGCurrlock;

            } else {
                Gcurr.stmtIdx = gcursor.sGCurr;

            }
            // The number of affected records is not needed for get current.
            int noOfUpdatedRecords = 0;
            // Stands in for an out parameter. The affected-row count is not used by get current.
            RefObject<Integer> noOfUpdatedRecordsRef = new RefObject<Integer>(noOfUpdatedRecords);
            status = sqliteLow.libExecuteWithParams(Gcurr.inputSqlda, Gstmt, connectionTbl.get(cDbd.databaseName),
                    noOfUpdatedRecordsRef, false);
            noOfUpdatedRecords = noOfUpdatedRecordsRef.argvalue;

            // Saving the statement with values of Input sqlda
            if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
                sql3StmtBuildWithValues(Gstmt.buf, dbCrsr.getDefinition().DataSourceDefinition, Gcurr.inputSqlda, Gstmt, false);
                Logger.getInstance().writeSupportToLog(true,"\tSTMT: %s", Gstmt.stmtWithValues);
            }

        } else {
            retcode = GatewayErrorCode.BAD_SQL_COMMAND;
        }

        // If values were succesfully bound then fetch them into the cursor's
        // SQLDA
        if (status == 0) {
            if (!dbd.argvalue.isView) {
                // Limit the output sqlda to the entries of the get current output
                origSqln = gcursor.output.sqln;
                gcursor.output.sqln = Gcurr.outputSqlda.sqln;
            }

            status = sqliteLow.libFetch(Gcurr, gcursor.output);

            if (!dbd.argvalue.isView) {
                // Restore the number of used entries of the output sqlda
                gcursor.output.sqln = (int) origSqln;
            }

            // A failed fetch means no row matched the key or rowid. The statement is closed and
            // the record is reported as lost.
            if (status != 0) {
                sqliteLow.libClose(connectionTbl.get(cDbd.databaseName), Gstmt);

                retcode = GatewayErrorCode.LOST_RECORD;
            }

            if (status == 0) {

                // Store the results in the operations buffer
                gcursor.output.sql3SqldaToBuff(dbCrsr);
                gcursor.output.sql3SqlindToBuff(dbCrsr, true);
            }

            // Need to finish cursor if not in a transaction
            if (releaseCmdOutsideTrans) {
                if (Gstmt.isOpen) {
                    status = sqliteLow.libClose(connectionTbl.get(cDbd.databaseName), Gstmt);

                }
            }
        } else {
            // We were unable to successfully bind the values - cleanup
            if (Gstmt.isOpen) {
                status = sqliteLow.libClose(connectionTbl.get(cDbd.databaseName), Gstmt);

            }
        }

        // This runs whatever the earlier status was, so a lock condition always wins over
        // BAD_SQL_COMMAND or LOST_RECORD.
        switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode)) {
            case Busy:
            case Locked: {
                retcode = GatewayErrorCode.FILE_LOCKED;
            }
            break;
            default:
                break;
        }

        // Requires DEVELOPMENT level or above and excludes BASIC.
        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
                && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
            if (status == 0)
                SqlLogging.sql3LogSqlda(gcursor.output, " output sqlda for get current");
        }

        Logger.getInstance().writeSupportToLog(true,"CrsrGetCurr(): <<<<< returnCode = %d\n",retcode.getValue());
        return retcode;
    }

    /**
     * Performs no check and always reports ANY.
     */
    @Override
    public GatewayErrorCode crsrKeyChk(GatewayAdapterCursor dbCrsr) {
        return GatewayErrorCode.ANY;
    }

    /**
     * Updates current record in database
     */
    @Override
    public final GatewayErrorCode crsrUpdate(GatewayAdapterCursor dbCrsr) {
        RefObject<GatewayCursor> crsr = new RefObject<GatewayCursor>(null);
        RefObject<Sql3Dbd> dbd = new RefObject<Sql3Dbd>(null);
        DBKey buff_poskey;
        int errcode = 0;
        GatewayErrorCode retcode = GatewayErrorCode.ANY;
        boolean dbposChanged = false;
        boolean regenerateSQLStmt = true;
        int i;
        boolean updateBlob = false;
        int dummyLong = 0;
        int noOfUpdatedRecords = 0;

        crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
        GatewayCursor gcursor = crsr.argvalue;

        dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        Sql3Dbd cDbd = dbd.argvalue;

        // The position key's segments are compared against the updated-field flags. If a key
        // column changed, the stored position must be rebuilt after the update.
        buff_poskey = gcursor.posKey;

        Logger.getInstance().writeSupportToLog(true, "CrsrUpdate(): >>>>>");

        // Nothing to update when the cursor has no fields.
        if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0) {
            retcode = GatewayErrorCode.ANY;
        } else {
            Sql3Connection currdbh = connectionTbl.get(cDbd.databaseName);

            Logger.getInstance().writeSupportToLog(true,
                    "CrsrUpdate(): database = %1$s, table = %2$s", currdbh.dbName, cDbd.fullName);

            // Reset the server error code
            serverErrCode = 0;

            if (cDbd.isView) {
               
                // The mapping from segments to field indexes is built lazily on the first update.
                if (gcursor.keyArray == null) {
                    sql3MakeDbpoSegArray(dbCrsr);
                }

                // Check whether one of the dbpos segments was updated
                i = 0;
                while (i < buff_poskey.Segments.size()) {
                    // Field indexes at or past the cursor's field count are skipped, so
                    // getIsFieldUpdated is never read out of range.
                    if (gcursor.keyArray.get(i) < dbCrsr.getDefinition().getFieldsDefinition().size()) {
                        if (dbCrsr.getDefinition().getIsFieldUpdated().get(gcursor.keyArray.get(i))) {
                            dbposChanged = true;
                            break;
                        }
                    }
                    i = i + 1;
                }
            }
            // Allocate a statement handle
            gcursor.sUpdate = sql3StmtAlloc("sUpdate", gcursor.sUpdate, cDbd.databaseName);

            Sql3Stmt Gstmt = stmtTbl.get(gcursor.sUpdate);

            // Now construct a statement to update a whole record in one go!
            int[] whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition().size()];
            for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
                whNullBuf[i] = 1;
            }

            // cnt is the number of columns to bind. When it is 0, no UPDATE runs, errcode stays 0,
            // and only the dbpos rebuild and code mapping below take place.
            int cnt = buildUpdateStmt(dbCrsr);

            // If there are no actual columns to update then we fall through to
            // rebuilding the dbpo
            if (cnt > 0) {
                // Re-generate statement only if there has been a change in the
                // statement text
                if (!DotNetToJavaStringHelper.isNullOrEmpty(gcursor.stmtUpdate) && gcursor.stmtUpdate == statement) {
                    // Reuse needs both the same text and the same parameter count in the existing
                    // SQLDA.
                    if (gcursor.update.sqld == cnt) {
                        regenerateSQLStmt = false;
                    } else
                        regenerateSQLStmt = true;
                }

                Logger.getInstance().writeSupportToLog(true, "CrsrUpdate(): No of fields to bind = %1$s", cnt);

                // Prepare the statement only if necessary
                if (Gstmt.isPrepared && !regenerateSQLStmt) {
                    // Bind the values again because the dbpos may have changed.
                    {
                        RefObject<Boolean> updateBlobRef2 = new RefObject<Boolean>(updateBlob);
                        // Null indicators are set up before values are bound again. updateBlob
                        // comes back through the reference.
                        initializeCrsrNullIndicator(gcursor, dbCrsr, false, updateBlobRef2);
                        updateBlob = updateBlobRef2.argvalue;
                        errcode = gcursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf, true);

                    }
                } else {
                    // A statement has either not yet been prepared at all or we
                    // are re-generating the statement text
                    // First de-allocate the SQLDA

                    if (gcursor.update != null) {
                        gcursor.update.sql3SqldaFree();
                    }

                    // Allocate the input SQLDA used to update every record in
                    // the table
                    gcursor.update = new Sql3Sqlda(this);

                    gcursor.update.sql3SqldaAlloc(cnt);

                    RefObject<Boolean> updateBlobRef = new RefObject<Boolean>(updateBlob);
                    initializeCrsrNullIndicator(gcursor, dbCrsr, false, updateBlobRef);
                    updateBlob = updateBlobRef.argvalue;
                    // Bind the values to the input SQLDA

                    {
                        // The new text is stored on the cursor and statement only when binding
                        // returns 0.
                        if (gcursor.update.sql3SqldaUpdate(dbCrsr, whNullBuf, false) == 0) {
                            if (regenerateSQLStmt) {
                                gcursor.stmtUpdate = statement;
                                Gstmt.buf = statement;

                            }

                            if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0
                                    && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
                                SqlLogging.sql3LogSqlda(gcursor.update, "parameter sqlda for update");
                            }

                        }
                    }

                    errcode = sqliteLow.libPrepare(connectionTbl.get(cDbd.databaseName), Gstmt, null);

                }

                // Execute the update statement
                if (errcode == 0) {

                    RefObject<Integer> noOfUpdatedRecordsRef = new RefObject<Integer>(noOfUpdatedRecords);
                    errcode = sqliteLow.libExecuteWithParamsForUpdate(gcursor.update, Gstmt,
                            connectionTbl.get(cDbd.databaseName), noOfUpdatedRecordsRef, false);
                    noOfUpdatedRecords = noOfUpdatedRecordsRef.argvalue;
                }

                // Saving the statement with values of Input sqlda
                if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
                    sql3StmtBuildWithValues(Gstmt.buf, dbCrsr.getDefinition().DataSourceDefinition, gcursor.update,
                            Gstmt, false);
                    Logger.getInstance().writeSupportToLog(true,"\tSTMT: %1$s", Gstmt.stmtWithValues);
                }

                if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue()) {
                    // SQLite returned Ok but touched no row, for example because the row changed
                    // or was deleted after it was read. The internal code 10 is mapped to
                    // NO_ROWS_AFFECTED below.
                    if (noOfUpdatedRecords == 0) {
                        errcode = 10;
                        Logger.getInstance().writeSupportToLog(true,
                                "CrsrUpdate() : update fail or Record has changed by another user");
                    }
                }

            }

            // Rebuild the dbpos if one of its segments was updated
            if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue() && dbposChanged) {
                Logger.getInstance().writeDevToLog("CrsrUpdate(): dbpos changed, building new dbpos");
                sql3DbposBuildFromBuf(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr, dummyLong, false);
            }

            switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode)) {
                case Busy:
                case Locked:
                    retcode = GatewayErrorCode.FILE_LOCKED;
                    break;
                case Ok:
                    if (errcode == 1) {
                        retcode = GatewayErrorCode.UPDATE_FAIL;
                    } else if (errcode == 10) { // Extra error code set when
                        // the update affected no record
                        retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
                    } else {
                        retcode = GatewayErrorCode.ANY;
                    }
                    break;
                case Constraint:
                	 retcode = sql3GetDbError();
                	break;
                case Full:
                    retcode = GatewayErrorCode.UPDATE_FAIL;
                    lastErr = "SQL3 Gateway: Insufficient Memory Error.";
                    break;
                case ReadOnly:
                    retcode = GatewayErrorCode.READ_ONLY;
                    break;
                default:
                    retcode = GatewayErrorCode.UPDATE_FAIL;
                    break;
            }
            // Cleared so this call's server code cannot leak into the next operation.
            serverErrCode = 0;

            Logger.getInstance().writeSupportToLog(true,"CrsrUpdate(): <<<<< retcode = %1$s\n",retcode);
        }

        return retcode;

    }

  @Override
  public final GatewayErrorCode crsrDelete(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;
    Sql3Dbd pDbd = null;
    GatewayErrorCode retcode;
    int numOfDeleted = 0;
    int errcode = 0;
    retcode = GatewayErrorCode.ANY;
    boolean doPrepare = true;

    Logger.getInstance().writeSupportToLog(true, "CrsrDelete() >>>>>"); //$NON-NLS-1$

    // Setup variables
    RefObject<GatewayCursor> RefcrsrRef = new RefObject<GatewayCursor>(crsr);
    RefcrsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    crsr = RefcrsrRef.argvalue;
    RefObject<Sql3Dbd> RefpDbdRef = new RefObject<Sql3Dbd>(pDbd);
    RefpDbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    pDbd = RefpDbdRef.argvalue;
    Sql3Connection connection = connectionTbl.get(pDbd.databaseName);

    Logger.getInstance().writeSupportToLog(
        true,
        "CrsrDelete() : database = %1$s, table = %2$s", connection.dbName, pDbd.fullName); //$NON-NLS-1$

      // The returned value is the statement's index in stmtTbl and is stored back on the cursor.
      crsr.sDelete = sql3StmtAlloc("sDelete", crsr.sDelete, pDbd.databaseName); // allocate statement
      Sql3Stmt pSQL3Stmt = stmtTbl.get(crsr.sDelete);

      // initialization
      int sqlvars = 0; // initial variable count
      int[] whNullBuf = new int[dbCrsr.getDefinition().getFieldsDefinition().size()];
      for (int i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
        whNullBuf[i] = 1;
      }
      int cnt = buildDeleteStmt(dbCrsr);

      // When no delete statement is stored yet, doPrepare keeps its initial true, so the first
      // delete on a cursor always prepares.
      if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtDelete)) {
        if (crsr.stmtDelete == statement) {
          doPrepare = false;
        } else {
          doPrepare = true;
        }
      }

      // A prepared statement is released before it is re-prepared. searchKey is then rebuilt with
      // the parameter count returned by buildDeleteStmt.
      if (!pSQL3Stmt.isPrepared || doPrepare) {
        if (pSQL3Stmt.isPrepared) {
          sqliteLow.libReleaseStmt(pSQL3Stmt);
        }
        if (doPrepare) {
          crsr.stmtDelete = statement;
          pSQL3Stmt.buf = statement;
        }

        // allocate crsr.searchKey
        if (crsr.searchKey != null) {
          crsr.searchKey.sql3SqldaFree();
        }
        crsr.searchKey = new Sql3Sqlda(this);
        crsr.searchKey.sql3SqldaAlloc(cnt);
      }

      // bind sqlda
      sqlvars = 0;
      // Parameters are bound from the current position on every call, including when the prepared
      // statement is reused.
      sqlvars =
          crsr.searchKey.sql3SqldaFromDbpos(
            dbCrsr, sqlvars, dbCrsr.getDefinition().getCurrentPosition(), false, false);

      // Preparation runs after binding so the logged sqlda shows the values of this delete.
      if (!pSQL3Stmt.isPrepared || doPrepare) {
        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
          SqlLogging.sql3LogSqlda(crsr.searchKey, "parameter sqlda for delete"); //$NON-NLS-1$
        }
        // prepare statement
        errcode = sqliteLow.libPrepare(connectionTbl.get(pDbd.databaseName), pSQL3Stmt, null);
      }
      Logger.getInstance().writeDevToLog("CrsrDelete(): sqlvars = %1$s", sqlvars); //$NON-NLS-1$

      // errcode starts at 0, so a reused statement goes straight to execution. A failed prepare
      // skips execution.
      if (errcode == 0) {
        RefObject<Integer> RefnumOfDeletedRef = new RefObject<Integer>(numOfDeleted);
        errcode =
            sqliteLow.libExecuteWithParams(crsr.searchKey, pSQL3Stmt,
              connectionTbl.get(pDbd.databaseName), RefnumOfDeletedRef, false);
        numOfDeleted = RefnumOfDeletedRef.argvalue;
        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
          sql3StmtBuildWithValues(pSQL3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition,
              crsr.searchKey, pSQL3Stmt, false);
          Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", pSQL3Stmt.stmtWithValues); //$NON-NLS-1$
        }

        // Deleting zero rows with an Ok result is only logged here. The caller sees whatever the
        // errcode mapping below yields.
        if (errcode == SqliteEnums.SQLiteErrorCode.Ok.getValue() && numOfDeleted == 0) {
          Logger.getInstance().writeSupportToLog(true,
              "CrsrDelete() : deleted 0 records, the record has been changed by another user\n");//$NON-NLS-1$
        }
      } else {
        // On a prepare failure, the current position is kept in tid_Buf.
        tid_Buf = dbCrsr.getDefinition().getCurrentPosition().get();
        if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
        }
      }

      // The result is chosen by serverErrCode first. errcode is only consulted when the server
      // reported Ok: 1 maps to UPDATE_FAIL, 10 to NO_ROWS_AFFECTED, and anything else to success.
      switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode)) {
        case Ok:
          if (errcode == 1) {
            retcode = GatewayErrorCode.UPDATE_FAIL;
          } else if (errcode == 10) {
            retcode = GatewayErrorCode.NO_ROWS_AFFECTED;
          } else {
            retcode = GatewayErrorCode.ANY;
          }
          break;

        case Full:
          retcode = GatewayErrorCode.UPDATE_FAIL;
          lastErr = "SQL3 Gateway: Insufficient Memory Error.";
          break;

        case Busy:
        case Locked:
          retcode = GatewayErrorCode.FILE_LOCKED; // File Locked
          break;

        case ReadOnly:
          retcode = GatewayErrorCode.READ_ONLY; // read only error
          break;

        case Constraint:
          retcode = sql3GetDbError();
          break;

        default:
          // others (syntax error, etc.)
          retcode = GatewayErrorCode.UPDATE_FAIL; // update error
          break;
      }

    Logger.getInstance().writeSupportToLog(true, "CrsrDelete(): <<<<< retcode = %1$s\n", retcode); //$NON-NLS-1$

    return retcode;
  }

  @Override
  public final GatewayErrorCode crsrInsert(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;

    Sql3Dbd pDbd = null;
    Sql3Stmt pSQL3Stmt;

    GatewayErrorCode retcode;
    int errorCode = 0;
    retcode = GatewayErrorCode.ANY;
    int inputFlds;
    boolean insertBlob = false;
    long uniqueKey = 0;

    int numOfUpdatedRecords;
    byte[] bufRowId;
    byte[] bufData;

    // Get Sql3 Dbd
    RefObject<Sql3Dbd> RefpDbdRef = new RefObject<Sql3Dbd>(pDbd);
    RefpDbdRef.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    pDbd = RefpDbdRef.argvalue;

    // Setup variables
    RefObject<GatewayCursor> RefcrsrRef = new RefObject<GatewayCursor>(crsr);
    RefcrsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    crsr = RefcrsrRef.argvalue;

    Logger.getInstance().writeSupportToLog(true, "CrsrInsert(): >>>>>"); //$NON-NLS-1$
    Sql3Connection connection = connectionTbl.get(pDbd.databaseName);
    Logger.getInstance().writeSupportToLog(true, "CrsrInsert(): database = %1$s, table name = %2$s", connection.dbName, pDbd.fullName); //$NON-NLS-1$

    // With no fields there is nothing to insert, and the method returns ANY without allocating a
    // statement.
    if (dbCrsr.getDefinition().getFieldsDefinition().size() == 0) // no fields to process - not necessary to issue INSERT
    {
      retcode = GatewayErrorCode.ANY;
    } else {
      // Check here that all key segments appear in the view
      if (!sql3AllKeySegmentsInView(dbCrsr)) {
        Logger.getInstance().writeSupportToLog(
            true,
            "CrsrInsert(): Not all position key segments in data view, insert not allowed !!!"); //$NON-NLS-1$
        crsr.insertAllowed = false;
      } else {
        crsr.insertAllowed = true;
      }

      // If we can't insert (since key is not in view), return an error
      if (crsr.insertAllowed == false) {
        lastErr =
            "SQLite: Insert failed, not all position key segments in magic data view"; //$NON-NLS-1$
        Logger.getInstance()
            .writeSupportToLog(
              true,
              "CrsrInsert(): <<<<< Not all position key segments in magic data view, insert failed\n"); //$NON-NLS-1$
        retcode = GatewayErrorCode.UPDATE_FAIL;
      } else {
        crsr.sInsert = sql3StmtAlloc("sInsert", crsr.sInsert, pDbd.databaseName); // allocate statement
        pSQL3Stmt = stmtTbl.get(crsr.sInsert);

        // The INSERT is built and prepared only the first time for this statement slot. Later
        // calls only reinitialise null indicators and rebind into the existing crsr.input.
        if (!pSQL3Stmt.isPrepared) {
          inputFlds = buildInsertStmt(dbCrsr);
          crsr.stmtInsert = statement;

          pSQL3Stmt.buf = ""; //$NON-NLS-1$
          pSQL3Stmt.buf = statement;

          // allocate crsr.input
          if (crsr.input != null) {
            crsr.input.sql3SqldaFree();
          }
          crsr.input = new Sql3Sqlda(this);
          // Views get no extra slot, because they never take the rowid path below.
          if (pDbd.isView) {
            crsr.input.sql3SqldaAlloc(inputFlds);
          } else {
            crsr.input.sql3SqldaAlloc(inputFlds + 1);
          }

          // initialize NULL indicator
          RefObject<Boolean> RefinsertBlobRef = new RefObject<Boolean>(insertBlob);
          initializeCrsrNullIndicator(crsr, dbCrsr, true, RefinsertBlobRef);
          insertBlob = RefinsertBlobRef.argvalue;

          // bind sqlda
          crsr.input.sql3SqldaInput(dbCrsr, pSQL3Stmt.isPrepared);
          // prepare statement
          errorCode = sqliteLow.libPrepare(connectionTbl.get(pDbd.databaseName), pSQL3Stmt, null);
        } else {
          if (dbCrsr.getDefinition().getBlobs() > 0) {
          }
          // initialize NULL indicator
          RefObject<Boolean> RefinsertBlobRef = new RefObject<Boolean>(insertBlob);
          initializeCrsrNullIndicator(crsr, dbCrsr, true, RefinsertBlobRef);
          insertBlob = RefinsertBlobRef.argvalue;

          // bind sqlda
          crsr.input.sql3SqldaInput(dbCrsr, pSQL3Stmt.isPrepared);
        }

        // set the parameter values and execute the prepared statement
        if (errorCode == 0) {
          RefObject<Long> RefuniqueKeyRef = new RefObject<Long>(uniqueKey);
          errorCode = sql3InsertValuesAndExec(dbCrsr, pSQL3Stmt, crsr.input, RefuniqueKeyRef);
          uniqueKey = RefuniqueKeyRef.argvalue;
          if ((Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
              && (Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)) {
            SqlLogging.sql3LogSqlda(crsr.input, "parameter sqlda for Insert"); //$NON-NLS-1$
          }
          if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
            sql3StmtBuildWithValues(crsr.stmtInsert, dbCrsr.getDefinition().DataSourceDefinition,
                crsr.input, pSQL3Stmt, true);
            Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", pSQL3Stmt.stmtWithValues); //$NON-NLS-1$
          }
        }

        // FILTER_AFTER_INSERT still counts as a successful insert for building the new position.
        if ((errorCode == SqliteEnums.SQLiteErrorCode.Ok.getValue() || errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue())
            && serverErrCode == 0) {
          // The count is fixed at 1, so every successful insert into a non-view table takes the
          // rowid path.
          numOfUpdatedRecords = 1;

          if (numOfUpdatedRecords > 0 && !pDbd.isView) {
            sql3InsRowid = sqliteLow.libGetLastInsertRowId(connectionTbl.get(pDbd.databaseName));
            // The slot written here is the extra (inputFlds + 1) slot reserved for non-view
            // tables, so this always targets the last parameter, index sqld - 1.
            crsr.input.sqlVars.get(crsr.input.sqld-1).sqlData = sql3InsRowid; // added temporarily so that we
                                                                     // may build the POSITION

            // position buffer: row id length followed by the row id, both little endian
            int rowIdLen = 4;
            int pos = 0;
            ByteBuffer bufRowIdLen = ByteBuffer.allocate(4);
            bufRowIdLen.order(ByteOrder.LITTLE_ENDIAN);
            bufRowIdLen.putInt(rowIdLen);
            bufRowId = bufRowIdLen.array();

            pos = copyBytes(bufRowId, crsr.dbPosBuf, pos);

            // The rowid goes through Integer.parseInt, so a rowid outside the int range throws
            // NumberFormatException here instead of building a position.
            int data = Integer.parseInt(crsr.input.sqlVars.get(crsr.input.sqld - 1).sqlData.toString());
            ByteBuffer bufData2 = ByteBuffer.allocate(4);
            bufData2.order(ByteOrder.LITTLE_ENDIAN);
            bufData2.putInt(data);
            bufData = bufData2.array();

            pos = copyBytes(bufData, crsr.dbPosBuf, pos);
            dbCrsr.getDefinition().getCurrentPosition().set(crsr.dbPosBuf);

            // set new identity
            if (pDbd.identityFld != null) // do not execute if table has no identity field
            {
              sql3SetNewIdentity(dbCrsr);
            }
          } else {
            // Views have no rowid, so the position is built from the uniqueKey returned by
            // sql3InsertValuesAndExec.
            sql3DbposBuildFromBuf(dbCrsr.getDefinition().getCurrentPosition(), dbCrsr, uniqueKey, true);
          }
        }

        switch (SqliteEnums.SQLiteErrorCode.forValue((int) serverErrCode)) {
          case Ok:
            if (errorCode == 1) {
              retcode = GatewayErrorCode.UPDATE_FAIL;
            } else {
              retcode = GatewayErrorCode.ANY;
            }
            break;

          case Full:
            retcode = GatewayErrorCode.UPDATE_FAIL;
            lastErr = ""; //$NON-NLS-1$
            lastErr = "SQL3 Gateway: Insufficient Memory Error.";
            break;

          case Busy:
          case Locked:
            retcode = GatewayErrorCode.FILE_LOCKED; // File Locked
            break;

          case ReadOnly:
            retcode = GatewayErrorCode.READ_ONLY; // read only error
            break;

          case Constraint:
            retcode = sql3GetDbError();
            break;

          default:
            // others (syntax error, etc.)
            retcode = GatewayErrorCode.UPDATE_FAIL; // update error
            break;
        }
        // Cleared so that a later call does not map this insert's server error again.
        serverErrCode = 0;

        // FILTER_AFTER_INSERT is reported only when the switch left retcode as ANY.
        if (retcode == GatewayErrorCode.ANY && errorCode == GatewayErrorCode.FILTER_AFTER_INSERT.getValue()) {
          retcode = GatewayErrorCode.FILTER_AFTER_INSERT;
        }
        Logger.getInstance().writeSupportToLog(true, "CrsrInsert(): <<<<< retcode = %1$s\n", retcode); //$NON-NLS-1$
      }
    }

    return retcode;
  }

  @Override
  public final GatewayErrorCode crsrUnlock(GatewayAdapterCursor db_crsr) {
    // No locking is done; this always returns ANY.
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode lastError(DatabaseDefinition dbDefinition, boolean clear,
      RefObject<Integer> dbms_Code, RefObject<String> buf) {
    GatewayErrorCode retcode;
		// The stored error code is passed back on both branches.
		dbms_Code.argvalue = lastErrCode;

		Logger.getInstance().writeSupportToLog(true, "lastError(): >>>>> database = %1$s", dbDefinition.getName()); //$NON-NLS-1$

		// Without a database location, a fixed message is returned and the stored error is left as
		// it is.
		if (DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation())) {
			buf.argvalue = "SQLite: Connection to database failed - No database name given"; //$NON-NLS-1$

			Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<<  %1$s\n", buf.argvalue); //$NON-NLS-1$

			retcode = GatewayErrorCode.ANY;
		} else {
			buf.argvalue = lastErr;

			// Clearing resets both error codes and the message, and sets saveError.
			if (clear) {
				lastErrCode = 0;
				serverErrCode = 0;
				saveError = true;
				lastErr = "";
			}

			Logger.getInstance().writeSupportToLog(true, "lastError(): <<<<< %1$s\n", buf.argvalue); //$NON-NLS-1$

			retcode = GatewayErrorCode.ANY;
		}
		return retcode;
  }

  @Override
  public final GatewayErrorCode crsrFetchBLOBs(GatewayAdapterCursor dbCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    GatewayCursor crsr = null;
    Sql3Cursor pCrsr;
    Sql3Dbd pDbd = null;

		// A range cursor is used when ranges or an SQL range exist, otherwise the read cursor.
		// This choice decides which cursor's dummy-fetch flag is checked.
		boolean rangeOrExist = dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null;

		// Setup variables
		RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
		tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = tempRef_crsr.argvalue;

		Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): >>>>>>"); //$NON-NLS-1$

		RefObject<Sql3Dbd> tempRef_pDbd = new RefObject<Sql3Dbd>(pDbd);
		tempRef_pDbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
		boolean b;
		if (tempRef_pDbd.argvalue == null) {
			b = false;
		} else {
			b = true;
		}
		pDbd = tempRef_pDbd.argvalue;
		if (pDbd != null) {
			if (rangeOrExist) // range cursor
			{
				crsr.cRange = sql3CursorAlloc("Range", crsr.cRange); // allocate cursor - index
				pCrsr = cursorTbl.get(crsr.cRange);
			} else // read cursor
			{
				crsr.cRead = sql3CursorAlloc("Read", crsr.cRead); // allocate cursor - index
				pCrsr = cursorTbl.get(crsr.cRead);
			}

			// After a dummy fetch, blobs are not read, and the flag for the blob dummy fetch is
			// cleared.
			if (pCrsr.doDummyFetch == true)
			{
				pCrsr.doDummyFetchBlob = false;
				
				Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): <<<<< done dummy fetch blob\n"); //$NON-NLS-1$
				returnCode = GatewayErrorCode.ANY;
				return returnCode;
			}
		}

		// This is also reached when no Sql3Dbd is registered for the data source.
		sql3ReadAllBlobs(dbCrsr);

		Logger.getInstance().writeSupportToLog(true, "CrsrFetchBLOBs(): <<<<<< returnCode = %d\n", returnCode); //$NON-NLS-1$

		return returnCode;
  }

  @Override
  public final GatewayErrorCode dbDisconnect(String databaseLocation, RefObject<String> tableName) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    int idx = 0;
    boolean connectionInUse = false; // Is connection used by DBPROC
    boolean connectionExist = false; // Is given database connected by the gateway layer

    tableName.argvalue = ""; //$NON-NLS-1$

    Logger.getInstance().writeDevToLog("DbDisconnect(): >>>>> database = {0} SQL3 connection cnt = {1}", databaseLocation, connectionTbl.size()); //$NON-NLS-1$
    // With an empty location no connection is searched and the result stays ANY. idx is used only
    // in the log line.
    if (!DotNetToJavaStringHelper.isNullOrEmpty(databaseLocation)) {
      // check whether a DBD of the database is open
      for (Map.Entry<String, Sql3Connection> entry : connectionTbl.entrySet()) {
        Sql3Connection connection = entry.getValue();
        // Disconnect is refused with DATASOURCE_OPEN while any Sql3Dbd still refers to this
        // connection. tableName then names one such table.
        if (connection.dbName.equals(databaseLocation)) {
          connectionExist = true;
          Iterator<Map.Entry<DataSourceDefinition, Sql3Dbd>> itr = dbdTbl.entrySet().iterator();
          while (itr.hasNext()) {
            Sql3Dbd sql3dbd = itr.next().getValue();
            if (connection.dbName.equals(sql3dbd.databaseName)) {
              connectionInUse = true;
              tableName.argvalue = sql3dbd.tableName;
              returnCode = GatewayErrorCode.DATASOURCE_OPEN; // database is being used - don't disconnect -
                                                     // return an error code
              break;
            }
          }
          if (!connectionInUse) {
            // The break right after remove is required. Going on with the for-each over
            // connectionTbl after removing from it would throw ConcurrentModificationException.
            if (this.sqliteLow.libDisconnect(connection) == 0) {
              connection.dbName = null;
              connection.connectionHdl = null;
              connectionTbl.remove(databaseLocation);
              break;
            }
            // If libDisconnect fails, the connection stays in connectionTbl with its handle, and
            // the caller gets UNMAPPED.
            returnCode = GatewayErrorCode.UNMAPPED;
            break;
          }
        }
      }

      // Disconnecting a database that has no connection in connectionTbl returns UNMAPPED.
      if (!connectionExist){
        // error for closing not opened connection
        returnCode = GatewayErrorCode.UNMAPPED;
      }
    } else {
      idx = 9998;
    }

    Logger.getInstance().writeDevToLog("DbDisconnect(): <<<<< connection = {0}", idx);

    return returnCode;
  }

  /**
   * The join operations do nothing and always return ANY.
   */
  @Override
  public final GatewayErrorCode crsrPrepareJoin(DBJoinCursor dbJoinCrsr, DatabaseDefinition dbDefinition) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrBeginJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrOpenJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrCloseJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrEndJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrReleaseJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrFetchJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

  @Override
  public final GatewayErrorCode crsrGetCurrJoin(DBJoinCursor dbJoinCrsr) {
    return GatewayErrorCode.ANY;
  }

 @Override
	public final GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor dbJoinCrsr) {
		return GatewayErrorCode.ANY;
	}

	public final void sql3StmtFree(Sql3Stmt sql3Stmt) {
	}

	public final long sql3UpdateWhereFromDbpos(GatewayAdapterCursor dbCrsr, DbPos dbPos, String stmt, int stmtSizeInChars, long pos) {
		return 0;
	}

	public final void sql3SqldaGetKey(GatewayAdapterCursor dbCrsr, DBKey sortkey, ArrayList<Sql3SqlVar> sqlVar, boolean setValue) {
		GatewayCursor crsr = null;
		short varIdx = 0;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Field sql3Field = new Sql3Field();
		Sql3Dbd sql3Dbd = null;
		String fullDate = null;

		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor gatewayCursor = crsrRef.argvalue;

		RefObject<Sql3Dbd> dbdRef= new RefObject<Sql3Dbd>(sql3Dbd);
		dbdRef.argvalue = dbdTbl.get(dbh);
		Sql3Dbd dbd = dbdRef.argvalue;

		boolean updateBlob = false;

		Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): >>>>> ");


		boolean keyUnique = sortkey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
		boolean keyNullable = checkKeyNullable(dbCrsr, true);
		
		if (setValue) {
			RefObject<Boolean> updateBlobRef = new RefObject<Boolean>(updateBlob);
			initializeCrsrNullIndicator(gatewayCursor, dbCrsr, false, updateBlobRef);
			updateBlob = updateBlobRef.argvalue;
		}

		for (int segIdx = 0; segIdx < sortkey.Segments.size(); segIdx++) {
			DBSegment seg = sortkey.Segments.get(segIdx);
			String fieldName = seg.getField().getDbName();
			sql3Field.name = fieldName;
			DBField fld = seg.getField();

			Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): fld_idx = %1$s, name = %2$s", dbCrsr.getFieldIndex(seg.getField()), sql3Field.name);
	
			sql3Field.fieldLen = fld.getLength();
			if (fld.getStorage() == Enums.FldStorage.ALPHA_ZSTRING)
				sql3Field.fieldLen--;
			if (fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)
				sql3Field.fieldLen -= 2;

			

			varIdx++;
			sql3Field.sqlVar = sqlVar.get(varIdx-1);
			

			sql3Field.fld = seg.getField();
			sql3Field.gatewayAdapterCursor = dbCrsr;
			sql3Field.dataSourceDefinition = dbCrsr.getDefinition().DataSourceDefinition;
			sql3Field.storage = fld.getStorage();

			sql3Field.whole = fld.getWhole();
			sql3Field.dec = fld.getDec();
			sql3Field.allowNull = fld.isAllowNull();

			if (fld.getPartOfDateTime() != 0)
			{
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
					sql3Field.partOfDateTime = -2;
				else
				{
					int timeIdx = 0;
					for(; timeIdx < sortkey.Segments.size(); timeIdx++)
					{
						if (sortkey.Segments.get(timeIdx).getField().getIsn() == fld.getPartOfDateTime())
							break;
					}
					if (timeIdx < sortkey.Segments.size())
						sql3Field.partOfDateTime = timeIdx;
					else
						sql3Field.partOfDateTime = -1; //date without time
				}
			}
			else
				sql3Field.partOfDateTime = -1;

			if (setValue)
			{
				boolean dateFl = false;
				if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) ||
					(fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))
					dateFl = true;

				sql3GetDbCrsrIndex(dbCrsr, seg.getField());

				sql3Field.nullIndicator = gatewayCursor.nullIndicator.get(dbCrsr.getFieldIndex(seg.getField()));
				
				sql3Field.buf = dbCrsr.getCurrentRecord().getValue(dbCrsr.getFieldIndex(fld));

				if (dateFl)
				{
					RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
					sqlvarFill(sql3FieldRef,true, true, false);
					sql3Field = sql3FieldRef.argvalue;
					if (fld.getPartOfDateTime() != 0)
					{
						RefObject<String> fullDateRef = new RefObject<String>(fullDate);
						sql3DateToInternal((String)sql3Field.buf, fullDateRef, fld.storageFldSize());
						fullDate = fullDateRef.argvalue;
					}
					else
					{
						if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
						{
							RefObject<String> fullDateRef = new RefObject<String>(fullDate);
							sql3TimeToInternal((String)sql3Field.buf, fullDateRef);
							fullDate = fullDateRef.argvalue;
						}
						else
						{
							RefObject<String> fullDateRef = new RefObject<String>(fullDate);
							sql3DateToInternal((String)sql3Field.buf, fullDateRef, fld.storageFldSize());
							fullDate = fullDateRef.argvalue;
						}
					
					}

					sql3Field.sqlVar.sqlData = fullDate;
				}
				else
					SqlvarValFill(sql3Field.sqlVar, sql3Field, varIdx-1, false, 3);

			}
			else
			{
				RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
				sqlvarFill(sql3FieldRef, false, false, false);
				sql3Field = sql3FieldRef.argvalue;
			}

		}

		if ((!keyUnique || (keyUnique && keyNullable)) && (!dbd.isView))
		{
			Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): using sqlvar[%1$s] for TID", varIdx); //get TID
			varIdx++;
			sql3Field.sqlVar = sqlVar.get(varIdx-1);

			sql3Field.name = "rowid";
			sql3Field.storage = Enums.FldStorage.NONE;
			sql3Field.whole = 0;
			sql3Field.dec = 0;
			sql3Field.gatewayAdapterCursor = dbCrsr;
			sql3Field.dataSourceDefinition = dbCrsr.getDefinition().DataSourceDefinition;
			sql3Field.allowNull = false;
			sql3Field.fieldLen = 4;
			sql3Field.partOfDateTime = -1;
			if (dbCrsr.getCursorType() == CursorType.PART_OF_OUTER)
				sql3Field.nullIndicator = gatewayCursor.nullIndicator.get(varIdx-1);
			else
				sql3Field.nullIndicator = sql3NotNull;
			sql3Field.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_ROWID;
			sql3Field.sqlVar.isBlob = false;
			sql3Field.sqlVar.dataSourceType = "SQL3TYPE_ROWID";
			sql3Field.sqlVar.typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
			
			RefObject<Sql3Field> sql3FieldRef = new RefObject<Sql3Field>(sql3Field);
			sqlvarFill(sql3FieldRef, false, false, false);
			sql3Field = sql3FieldRef.argvalue;
			Logger.getInstance().writeDevToLog("SQL3SqldaGetKey():  table with non unique sort key - using TID as unique rowid");
		}

		Logger.getInstance().writeDevToLog("SQL3SqldaGetKey(): <<<<< ");
	}

	// ForInsert: to differ between Select / Select Only param and Insert / update param.
	public final void sqlvarFill(RefObject<Sql3Field> sql3Field, boolean bindVar, boolean charDateBind, boolean forInsert) {
		GatewayCursor crsr = null;
		String type = null;
		int sqlvarLen = sql3Field.argvalue.fieldLen;
		String dataTypeStr = "";
		
		RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
		crsrRef.argvalue = gatewayCursorTbl.get(sql3Field.argvalue.gatewayAdapterCursor);
		GatewayCursor gatewayCursor = crsrRef.argvalue;

		Logger.getInstance().writeDevToLog("SqlvarFill(): >>>>> sql3Field.Name = %1$s, sql3Field.getStorage() = %2$s, sql3Field.FieldLen = %3$s", sql3Field.argvalue.name, sql3Field.argvalue.storage, sql3Field.argvalue.fieldLen);

		sql3Field.argvalue.sqlVar.sqlName = sql3Field.argvalue.name;

		if (forInsert && sql3Field.argvalue.isBlob()) {
			RefObject<String> typeRef = new RefObject<String>(type);
			RefObject<Integer>sqlvarLenRef = new RefObject<Integer>(sqlvarLen);
			RefObject<SqliteEnums.Sql3Type> sqlTypeRef = new RefObject<SqliteEnums.Sql3Type>(sql3Field.argvalue.sqlVar.sqlType);
			RefObject<SqliteEnums.DateType> dateTypeRef = new RefObject<SqliteEnums.DateType>(sql3Field.argvalue.sqlVar.dateType);
			RefObject<SqliteEnums.TypeAffinity> typeAffinityRef = new RefObject<SqliteEnums.TypeAffinity>(sql3Field.argvalue.sqlVar.typeAffinity);
			sql3GetBlobType(sql3Field.argvalue.fld, typeRef, sqlvarLenRef, sqlTypeRef, dateTypeRef, typeAffinityRef);
			type = typeRef.argvalue;
			sqlvarLen = sqlvarLenRef.argvalue;
			sql3Field.argvalue.sqlVar.sqlType = sqlTypeRef.argvalue;
			sql3Field.argvalue.sqlVar.dateType = dateTypeRef.argvalue;
			sql3Field.argvalue.sqlVar.typeAffinity = typeAffinityRef.argvalue;
			sql3Field.argvalue.sqlVar.isBlob = true;
			if (forInsert)
				sqlvarLen = sql3Field.argvalue.fieldLen;
		}
		else if(sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
			RefObject<String> typeRef2 = new RefObject<String>(type);
			RefObject<Integer>sqlvarLenRef2 = new RefObject<Integer>(sqlvarLen);
			RefObject<String>dataTypeStrRef = new RefObject<String>(dataTypeStr);
			RefObject<SqliteEnums.Sql3Type> sqlTypeRef = new RefObject<SqliteEnums.Sql3Type>(sql3Field.argvalue.sqlVar.sqlType);
			RefObject<SqliteEnums.DateType> dateTypeRef = new RefObject<SqliteEnums.DateType>(sql3Field.argvalue.sqlVar.dateType);
			RefObject<SqliteEnums.TypeAffinity> typeAffinityRef = new RefObject<SqliteEnums.TypeAffinity>(sql3Field.argvalue.sqlVar.typeAffinity);
			sql3GetType(sql3Field.argvalue.dataSourceDefinition,sql3Field.argvalue.fld, typeRef2, sqlvarLenRef2, sqlTypeRef, dateTypeRef, dataTypeStrRef, charDateBind, bindVar, typeAffinityRef);
			type = typeRef2.argvalue;
			sqlvarLen = sqlvarLenRef2.argvalue;
			dataTypeStr = dataTypeStrRef.argvalue;
			sql3Field.argvalue.sqlVar.sqlType = sqlTypeRef.argvalue;
			sql3Field.argvalue.sqlVar.dateType = dateTypeRef.argvalue;
			sql3Field.argvalue.sqlVar.typeAffinity = typeAffinityRef.argvalue;
		}

		if ((sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL) || sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC)
			sqlvarLen++;

		if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR)
			sqlvarLen += 1;

		if (sql3Field.argvalue.sqlVar.sqlType == SqliteEnums.Sql3Type.SQL3TYPE_WSTR)
			sqlvarLen += 2;

		if (sql3Field.argvalue.sqlVar.sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID && 
				(sql3Field.argvalue.fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()) ){
			Sql3SqlVar sqlVar = sql3Field.argvalue.sqlVar;
			int whole = sql3Field.argvalue.whole;
			sqlVar.dataPrecision=  whole + sql3Field.argvalue.dec;
			sql3Field.argvalue.sqlVar.dataScale = sql3Field.argvalue.dec;
		}
		
		sql3Field.argvalue.sqlVar.sqlData = sql3Field.argvalue.buf;

		// Numeric-string fields of normal databases are bound as strings.
		if(sql3Field.argvalue.storage == Enums.FldStorage.NUMERIC_STRING && sql3Field.argvalue.fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL)
		{
			sql3Field.argvalue.sqlVar.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_STR;
			sql3Field.argvalue.sqlVar.sqlLen++;
		}

		
		if (sql3Field.argvalue.storage == Enums.FldStorage.TIME_STRING && sql3Field.argvalue.partOfDateTime == -2)
		{
			// a time field that is part of a date-time is replaced by spaces
			char[] charArray = new char[sqlvarLen];
			for(int i= 0; i < sqlvarLen; i++)
				charArray[i] = ' ';
			sql3Field.argvalue.sqlVar.sqlData = new String(charArray);
		}

		sql3Field.argvalue.sqlVar.sqlLen = sqlvarLen;
		sql3Field.argvalue.sqlVar.nullIndicator = sql3Field.argvalue.nullIndicator;
		// Set the sql variable flags.
		sql3Field.argvalue.sqlVar.dataSourceType = dataTypeStr;
		
		sql3Field.argvalue.sqlVar.fld = sql3Field.argvalue.fld;
		sql3Field.argvalue.sqlVar.partOfDateTime = sql3Field.argvalue.partOfDateTime;
		
		Logger.getInstance().writeDevToLog("SqlvarFill(): <<<<<");
	}



	public final int addForKeys(Sql3Dbd sql3Dbd, List<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	
	}

	public final int addForKey(Sql3Dbd sql3Dbd, int fkeyidx, ArrayList<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition) {
		return 0;
	}
  
	public final char sql3GetFieldRangeType(GatewayAdapterCursor dbCrsr, RangeData range, DBField fld, boolean dateFl, char datetimeRange) {
		char rangeType = '\b';
		boolean saveDiscardMin = false;
		boolean saveDiscardMax = false;
		boolean modified = false;
		boolean maxEqMin = false;
		boolean slctModified = false;

		if (range.getMin().getValue().getValue() != null && range.getMax().getValue().getValue() != null && 
			range.getMin().getValue().getValue().equals(range.getMax().getValue().getValue()) &&
			(range.getMin().getValue().getIsNull() == range.getMax().getValue().getIsNull()) &&
			  (dateFl == false || datetimeRange != '\u0001' || (fld.getStorage() != Enums.FldStorage.DATE_STRING)))
			maxEqMin = true;

			if (fld.getPartOfDateTime() > 0)
			{
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING && maxEqMin)
				{
					maxEqMin = false;

					// a date that is part of a date-time is not treated as an equal range
					if (range.getMin().getType() == RangeType.RANGE_MIN_MAX)
					{
						range.getMin().setType(RangeType.RANGE_PARAM);
						range.getMax().setType(RangeType.RANGE_PARAM);
						slctModified = true;
					}
				}

				// For a time field, look for the corresponding date field (the one whose ISN
				// is this field's date-time part) and discard the time range where the date
				// has a value. The original discard state is restored at the end.
				if (fld.getStorage() == Enums.FldStorage.TIME_STRING)
				{
					ArrayList<RangeData> dateTimeRangeData = dbCrsr.getRanges();
					for (int dt_idx = 0; dt_idx < dbCrsr.getRanges().size(); dt_idx++)
					{
						RangeData dateRange = dateTimeRangeData.get(dt_idx);
						if (dbCrsr.getDefinition().getFieldsDefinition().get(dateRange.getFieldIndex()).getIsn() == fld.getPartOfDateTime())
						{
							saveDiscardMin = range.getMin().isDiscard();
							saveDiscardMax = range.getMax().isDiscard();
							modified = true;
							if(
								// applied only when neither the date nor the time has NoVal
								(dateRange.getMin().getType() != RangeType.RANGE_NO_VAL) &&
								(range.getMin().getType() != RangeType.RANGE_NO_VAL))
								range.getMin().setDiscard(true);

							if (
								// applied only when neither the date nor the time has NoVal
								(dateRange.getMax().getType() != RangeType.RANGE_NO_VAL) &&
								(range.getMax().getType() != RangeType.RANGE_NO_VAL))
								range.getMax().setDiscard(true);
							break;
						}
					}
				}
			}

			if (range.getMin().getType() == RangeType.RANGE_MIN_MAX && (dateFl == false || datetimeRange != '\u0001') && !range.getMin().isDiscard())
			{
				if (range.getMin().getValue().getIsNull())
					rangeType = '\u0005';
				else
					rangeType = '\u0004';
			}
			else if (((range.getMin().getType() == RangeType.RANGE_PARAM && range.getMax().getType() == RangeType.RANGE_PARAM) || 
						(range.getMin().getType() == RangeType.RANGE_MIN_MAX && dateFl && datetimeRange == '\u0001')) &&
					!range.getMin().isDiscard() && !range.getMax().isDiscard())
			{
				if (range.getMin().getValue().getIsNull() || range.getMax().getValue().getIsNull())
				{
					if (range.getMin().getValue().getIsNull() && !range.getMax().getValue().getIsNull())
						rangeType = '\u0007';
					else if (!range.getMin().getValue().getIsNull() && range.getMax().getValue().getIsNull())
						rangeType = '\u0006';
					else
						rangeType = '\u0005';
				}
				else if (maxEqMin)
				{
					rangeType = '\u0004';
				}
				else {
					// For string fields, a range with only one bound given (the other empty)
					// is treated as a one-sided range.
					if (fld.isString() && (!DotNetToJavaStringHelper.isNullOrEmpty(range.getMin().getValue().getValue().toString()) && DotNetToJavaStringHelper.isNullOrEmpty(range.getMax().getValue().getValue().toString())))
						rangeType = '\u0001';
					else if (fld.isString() && (DotNetToJavaStringHelper.isNullOrEmpty(range.getMin().getValue().getValue().toString()) && !DotNetToJavaStringHelper.isNullOrEmpty(range.getMax().getValue().getValue().toString())))
						rangeType = '\u0002';
					else
						rangeType = '\u0003';
				}
			}
			else if (range.getMin().getType() == RangeType.RANGE_PARAM && !range.getMin().isDiscard() && ((range.getMax().getType() != RangeType.RANGE_PARAM) ||
					(range.getMax().getType() == RangeType.RANGE_PARAM && range.getMax().isDiscard())))
			{
				if (range.getMin().getValue().getIsNull())
					rangeType = '\u0005';
				else
					rangeType = '\u0001';
			}
			else if (range.getMax().getType() == RangeType.RANGE_PARAM && !range.getMax().isDiscard() && ((range.getMin().getType() != RangeType.RANGE_PARAM) ||
					(range.getMin().getType() == RangeType.RANGE_PARAM && range.getMin().isDiscard())) )
			{
				if (range.getMax().getValue().getIsNull())
					rangeType = '\u0005';
				else
					rangeType = '\u0002';
			}

			if(modified) {
				range.getMin().setDiscard(saveDiscardMin);
				range.getMax().setDiscard(saveDiscardMax);
			}
			if(slctModified) {
				range.getMin().setType(RangeType.RANGE_MIN_MAX);
			}
			return rangeType;
	}

	/**
	 * Builds CREATE TABLE with the columns, an inline primary key constraint and foreign keys,
	 * then runs it. The result is the error code of that execution.
	 */
	public final int filCreate(Sql3Dbd sql3Dbd, List<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition)
	{
		int errCode = 0, len = 0;
		boolean firstIterate = true;
		int sqlvarLen = 0;

		String type = null, dataTypeStr = null;
		SqliteEnums.Sql3Type datatype = null;

		SqliteEnums.DateType dateType = null;
		SqliteEnums.TypeAffinity typeAffinity = null;
		DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;

		Logger.getInstance().writeDevToLog("FilCreate(): >>>>> table name - %1$s", sql3Dbd.fullName);

		Sql3Connection connection = connectionTbl.get(sql3Dbd.databaseName);

		String sql3Stmt = String.format("CREATE TABLE %1$s (", sql3Dbd.tableName);

		// This counts every field, including the time parts that get no column below.
		sql3Dbd.flds = dbh.Fields.size();

		// Creation of table columns
		for(int idx = 0; idx < dbh.Fields.size(); idx++)
		{
			DBField fld = dbh.Fields.get(idx);


			// A TIME_STRING field with a nonzero part-of-date-time gets no column of its own.
			// Index segments skip the same fields.
			if(fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0)
				continue;

			String name = dbh.Fields.get(idx).getDbName();
			len = fld.getLength();
			// The comma depends on firstIterate rather than idx, because skipped fields would
			// otherwise leave a leading comma.
			if (!firstIterate)
				sql3Stmt += ",";
			else
				firstIterate = false;
			Logger.getInstance().writeDevToLog("FilCreate(): idx = %1$s, field_type[0] = %2$s,len = %3$s", idx, fld.getStorage(), len);
			sql3Stmt += String.format("%1$s ", name);


			// A native DB type is emitted verbatim, with no length.
			String dbType = fld.getDbType();
			// If DbNativeType is set use that type and discard the len
			if (DotNetToJavaStringHelper.isNullOrEmpty(dbType))
			{
				// These holders start from whatever the previous field produced, since the
				// variables live outside the loop.
				RefObject<String> tempRef_type = new RefObject<String>(type);
				RefObject<Integer> tempRef_sqlvarLen = new RefObject<Integer>(sqlvarLen);
				RefObject<SqliteEnums.Sql3Type> tempRef_datatype = new RefObject<SqliteEnums.Sql3Type>(datatype);
				RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<SqliteEnums.DateType>(dateType);
				RefObject<String> tempRef_dataTypeStr = new RefObject<String>(dataTypeStr);
				RefObject<SqliteEnums.TypeAffinity> tempRef_typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(typeAffinity);
				sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvarLen, tempRef_datatype, tempRef_dateType, tempRef_dataTypeStr, false, false, tempRef_typeAffinity);
				type = tempRef_type.argvalue;
				sqlvarLen = tempRef_sqlvarLen.argvalue;
				datatype = tempRef_datatype.argvalue;
				dateType = tempRef_dateType.argvalue;
				dataTypeStr = tempRef_dataTypeStr.argvalue;
				typeAffinity = tempRef_typeAffinity.argvalue;
				sql3Stmt += type;
			}
			else
				sql3Stmt += dbType;
			if (!fld.isAllowNull())
				sql3Stmt += " NOT NULL";
			else
				sql3Stmt += " NULL";
			
			// An empty or null default gives length 0, which adds no DEFAULT clause.
			int dbDefaultLen = (DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbDefaultValue())? 0 : fld.getDbDefaultValue().length());
			if(dbDefaultLen > 0)
			{
				boolean defaultExist = true;
				String defVal = fld.getDbDefaultValue();
				if(!DotNetToJavaStringHelper.isNullOrEmpty(defVal))
				{
					// Only strings no longer than "NO DEFAULT" can match it. The match ignores
					// case, so "no default" suppresses the clause.
					if(dbDefaultLen <= "NO DEFAULT".length())
					{
						String defValUpper = defVal.toUpperCase();
						if(defValUpper.equals("NO DEFAULT"))
							defaultExist = false;
						else
							defaultExist = true;
					}
					if(defaultExist)
					{
						if(fld.getAttr() == StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
						{
							// A Unicode default with no quote is wrapped, so abc becomes DEFAULT
							// 'abc'. A value already holding a quote is emitted as is.
							if(defVal.contains("'"))  // use default value as it is (database will handle strings with single quotes.
							{
								sql3Stmt += String.format(" DEFAULT %1$s", defVal);	
							}
							else
							{
								sql3Stmt += String.format(" DEFAULT '%1$s'", defVal);
							}
						}
						else
						{
							sql3Stmt += String.format(" DEFAULT %1$s", defVal);
						}					
					}
				}
			}
		} // end for

		// This must be set before addIndexes, because with primaryKeyOnly it appends ", CONSTRAINT
		// k PRIMARY KEY (a DESC)" to this text. The closing ")" is added only afterwards.
		statement = sql3Stmt;

		// Creating indexes
		if (sql3Dbd.mode != Enums.DbOpen.REINDEX)
			errCode = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, true);
		else
			errCode = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.REINDEX_OPEN_MODE, true);

		// Any index error becomes BAD_CREATE, and foreign keys are then not added.
		if (errCode != 0)
			errCode = GatewayErrorCode.BAD_CREATE.getValue();
		else
			// Get all foreign keys for this file if exist.
			errCode = addForKeys(sql3Dbd, referencedDbhVec, dbDefinition);
		if (errCode != 0)
			errCode = GatewayErrorCode.BAD_CREATE.getValue();

		// end of create statement
		statement = statement + ")";

		Logger.getInstance().writeDevToLog("FilCreate(): <<<<< sql3_stmt = %1$s", statement);

		if (errCode != 0)
			GatewayErrorCode.BAD_CREATE.getValue();
		errCode = sqliteLow.libExecuteImmed(statement, true, connection);
		Logger.getInstance().writeDevToLog("FilCreate(): <<<<< errcode = %1$s", errCode);
		return errCode;
	} // end filCreate

	// fills the sqlData of the Sql3SqlVar from the field value
	public final void SqlvarValFill(Sql3SqlVar sqlVar, Sql3Field pSQL3Field, int varIdx, boolean prepared, int quotes)
	{
		// if not prepared statement, fill data into sqlvar based on data types
		Logger.getInstance().writeDevToLog("SqlvarValFill(): >>>>>");
		// An unprepared statement first gets the field value converted into its sqlvar.
		if (!prepared)
		{
			RefObject<Sql3Field> tempRef_pSQL3Field = new RefObject<Sql3Field>(pSQL3Field);
			this.sqlvarFill(tempRef_pSQL3Field, true, true, false);
			pSQL3Field = tempRef_pSQL3Field.argvalue;
		}// end if

		// Number logging needs at least DEVELOPMENT level and never runs at BASIC.
		if(Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
			SqlLogging.sql3LogNumberFld(sqlVar);

		// Binds variables into SQL statement ( bind data to sqlData/ sql3Var)
		RefObject<Object> tempRef_sqldata = new RefObject<Object>(sqlVar.sqlData);
		sql3AddValSqldata(tempRef_sqldata, sqlVar.sqlLen, sqlVar.sqlType, sqlVar.sqlLen, pSQL3Field.fld, pSQL3Field.buf.toString(), 3, sqlVar.isMinRange);
		sqlVar.sqlData = tempRef_sqldata.argvalue;

		Logger.getInstance().writeDevToLog("SqlvarValFill(): <<<<< ind - %1$s", pSQL3Field.sqlVar.nullIndicator);
	}// end sqlvarValFill

	public final int fileExist(Sql3Dbd sql3Dbd)
	{
		int errCode = 0;
		Logger.getInstance().writeDevToLog("FileExist(): >>>>>");
		errCode = sqliteLow.libFilExist(connectionTbl.get(sql3Dbd.databaseName), sql3Dbd.fullName);
		Logger.getInstance().writeDevToLog("FileExist(): <<<<< errcode = %1$s", errCode);
		return errCode;
	} // end of fileExist

	// Finds the clustered index and adds every real index
	public final int addIndexes(Sql3Dbd sql3Dbd, SqliteEnums.IndexingMode mode, boolean primaryKeyOnly)
	{

		int idx, errorCode = 0;

		// 9999 means no clustered index, so idx == clusterdIdx stays false while there are fewer
		// keys than that.
		int clusterdIdx = 9999;
		Logger.getInstance().writeDevToLog("AddIndexes(): >>>>> number = %1$s", sql3Dbd.DataSourceDefinition.Keys.size());
		// Cheking if table have clustered index => clusterdIdx = index position,
		// otherwise 9999
		for(idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
		{
			// Clustered index have to be real index
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))// Is real
			{
				// Only the first real clustered key is taken.
				if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_CLUSTERED_MASK))// Is clustered
				{
					clusterdIdx = idx;
					break; // we found it!
				} // end if
			} // end if
		} // end for

		// Iterate for every index
		if(errorCode == 0)
		{
			for(idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
			{
				if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				{
					// With primaryKeyOnly the text keeps growing into the CREATE TABLE. Otherwise
					// each index is a separate statement, so it starts empty.
					if(!primaryKeyOnly)
						statement = "";
					errorCode = addIndex(sql3Dbd, idx, (idx == clusterdIdx), mode, primaryKeyOnly); // Adding index or data into statement
				}

				if(errorCode != 0) // Error happen
					break; // In any case we will finish the loop
			} // end for
		} // end if
		Logger.getInstance().writeDevToLog("AddIndexes(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end addIndexes

	// To create particular index in the DB
	public final int addIndex(Sql3Dbd sql3Dbd, int idx, boolean clusteredIndex, SqliteEnums.IndexingMode mode, boolean primaryKeyOnly)
	{
		int errorCode = 0;
		String unique = "UNIQUE", noUnique = "";
		String uniStr = null, keyName = null;
		DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;
		DBKey key = dbh.Keys.get(idx);
		DBSegment seg = null;
		Sql3Connection connection = connectionTbl.get(sql3Dbd.databaseName);

		Logger.getInstance().writeDevToLog("AddIndex(): >>>>> number = %1$s", idx);

		// CREATE handles every key. REINDEX_OPEN handles only keys without KEY_DROP_REINDEX, and
		// REINDEX_CLOSE only keys with it.
		if((key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && mode == SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE) || (!key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && mode == SqliteEnums.IndexingMode.REINDEX_OPEN_MODE) || mode == SqliteEnums.IndexingMode.CREATE_MODE)
		{

			// A primary key is only appended when primaryKeyOnly is set. A non-primary key is only
			// executed when it is not, so each addIndexes call handles one of the two kinds.
			if(key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && primaryKeyOnly)
			{
				keyName = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
				statement = statement + String.format(", CONSTRAINT %1$s PRIMARY KEY (", keyName);


				for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
				{
					seg = key.Segments.get(segIdx);

					if(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)
						continue;

					if(segIdx > 0)
						statement = statement + ", ";

					String name = seg.getField().getDbName();
					statement = statement + name;
					if(seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK))
						statement = statement + " DESC";
				} //end for
				statement = statement + ")";
				if(errorCode == SqliteEnums.SQLiteErrorCode.Done.getValue())
					errorCode = 0;
			} //end if
			else if(!key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && !primaryKeyOnly)
			{
			   	// Creating index in statement
				uniStr = ((key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK))? unique: noUnique);
				keyName = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
				// An empty uniStr leaves "CREATE  INDEX", with two spaces.
				statement = statement + String.format("CREATE %1$s INDEX %2$s ", uniStr, keyName);
				statement = statement + String.format("ON %1$s (", sql3Dbd.tableName);

				for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
				{
					seg = key.Segments.get(segIdx);

					if(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)
						continue;

					if(segIdx > 0)
						statement = statement + ", ";

					String name = seg.getField().getDbName();
					statement = statement + name;
					if(seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK))
						statement = statement + " DESC";
				} //end for
				statement = statement + ")";
				// Each secondary index runs on its own right away, on the table's connection.
				errorCode = sqliteLow.libExecuteImmed(statement, true, connection);

				// A result of 101 counts as success.
				if(errorCode == SqliteEnums.SQLiteErrorCode.Done.getValue())
					errorCode = 0;
			} //end else if
		} //end if
		else
		{
			Logger.getInstance().writeDevToLog("AddIndex(): found CONSTRAINT - not added");
		}

		Logger.getInstance().writeDevToLog("AddIndex(): <<<<< errorCode = %d", errorCode);
		return errorCode;
	} // end addIndex

	// Drops every real index of the table
	public final int dropIndexes(Sql3Dbd sql3Dbd)
	{
		int errorCode = 0;
		Logger.getInstance().writeDevToLog("DropIndexes(): >>>>> number of indexes to drop : %1$s", sql3Dbd.DataSourceDefinition.Keys.size());
		// Iterate for every index
		for(short idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
		{
			// Only real keys are dropped
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				errorCode = dropIndex(sql3Dbd, idx);

			// The first failing key stops the loop, and its code is returned.
			if(errorCode != 0) // Error happen
				break; // In any case we will finish the loop

		} // end for
		Logger.getInstance().writeDevToLog("DropIndexes(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end dropIndexes

	// Drops a single index of the table
	public final int dropIndex(Sql3Dbd sql3Dbd, short idx)
	{
		String name = null, tblName = "";
		int errorCode = 0;
		Logger.getInstance().writeDevToLog("DropIndex(): >>>>> key to drop = %1$s", idx);

		// Only statical indexes and if not drop in close mode
		if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) || sql3Dbd.mode != Enums.DbOpen.REINDEX)
		{

			name = sql3Dbd.DataSourceDefinition.Keys.get(idx).getKeyDBName();
			
			RefObject<String> tempRef_tblName = new RefObject<String>(tblName);
			sql3SeperateTable(sql3Dbd.fullName, tempRef_tblName);
			tblName = tempRef_tblName.argvalue;
			if(!DotNetToJavaStringHelper.isNullOrEmpty(name))
			{  
			}
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK))
			{
			}

		} // end of if
		Logger.getInstance().writeDevToLog("DropIndex(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end dropIndex

  /**
   * Builds the start-position input values (ranges first, then the SQL range, then the position or
   * key values) and opens the cursor at phrase level 0. Returns 101 when the key lookup finds no
   * record, and in that case nothing is built or opened.
   */
  public final int startPosOpen(GatewayAdapterCursor dbCrsr, boolean lastPos, boolean dirOrig) {
    int errcode = 0;
    int cnt;
    int keySqlvars;
    Sql3Cursor sql3Cursor;
    Sql3Dbd sql3Dbd = null;
    GatewayCursor crsr = null;

    boolean hasRange = (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null) ? true: false;

    boolean has_key = (dbCrsr.getDefinition().Key != null) ? true : false;

    cnt = 0;

    // The cursor must already be registered for dbCrsr; the log call below dereferences it.
    crsr = gatewayCursorTbl.get(dbCrsr);
    sql3Dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
    Logger.getInstance()
        .writeDevToLog("StartPosOpen(): >>>>> crsr.StrtposCnt = %1$s, lastPos = %2$s", crsr.strtposCnt, lastPos);

    if (hasRange) {

      crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);

    } else {
      crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
    }

    // This handle is passed to buildRangesStmt: 0 for an outer join, -1 otherwise.
    int crsrHdl = crsr.outerJoin ? 0 : -1;

    // Join ranges are built before the plain ranges, because buildRangesStmt leaves its text in
    // statement and the next build overwrites it.
    if ((hasRange == true) && (dbCrsr.getCursorType() == CursorType.JOIN)) {
      cnt = buildRangesStmt(dbCrsr, true, crsrHdl);
      if (crsr.outerJoin == false) {
        // in case of outer join we don't need the ranges in the join
        crsr.joinRngs = cnt;
      }

      crsr.stmtJoinRanges = "";
      if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
        crsr.stmtJoinRanges = statement;
      }
    }

    // Prepare key (if exists) values or first record values
    if ((has_key == true) || (sql3Dbd.isView == true)) {
      // An errcode of 101 from here means no record matched, so the rest of the open is skipped.
      errcode = Sql3GetKeyForStartPos(dbCrsr, lastPos);
    }

    // 101: no record located
    if (errcode != SqliteEnums.SQLiteErrorCode.Done.getValue()) {
      if (hasRange) {
        sql3Cursor = cursorTbl.get(crsr.cRange);
      } else {
        sql3Cursor = cursorTbl.get(crsr.cRead);
      }

      sql3Cursor.isStartPos = true;

      if (dirOrig) {
        keySqlvars = buildStartPosStmt(dbCrsr, false);
      } else {
        keySqlvars = buildStartPosStmt(dbCrsr, true);
      }

      if (dbCrsr.SqlRng == null) {
        crsr.sqlRngs = 0;
      } else {
        sql3ResizeBufferForWhereClause(dbCrsr);
        crsr.sqlRngs = sql3StmtBuildSqlRngs(dbCrsr, statement);
        // This compares references, so the stored phrase is replaced whenever it is empty or is
        // not the same String object as statement.
        if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) || (crsr.stmtSqlRng != statement)) {
          crsr.stmtSqlRng = "";
          crsr.stmtSqlRng = statement;
        }
      }  // else user range or other range

      if (hasRange) {
        crsr.rngs = buildRangesStmt(dbCrsr, false, crsrHdl);

        // On -1, stmtRanges keeps its previous text.
        if (crsr.rngs == -1) {
          Logger.getInstance()
              .writeDevToLog("StartPosOpen(): <<<<< range statement error");
        } else {
          crsr.stmtRanges = "";
          if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
            crsr.stmtRanges = statement;
          }
        }

        // The start-position SQLDA is reused across opens: it is freed if present and created on
        // first use.
        if (crsr.startPos != null) {
          crsr.startPos.sql3SqldaFree();
        } else {
          crsr.startPos = new Sql3Sqlda(this);
        }

        // Variable layout without a key is: range values, then the SQL range at index rngs, then
        // one position value. For example, with rngs=2 and sqlRngs=1 there are 4 slots, and the
        // position goes at the running offset cnt.
        if ((has_key == false) && (sql3Dbd.isView == false)) {
          // Allocate for the ranges plus the start position.
          crsr.startPos.sql3SqldaAlloc(crsr.rngs + crsr.sqlRngs + 1);

          if (crsr.rngs > 0) {
            cnt = crsr.startPos.sql3SqldaAllRanges(dbCrsr, crsr, false);
          }

          if (crsr.sqlRngs > 0) {
            cnt += crsr.startPos.sql3SqldaRange(dbCrsr, crsr.startPos.sqlVars.get(crsr.rngs), false);
          }

          // The position value is only filled when the key lookup did not fail.
          if (errcode == 0) {
            if (lastPos == false) {
              cnt += crsr.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, dbCrsr.getDefinition().getStartPosition(), false, false);
            } else {
              cnt += crsr.startPos.sql3SqldaFromDbpos(dbCrsr, cnt, crsr.lastPos, false, false);
            }
          }
        } else {
          // With a key or a view, the key values are copied after the ranges, starting at offset
          // cnt.
          crsr.startPos.sql3SqldaAlloc(crsr.rngs + crsr.sqlRngs + keySqlvars);
          if (crsr.rngs > 0) {
            cnt = crsr.startPos.sql3SqldaAllRanges(dbCrsr, crsr, false);
          }

          if (crsr.sqlRngs > 0) {
            cnt += crsr.startPos.sql3SqldaRange(dbCrsr, crsr.startPos.sqlVars.get(crsr.rngs), false);
          }

          if ((keySqlvars > 0) && (errcode == 0)) {
            cnt += crsr.key.sql3SqldaNoNullCopy(crsr.startPos.sqlVars, cnt);
          }
        }
      } else {   // !hasRange
        // Without ranges, startPos is rebuilt only when the start-position statement has key
        // variables. Otherwise the previous startPos stays.
        if (keySqlvars > 0) {
          if (crsr.startPos != null) {
            crsr.startPos.sql3SqldaFree();
          } else {
            crsr.startPos = new Sql3Sqlda(this);
          }

          if ((has_key == false) && (sql3Dbd.isView == false)) {
            crsr.startPos.sql3SqldaAlloc(1);

            if (lastPos == false) {
              crsr.startPos.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
            } else {
              crsr.startPos.sql3SqldaFromDbpos(dbCrsr, 0, crsr.lastPos, false, false);
            }
          } else {
            crsr.startPos.sql3SqldaAlloc(keySqlvars);
            crsr.key.sql3SqldaNoNullCopy(crsr.startPos.sqlVars, 0);
          }
        }
      }

      // Every open restarts from the first start-position phrase; startPosReopen advances the
      // level from here.
      sql3Cursor.startPosLevel = 0;

      if (errcode == 0) {
        errcode = startPosReopen(dbCrsr, dirOrig);
      }

      Logger.getInstance()
          .writeDevToLog("StartPosOpen(): <<<<< errcode = %1$s", errcode);
    }
    return errcode;
  }

  /*******************************************************************************************************************************
   * Function : StartPosReopen Parameters: dbCrsr - High level cursor structure
   * dirOrig - Direction RC : Return code
   ******************************************************************************************************************************/
  public final int startPosReopen(GatewayAdapterCursor dbCrsr, boolean dirOrig) {
    Sql3Stmt sql3Stmt;
    // Stays 101 when no phrase level from startPosLevel onward has text.
    int errcode = SqliteEnums.SQLiteErrorCode.Done.getValue();
    int keySqlvars;
    boolean hasRange, strt_pos;
    boolean has_key;

    Sql3Cursor sql3Cursor;
    Sql3Dbd sql3Dbd = null;
    GatewayCursor crsr = null;
    String prefix;
    String rowid = "";
    String order;
    String noPrefix = "";

    hasRange = (dbCrsr.getRanges().size() > 0 || dbCrsr.SqlRng != null) ? true: false;
    // When the definition's start position is zero, crsr.lastPos supplies the position values
    // instead.
    strt_pos = !dbCrsr.getDefinition().getStartPosition().isZero();
    rowid = "";
    has_key = (dbCrsr.getDefinition().Key != null) ? true : false;

    prefix = noPrefix;

    crsr = gatewayCursorTbl.get(dbCrsr);
    order = crsr.stmtOrderBy;

    sql3Dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

    Logger.getInstance()
        .writeDevToLog("StartPosReopen(): >>>>> crsr.StrtposCnt = %1$s", crsr.strtposCnt);

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      // for joins the rowid column is qualified with the first table's prefix
      prefix = String.format("%1$s.", crsr.dbhPrefix.get(0));
    }

    if (hasRange) {
      crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
      sql3Cursor = cursorTbl.get(crsr.cRange);
    } else {
      crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
      sql3Cursor = cursorTbl.get(crsr.cRead);
    }

    Logger.getInstance()
        .writeDevToLog("StartPosReopen(): Sql3Cursor.startPosLevel = %1$s, stmt = %2$s:", sql3Cursor.startPosLevel,
            crsr.stmtStartpos.get(sql3Cursor.startPosLevel));

    if (sql3Dbd.isView == true) {
      rowid = "";
    }

    // skip the levels that have no start position phrase
    while ((sql3Cursor.startPosLevel < crsr.strtposCnt)) {
      Logger.getInstance()
          .writeDevToLog("StartPosReopen(): looping level %1$s", sql3Cursor.startPosLevel);
      if (crsr.stmtStartpos.get(sql3Cursor.startPosLevel).length() != 0) {
        break;
      }
      sql3Cursor.startPosLevel++;
    }

    if (sql3Cursor.startPosLevel < crsr.strtposCnt) {
      errcode = 0;
      Logger.getInstance()
          .writeDevToLog("StartPosReopen(): using phrase level %1$s = %2$s", sql3Cursor.startPosLevel,
              crsr.stmtStartpos.get(sql3Cursor.startPosLevel));

      if (dirOrig) {
        order = crsr.stmtOrderBy;
      } else {
        order = crsr.stmtOrderByRev;
      }

      // Only plain tables select rowid; views and joins do not. The separator depends on whether
      // any column precedes it: "SELECT  rowid" when there are no fields, ", rowid" otherwise.
      if (sql3Dbd.isView != true) {
        if (dbCrsr.getCursorType() == CursorType.JOIN) {
          // for joins we refer directly to the result without rowid
          rowid = "";
        } else {
          String rowidStmt = String.format("%1$s%2$s", prefix,
              "rowid");

          if ((dbCrsr.getDefinition().getFieldsDefinition()
              .size() == 0) && (crsr.stmtExtraFields.length() == 0)) {
            rowid = String.format(" %1$s", rowidStmt);
          } else {
            rowid = String.format(", %1$s", rowidStmt);
          }
        }
      }

      // The statement slot is reused, so an open result from an earlier execution is closed before
      // the SQL is replaced.
      crsr.sStrt = sql3StmtAlloc("sStrt", crsr.sStrt, sql3Dbd.databaseName);
      sql3Stmt = stmtTbl.get(crsr.sStrt);
      sql3Cursor.stmtIdx = sql3Stmt.idx;

      if (sql3Stmt.isOpen) {
        sqliteLow.libClose(connectionTbl.get(sql3Dbd.databaseName), sql3Stmt);
      }

      statement = String.format("SELECT %1$s ", crsr.stmtFields);

      if (crsr.stmtExtraFields.length() != 0) {
        // there is a field list
        if (dbCrsr.getDefinition().getFieldsDefinition()
            .size() == 0) {
          // no definite field list in from part
          statement += String.format("%s", crsr.stmtExtraFields);
        } else {
          // there is a definite field list in from part
          statement += String.format(",%1$s", crsr.stmtExtraFields);
        }
      }

      statement += String.format("%1$s FROM %2$s", rowid,
          crsr.stmtAllTablesWithOtimizer);

      boolean whereExist = false;

      // The marker "NULLWHERE" means this level adds no condition. The ranges are then not added
      // either, because they are only combined with a phrase.
      if (crsr.stmtStartpos.get(sql3Cursor.startPosLevel).equals("NULLWHERE") == false) {
        if (hasRange && !DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtRanges)) {
          statement += String.format(" WHERE (%1$s) AND (%2$s)", crsr.stmtRanges,
              crsr.stmtStartpos.get(sql3Cursor.startPosLevel));
        } else {
          statement += String.format(" WHERE (%1$s)",
              crsr.stmtStartpos.get(sql3Cursor.startPosLevel));
        }
        whereExist = true;
      }

      // Whitespace-only SQL range text is ignored. Otherwise it is ANDed into any WHERE already
      // built.
      if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) && crsr.stmtSqlRng.trim().length() != 0) {
        if (whereExist) {
          statement += String.format(" AND (%1$s)", crsr.stmtSqlRng);
        }
        else {
          statement += String.format(" WHERE (%1$s)", crsr.stmtSqlRng);
        }
        whereExist = true;
      }


      if (dbCrsr.getCursorType() == CursorType.JOIN) {
        if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)) {
          if (whereExist) {
            statement += String.format(" AND (%1$s)", crsr.stmtJoinCond);
          } else {
            statement += String.format(" WHERE (%1$s)", crsr.stmtJoinCond);
          }
        }
      }

      // The order follows dirOrig: stmtOrderBy for the original direction, stmtOrderByRev for the
      // reverse.
      if (!DotNetToJavaStringHelper.isNullOrEmpty(order)) {
        statement += String.format(" ORDER BY %1$s", order);
      }

      sql3Stmt.buf = statement;

      if (has_key) {
        keySqlvars = crsr.key.sqld;
      } else {
        keySqlvars = 0;
      }
      
      // Each level drops one key column from the parameters. For example, with 3 key variables at
      // level 1 and one date/time part marked -2, the count passed on is 3-1-1=1.
      if (hasRange) {
        if ((keySqlvars > 0) || (sql3Dbd.isView == true)) {
          int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;

          // parameters inside date/time values are not counted
          for (short i = 0; i < keySqlvars; i++) {
            if (crsr.key.sqlVars.get(i).partOfDateTime == -2) {
              paramsCnt--;
            }
          }
          crsr.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
        } else {
          // Without key variables, the position values are written after the crsr.rngs range
          // values.
          if (strt_pos) {
            crsr.startPos.sql3SqldaFromDbpos(dbCrsr, crsr.rngs, dbCrsr.getDefinition().getStartPosition(), false, false);
          } else {
            crsr.startPos.sql3SqldaFromDbpos(dbCrsr, crsr.rngs, crsr.lastPos, false, false);
          }
        }
      } else {
        if ((keySqlvars > 0) || (sql3Dbd.isView == true)) {
          int paramsCnt = keySqlvars - sql3Cursor.startPosLevel;

          // parameters inside date/time values are not counted
          for (short i = 0; i < keySqlvars; i++) {
            if (crsr.key.sqlVars.get(i).partOfDateTime == -2) {
              paramsCnt--;
            }
          }
          crsr.startPos.sqld = sql3StartposCountParams(dbCrsr, paramsCnt);
        } else {
          if (strt_pos) {
            crsr.startPos.sql3SqldaFromDbpos(dbCrsr, crsr.rngs, dbCrsr.getDefinition().getStartPosition(), false, false);
           } else {
            crsr.startPos.sql3SqldaFromDbpos(dbCrsr, crsr.rngs, crsr.lastPos, false, false);
          }
        }
      }

      if (errcode == 0) {
        sql3Cursor.outputSqlda = crsr.output;
        // The input SQLDA is attached only for this execution and detached right after it.
        sql3Cursor.inputSqlda = crsr.startPos;

        int noOfRecordsUpdated = 0;
        RefObject<Integer> recordsUpdatedRef = new RefObject<Integer>(
            noOfRecordsUpdated);
        
        errcode = sqliteLow.libExecuteWithParams(sql3Cursor.inputSqlda, sql3Stmt,
            connectionTbl.get(sql3Dbd.databaseName), recordsUpdatedRef, false);
        
        noOfRecordsUpdated = recordsUpdatedRef.argvalue;

        // Expanding the statement with its values is done only when SUPPORT logging is enabled, so
        // the work is skipped otherwise.
        if (Logger.getInstance()
              .getLogLevel()
              .compareTo(Logger.LogLevels.SUPPORT) >= 0) {
          sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition,
              sql3Cursor.inputSqlda, sql3Stmt, false);
          Logger.getInstance()
                .writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
        }

        sql3Cursor.inputSqlda = null;
      }
    }
    Logger.getInstance()
        .writeDevToLog("StartPosReopen(): <<<<< errcode = %1$s, level = %2$s", errcode, sql3Cursor.startPosLevel);
    return errcode;
  }

  /*******************************************************************************************************************************
   * Function : NoStartPosOpen Parameters: dbCrsr- Description of cursor in our
   * terms dirOrig - scanning direction original (true) or reversed (false) RC :
   * gateway return code
   ******************************************************************************************************************************/
  public final int noStartPosOpen(GatewayAdapterCursor dbCrsr, boolean dirOrig) {
    // Opens a read cursor with no start position or ranges: a plain SELECT in the requested
    // direction, with the join condition for joins.
    Sql3Stmt sql3Stmt;
    int errorCode = 0;
    Sql3Cursor sql3Cursor;
    Sql3Dbd sql3Dbd = null;
    GatewayCursor crsr = null;
    String orderbybuf;

    crsr = gatewayCursorTbl.get(dbCrsr);
    sql3Dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

    Logger.getInstance()
        .writeDevToLog("NoStartPosOpen(): >>>>> Sql3Dbd.isView = %1$s, crsr.Rngs = %2$s", sql3Dbd.isView,
            crsr.rngs);

    crsr.cRead = sql3CursorAlloc("Read", crsr.cRead);
    sql3Cursor = cursorTbl.get(crsr.cRead);

    // Ascending and descending reads use separate statement slots, so each keeps its own prepared
    // SQL.
    if (dirOrig) {
      crsr.sReadA = sql3StmtAlloc("sReadA", crsr.sReadA, sql3Dbd.databaseName);
      sql3Stmt = stmtTbl.get(crsr.sReadA);
      orderbybuf = crsr.stmtOrderBy;
    } else {
      crsr.sReadD = sql3StmtAlloc("sReadD", crsr.sReadD, sql3Dbd.databaseName);
      sql3Stmt = stmtTbl.get(crsr.sReadD);
      orderbybuf = crsr.stmtOrderByRev;
    }

    Logger.getInstance()
        .writeDevToLog("NoStartPosOpen(): no ranges");
    // The SQL is built only once per slot. Later calls reuse the prepared statement and execute it
    // only if it is not already open.
    if (sql3Stmt.isPrepared == false) {
      sql3Cursor.stmtIdx = sql3Stmt.idx;
      statement = String.format("SELECT %1$s ", crsr.stmtFields);

      if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
        // there is a field list
        if (dbCrsr.getDefinition().getFieldsDefinition()
            .size() > 0) {
          // there is a definite field list in from part
          statement += String.format(", %1$s", crsr.stmtExtraFields);
        } else {
          // no definite field list in from part
          statement += String.format("%1$s", crsr.stmtExtraFields);
        }
      }

      if (!sql3Dbd.isView) {
        // The rowid column has no leading comma when nothing precedes it, and joins never select
        // it.
        if (dbCrsr.getDefinition().getFieldsDefinition()
            .size() == 0 &&crsr.stmtExtraFields.length() == 0) {
          // no definite field list and local fields list
          statement += String.format("%1$s", "rowid");
        } else {
          if (dbCrsr.getCursorType() != CursorType.JOIN) {
            statement += String.format(", %1$s", "rowid");
          }
        }
      }

      statement += String.format(" FROM %1$s", crsr.stmtAllTablesWithOtimizer);

      if (dbCrsr.getCursorType() == CursorType.JOIN) {
        if (crsr.stmtJoinCond != null) {
          statement += String.format(" WHERE %1$s", crsr.stmtJoinCond);
        }
      }

      if (orderbybuf != null) {
        statement += String.format(" ORDER BY %1$s", orderbybuf);
      }

      sql3Stmt.buf = statement;
      sql3Cursor.outputSqlda = crsr.output;
      errorCode = sqliteLow.libSelectExecute(connectionTbl.get(sql3Dbd.databaseName),
          sql3Stmt, sql3Cursor);
    } else {
      sql3Cursor.stmtIdx = sql3Stmt.idx;
      if (sql3Stmt.isOpen == false) {

        errorCode = sqliteLow.libSelectExecute(connectionTbl.get(sql3Dbd.databaseName),
            sql3Stmt, sql3Cursor);

      }
    }

    Logger.getInstance()
        .writeDevToLog("NoStartPosOpen(): <<<<<");
    return errorCode;
  }

    /// <summary>
    /// Open a range for a cursor
    /// </summary>
    public final int rangeOpen(GatewayAdapterCursor db_crsr, boolean dir_orig) {
        int errcode;
        boolean doPrepare = false;
        GatewayCursor crsr; // working CUR entry
        Sql3Dbd dbd;
        Sql3Stmt sql3_stmt;
        String order;
        Sql3Cursor sql3_cur;

        errcode = 0;
        String rowid = "rowid";
        String where = "WHERE";
        String and = "AND";

        crsr = gatewayCursorTbl.get(db_crsr);

        dbd = dbdTbl.get(db_crsr.getDefinition().DataSourceDefinition);

        boolean whereExist = false; // Flag to indicate if where clause exists

        Logger.getInstance().writeDevToLog("RangeOpen(): >>>>> Sql3Dbd.isView = %1$s, crsr->rngs = %2$s", dbd.isView, crsr.rngs);

        int cnt = 0;

        crsr.cRange = sql3CursorAlloc("Range", crsr.cRange);
        sql3_cur = cursorTbl.get(crsr.cRange);
        sql3_cur.isRange = true;

        // recon the SqlRngs and allocate the buffer for where clause
        if (db_crsr.SqlRng == null) {
            crsr.sqlRngs = 0;
        } else {
            sql3ResizeBufferForWhereClause(db_crsr);
            crsr.sqlRngs = sql3StmtBuildSqlRngs(db_crsr, statement);
            // prepare the statement if the SQL range statement changed
            if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) || crsr.stmtSqlRng != statement) {
                doPrepare = true;
                crsr.stmtSqlRng = statement;
            }
        }

        // A value of 0 is passed for outer joins and -1 otherwise. The join range count is kept
        // only for inner joins.
        int crsrHdl;
        if (crsr.outerJoin == true) {
            crsrHdl = 0;
        } else {
            crsrHdl = -1;
        }

        if (db_crsr.getCursorType() == CursorType.JOIN) {
            // build all range statements for the associated tables
            cnt = buildRangesStmt(db_crsr, true, crsrHdl);

            if (!crsr.outerJoin) {
                crsr.joinRngs = cnt;
            }

            // build join range statement
            crsr.stmtJoinRanges = "";

            // The range text built by buildRangesStmt is left in the shared statement field. It
            // must be copied here, because the next buildRangesStmt call below writes the primary
            // range text into the same field.
            if (!DotNetToJavaStringHelper.isNullOrEmpty(statement))
                crsr.stmtJoinRanges = statement;
            else
                crsr.stmtJoinRanges = "";
        }

        // build primary index range statement
        crsr.rngs = buildRangesStmt(db_crsr, false, crsrHdl);

        // A rngs value of -1 is only logged. errcode stays 0, so nothing is executed and the
        // caller gets 0.
        if (crsr.rngs == -1) {
            Logger.getInstance().writeDevToLog("RangeOpen(): <<<<< range statement error");
            errcode = 0;
        } else {
            // prepare the statement if the ranges statement was changed or a start position exists

            if (crsr.stmtRanges != null) {
                // A start position forces a re-prepare. stmtStartpos must hold at least one entry
                // at this point.
                if (crsr.stmtRanges != statement || !DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtStartpos.get(0)))
                    doPrepare = true;
            }

            // Each direction keeps its own statement slot and ORDER BY. Switching direction
            // therefore does not discard the other direction's prepared statement.
            if (dir_orig) {
                crsr.sRngA = sql3StmtAlloc("sRngA", crsr.sRngA, dbd.databaseName);
                sql3_stmt = stmtTbl.get(crsr.sRngA);
                order = crsr.stmtOrderBy;
            } else {
                crsr.sRngD = sql3StmtAlloc("sRngD", crsr.sRngD, dbd.databaseName);
                sql3_stmt = stmtTbl.get(crsr.sRngD);
                order = crsr.stmtOrderByRev;
            }

            if (doPrepare || !stmtTbl.get(sql3_stmt.idx).isPrepared) {
                // close the statement if it is still open
                if (sql3_stmt.isOpen) {
                    // An open statement is closed before its text is replaced and executed again.
                    sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3_stmt);
                } else if (sql3_stmt.isPrepared) {

                }
                sql3_cur.stmtIdx = sql3_stmt.idx;

                // WHERE is dropped only when there is no range text and the cursor is either not a
                // join or a join without a join condition.
                if (DotNetToJavaStringHelper.isNullOrEmpty(statement)
                        && (db_crsr.getCursorType() != CursorType.JOIN
                        || ((db_crsr.getCursorType() == CursorType.JOIN)
                        && DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)))) {
                    where = "";
                } else {
                    whereExist = true;
                }

                Logger.getInstance().writeDevToLog("RangeOpen(): crsr->rngs = %1$s", crsr.rngs);

                // build where clause
                crsr.stmtRanges = statement;

                // AND is emitted only when both the range text and the join condition are present.
                if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond) || DotNetToJavaStringHelper.isNullOrEmpty(statement))
                    and = "";
                if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)) {
                    crsr.stmtJoinCond = "";
                }

                // Join cursors do not get a bare rowid column. Each joined table's rowid is added
                // with a table prefix by buildExtraFieldsStmt.
                if (db_crsr.getCursorType() == CursorType.JOIN) {
                    rowid = "";
                }

                // build the select statement with ranges
                statement = String.format("SELECT %1$s", crsr.stmtFields);
                // add extra fields
                if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtExtraFields)) {
                    // With no regular fields, the extra fields start the select list, so no
                    // leading comma is added.
                    if (db_crsr.getDefinition().getFieldsDefinition().size() == 0) {
                        statement += String.format("%1$s", crsr.stmtExtraFields);
                    } else {
                        statement += String.format(", %1$s ", crsr.stmtExtraFields);
                    }
                }
                if (!dbd.isView) {
                    // When the definition has no fields, stmtExtraFields must be non-null here.
                    if (db_crsr.getDefinition().getFieldsDefinition().size() == 0 && crsr.stmtExtraFields.length() == 0) {
                        statement += String.format(" %1$s ", "rowid");
                    } else {
                        statement += String.format(" %1$s%2$s ", (rowid.length() == 0) ? "" : ",", rowid);
                    }
                }
                statement += String.format("FROM %1$s ", crsr.stmtAllTablesWithOtimizer);

                if (whereExist)
                    statement += String.format("%1$s %2$s %3$s %4$s ", where, crsr.stmtRanges, and, crsr.stmtJoinCond); // add ranges statement and join condition in it

                // The SQL range is wrapped in parentheses so that an OR inside it cannot combine
                // with the native range and join conditions.
                if (!DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtSqlRng) && crsr.stmtSqlRng.trim().length() != 0) {   // add SQL ranges
                    if (whereExist) {
                        statement += String.format(" AND (%1$s) ", crsr.stmtSqlRng);
                    } else {
                        statement += String.format(" WHERE (%1$s) ", crsr.stmtSqlRng);
                    }
                }

                // add order by statement
                if (order != null) {
                    statement += String.format(" ORDER BY %1$s", order);
                }

                // check if after all cases we have empty jcond
                if (DotNetToJavaStringHelper.isNullOrEmpty(crsr.stmtJoinCond)) {
                    crsr.stmtJoinCond = "";
                }

                sql3_stmt.buf = statement;

                // Native range values occupy the first rngs slots, and SQL range variables start
                // at index rngs. For example, rngs 2 and sqlRngs 1 gives 3 slots, with SQL
                // variables starting at slot 2.
                if (crsr.rngs + crsr.sqlRngs > 0) crsr.ranges.sql3SqldaAlloc(crsr.rngs + crsr.sqlRngs);

                if (crsr.rngs > 0) {
                    crsr.ranges.sql3SqldaAllRanges(db_crsr, crsr, false);
                }
                // add SQL vars to values buffer
                if (crsr.sqlRngs > 0) {
                    cnt += crsr.ranges.sql3SqldaRange(db_crsr, crsr.ranges.sqlVars.get(crsr.rngs), false);
                }

                if (crsr.ranges != null && Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC) {
                    SqlLogging.sql3LogSqlda(crsr.ranges, "parameter sqlda for ranges");
                }

                sql3_cur.inputSqlda = crsr.ranges;
                sql3_cur.outputSqlda = crsr.output;

                if (dbd.arrayBufferSize == -1) {
                }
            } else {
                // reuse the prepared statement, only refresh the range values
                sql3_cur.stmtIdx = sql3_stmt.idx;
                sql3_cur.inputSqlda = crsr.ranges;
                if (crsr.rngs > 0) {
                    cnt = crsr.ranges.sql3SqldaAllRanges(db_crsr, crsr, true);
                }
                if (crsr.sqlRngs > 0 && errcode == 0) {
                    cnt += crsr.ranges.sql3SqldaRange(db_crsr, crsr.ranges.sqlVars.get(crsr.rngs), true);
                }
            }

            int noOfRecordsUpdated = 0;
            // Execute the Database Command
            if (errcode == 0) {
                // The record count comes back through RefObject as an out parameter. It is not
                // used afterwards.
                RefObject<Integer> tempRefNoOfRecs = new RefObject<Integer>(noOfRecordsUpdated);
                errcode = sqliteLow.libExecuteWithParams(sql3_cur.inputSqlda, sql3_stmt, connectionTbl.get(dbd.databaseName), tempRefNoOfRecs, false);
                noOfRecordsUpdated = tempRefNoOfRecs.argvalue;
                if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0) {
                    // The statement with values substituted is built only at SUPPORT log level or
                    // above.
                    sql3StmtBuildWithValues(sql3_stmt.buf, db_crsr.getDefinition().DataSourceDefinition, sql3_cur.inputSqlda, sql3_stmt, false);
                    Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3_stmt.stmtWithValues);
                }
            }

            Logger.getInstance().writeDevToLog("RangeOpen(): <<<<<");
        }
        return errcode;
    }

    /// <summary>
    /// Count extra fields to fetch
    /// </summary>
    public final int countExtraFlds(GatewayAdapterCursor db_crsr) {
        DataSourceDefinition dbh;
        GatewayCursor crsr;
        Sql3Dbd dbd;
        DBKey key;
        int cnt = 0;
        int posCnt = 0;

        DBSegment seg;
        DBField fld;

        dbh = db_crsr.getDefinition().DataSourceDefinition;
        crsr = gatewayCursorTbl.get(db_crsr);
        dbd = dbdTbl.get(dbh);

        Logger.getInstance().writeDevToLog("CountExtraFlds(): >>>>>");

        // first: count all key fields which are not in view list
        crsr.xtraSortkeyCnt = 0;
        // Key segments are counted only for views. For tables, xtraSortkeyCnt stays 0.
        if (db_crsr.getDefinition().Key != null) {
            Logger.getInstance().writeDevToLog("CountExtraFlds(): key_idx is not null");

            if (dbd != null && dbd.isView) {
                key = db_crsr.getDefinition().Key;
                for (int idx = 0; idx < key.Segments.size(); idx++) {
                    seg = key.Segments.get(idx);
                    fld = seg.getField();
                    // datetime fields are ignored
                    if (fld.getStorage() == Enums.FldStorage.TIME_STRING
                            && fld.getPartOfDateTime() != 0) {
                        continue;
                    }
                    if (!sql3IsDbCrsrField(db_crsr, fld)) cnt++;
                }
            }
            crsr.xtraSortkeyCnt = cnt;

            Logger.getInstance().writeDevToLog("CountExtraFlds(): meanwhile cnt = %1$s", cnt);
        }

        // second: same for pos fields
        if (dbd.isView) {
            if (crsr.keyArray == null) sql3MakeDbpoSegArray(db_crsr);
            key = crsr.posKey;
            // A pos segment whose mapped index is at or beyond the field count is not in the field
            // list, so it is fetched as an extra column. Example: a view with 1 missing key field
            // and 2 such pos segments returns 3.
            for (int idx = 0; idx < key.Segments.size(); idx++)
                if (crsr.keyArray.get(idx) >= db_crsr.getDefinition().getFieldsDefinition().size()) {
                    cnt++;
                    posCnt++;
                }
            crsr.xtraPoskeyCnt = posCnt;
        } else {
            // standard tables fetch rowid instead of pos fields
            cnt++;
        }

        Logger.getInstance().writeDevToLog("CountExtraFlds(): <<<<< count = %1$s", cnt);

        return cnt;
    }

    // Checks if there are long fields (blobs) to be fetched
    public final boolean longFldsInCrsr(GatewayAdapterCursor db_crsr) {
        return (false);
    }

    // returns true if the argument field should be fetched at the last fetch
    public final boolean IsLongFld(int fldIdx) {
        return false;
    }

    public final int getPosSize(Sql3Dbd dbd) {
        DBSegment seg;
        DBField fld;
        DBKey key;
        short segLen;
        DataSourceDefinition dbh = dbd.DataSourceDefinition;

        Logger.getInstance().writeDevToLog("GetPosSize(): >>>>> ");

        dbd.posLen = 0;

        if (dbd.isView == true) {
            key = findPoskey(dbd.DataSourceDefinition);
            for (int idx = 0; idx < key.Segments.size(); idx++) {
                seg = key.Segments.get(idx);
                fld = seg.getField();
                if (!fld.isDefaultStorage()) {
                    segLen = (short) seg.getField().getLength();
                } else {
                    segLen = (short) fld.getLength();
                }
                // Each pos segment takes 2 bytes plus its data. Alpha data adds 1 byte. Example:
                // alpha length 10 plus numeric length 4 gives (2+11)+(2+4)=19.
                dbd.posLen += 2;

                if ((fld.getStorage() == Enums.FldStorage.DATE_STRING &&
                        sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) ||
                        (fld.getStorage() == Enums.FldStorage.TIME_STRING &&
                                sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
                    if (fld.getPartOfDateTime() > 0 || (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbType()) && fld.getDbType().equals("DATETIME"))) {
                        dbd.posLen += 19;
                    } else {
                        dbd.posLen += 10;
                    }
                } else if (fld.getStorage() == Enums.FldStorage.ALPHA_STRING) {
                    dbd.posLen += segLen + 1;
                } else {
                    dbd.posLen += segLen;
                }
            }
        } else {
            // For non-view tables the pos size is fixed at 4+4 = 8.
            dbd.posLen += 4;
            dbd.posLen += 4;
        }

        Logger.getInstance().writeDevToLog("GetPosSize(): <<<<< possize = %1$s", dbd.posLen);

        return dbd.posLen;
    }

    /// <summary>
    /// Build the  statement for extra fields
    /// </summary>
    public final void buildExtraFieldsStmt(GatewayAdapterCursor db_crsr, String charPrefix) {
        String noPrefix = "";
        boolean first = true;
        GatewayCursor crsr; // working CUR entry
        Sql3Dbd dbd;
        DBKey key;
        DBSegment seg;
        String prefix;
        String name;

        crsr = gatewayCursorTbl.get(db_crsr);
        dbd = dbdTbl.get(db_crsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): >>>>> ");

        statement = "";

        if (charPrefix != null) {
            // A prefix such as "T" produces columns like "T.name". Without a prefix, bare names
            // are used.
            prefix = String.format("%1$s.", charPrefix);
        } else {
            prefix = noPrefix;
        }

        // first: add all key fields which are not in view list
        if ((db_crsr.getDefinition().Key != null) && (dbd != null && dbd.isView == true)) {
            key = db_crsr.getDefinition().Key;
            for (int idx = 0; idx < key.Segments.size(); idx++) {
                seg = key.Segments.get(idx);
                if (!sql3IsDbCrsrField(db_crsr, seg.getField()) && !(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)) {
                    name = seg.getField().getDbName();
                    Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", name);

                    if (first == true) {
                        statement += String.format("%1$s%2$s", prefix, name);
                        first = false;
                    } else {
                        statement += String.format(",%1$s%2$s", prefix, name);
                    }
                }
            }
        }

        // second: add all poskey fields which are not in view list
        if (dbd.isView) {
            if (crsr.posKey != null) {
                if (crsr.keyArray == null) sql3MakeDbpoSegArray(db_crsr);
                key = crsr.posKey;
                for (int idx = 0; idx < key.Segments.size(); idx++) {
                    seg = key.Segments.get(idx);
                    if ((crsr.keyArray.get(idx) >= db_crsr.getDefinition().getFieldsDefinition().size()) &&
                            !(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)
                            ) {
                        name = seg.getField().getDbName();
                        Logger.getInstance().writeDevToLog("BuildExtraFieldsStmt(): adding extra field %1$s", name);
                        if (first == true) {
                            statement += String.format("%1$s%2$s", prefix, name);
                            first = false;
                        } else {
                            statement += String.format(",%1$s%2$s", prefix, name);
                        }
                    }
                }
            }
        } else {
            // Select the RowID
            if (db_crsr.getCursorType() == CursorType.PART_OF_JOIN || db_crsr.getCursorType() == CursorType.MAIN_PART_OF_JOIN || db_crsr.getCursorType() == CursorType.JOIN || db_crsr.getCursorType() == CursorType.PART_OF_OUTER) {
                if (first == true)
                    statement += String.format("%1$s%2$s", prefix, "rowid");
                else
                    statement += String.format(",%1$s%2$s", prefix, "rowid");
            }
        }

        Logger.getInstance().writeDevToLog("StmtAddExtraFields(): <<<<<");
    }

    /// <summary>
    /// Build the insert statement for the updated fields of the cursor
    /// </summary>
    /// <returns>
    /// number of fields in the insert statement
    /// </returns>
    public final int buildInsertStmt(GatewayAdapterCursor dbCrsr) {
        DataSourceDefinition dbh = null;
        String fldName;
        Sql3Dbd dbd;
        DBField fld;
        boolean first = true;
        short cnt = 0;

        dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

        Logger.getInstance().writeDevToLog("BuildInsertStmt(): >>>>> dbCrsr.getDefinition().FieldsDefinition.Count = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());
        statement = "";
        statement += String.format("INSERT INTO %1$s (", dbd.tableName);

        for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
            fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);
            // datetime, primary key, not updated and timestamp fields are ignored
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING
                    && fld.getPartOfDateTime() != 0)
                    || sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")
                    || !dbCrsr.getDefinition().getIsFieldUpdated().get(idx) || sql3CheckDbtype(fld, "TIMESTAMP"))
            {
                continue;
            }

            fldName = fld.getDbName();
            // put fld name in ()
            if (first == true) {
                first = false;
            } else {
                statement += ", ";
            }

            statement += String.format("%1$s ", fldName);

            cnt++;
        }

        statement += ") VALUES (";

        first = true;

        // This loop must skip exactly the same fields as the column loop above. Otherwise the
        // placeholders no longer line up with the column names. For example, with A updated, B not
        // updated and C a converted date, the result is "INSERT INTO t (A , C ) VALUES (?,DATE
        // (?))" and the method returns 2.
        for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
            fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

            // datetime fields are ignored
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING &&
                    fld.getPartOfDateTime() != 0)
                    || sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")
                    || !dbCrsr.getDefinition().getIsFieldUpdated().get(idx)
                    || sql3CheckDbtype(fld, "TIMESTAMP")) {
                continue;
            }

            if (!first) {
                statement += ",";
            }

            // Converted date and time values are passed through SQLite's DATETIME, TIME or DATE
            // function instead of being bound as plain values.
            if ((fld.getStorage() == Enums.FldStorage.DATE_STRING &&
                    sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)
                    || fld.getStorage() == Enums.FldStorage.TIME_STRING &&
                    sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE) {
                if (fld.getPartOfDateTime() != 0) {
                    statement += "DATETIME (?)";
                } else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
                    statement += "TIME (?)";
                } else {
                    statement += "DATE (?)";
                }
            } else {
                statement += "?";
            }

            first = false;
        }

        statement += ")";


        Logger.getInstance().writeDevToLog("BuildInsertStmt(): <<<<< Stmt = %1$s", statement);

        return cnt;
    }

	// Build a statement for viewing DBPOS record
	//
	public final int buildWhereViewStmt(GatewayAdapterCursor dbCrsr,
			DbPos dbPos, int stmtOrigPos) {
		int segs, segLen, dbposOfs;
		short idx, plen;
		DBField fld;
		DBSegment seg;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(crsr);
		DBKey key;
		String name, prefix;

		boolean first = true;		
		final String noPrefix = " ";

		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = ref_crsr.argvalue;

		Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): >>>>> ");

		// add prefix for JOIN cursor
		//
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			prefix = sql3PrefixBuf;
			prefix = prefix + String.format("%1$s.", crsr.dbhPrefix.get(0));
		} else
			prefix = noPrefix;

		dbposOfs = 0;
		segs = 0; // total segments of key

		// copy dbPos to crsr
		crsr.dbPosBuf = dbPos.get();

		// process fields
		key = crsr.posKey;
		
				{	// regular file
				Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): Regular file, segs = %1$s", key.Segments.size());
				for (idx = 0; idx < key.Segments.size(); idx++) {
					// segment length
					segLen = 2;
					// The position buffer holds one entry per key segment: a 2-byte length, then
					// that many value bytes. For example, lengths 4 and 0 take 2+4+2 = 8 bytes,
					// and the second segment is NULL.
					byte[] newEndianess= getBytes(crsr.dbPosBuf, dbposOfs, segLen);
					// The length is read little-endian, the order in which the position
					// builders write it.
					plen = ByteBuffer.wrap(newEndianess).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
					dbposOfs += segLen;

					// use Segment object in order to get part of order
					seg = key.Segments.get(idx);
					// get DbField of current segment
					fld = seg.getField();					

					// A Datetime part segment adds no condition, but its bytes must still be
					// skipped so the later segments stay aligned.
					if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)) {
						// must be the first segment of indexed Datetime fld, advance to the next
						// segment
						dbposOfs += plen;
						// Only non-empty parts are counted, in line with the non-NULL segments
						// below.
						if (plen > 0) {
							++segs;
						}
						continue;
					}
					
					// The AND separates only the conditions added here; text already in the
					// statement gets no leading AND.
					if (first)
						first = false;
					else
						statement += String.format("%1$s", " AND ");

					// if the key is composite 
					// DATETIME(local_table.idx1) = DATETIME('2007-09-16 01:53:07');

					name = fld.getDbName();
					Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): field %1$s", name);

					// A zero length marks a NULL value. It needs IS NULL and has no value to skip,
					// so segs is not increased.
					if (plen == 0) {
						statement += String.format("%1$s%2$s IS NULL", prefix, name);
						Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NULL segment %1$s", name);
					} else {
						Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NON NULL segment %1$s", name);
						// Date and time values go through SQLite date functions on both sides, so
						// a stored text form and the bound value compare equal.
						if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, seg.getField()) != SqliteEnums.DateType.DATE_TO_SQLCHAR
								|| fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, seg.getField()) == SqliteEnums.DateType.DATE_TO_DATE) 
						{ // Datetime field							
							if (fld.getPartOfDateTime() != 0)
								statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, name);
							else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) 
								statement += String.format("TIME(%1$s%2$s) = TIME(?)", prefix, name);
							else
								statement += String.format("DATE(%1$s%2$s) = DATE(?)", prefix, name);						
						} else
							// now simple - no functions or case insensitive
							statement += String.format("%1$s%2$s = ?", prefix, name);
						
						dbposOfs += plen;
						segs++;
					} // plen != 0
				} // for (idx...
				} // regular file
		
		Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): <<<<< ");
		// segs counts the segments that carry a value, including non-empty Datetime parts that
		// added no condition.
		return segs;
	}

	public final int buildWhereAllViewStmt(GatewayAdapterCursor dbCrsr,
			int stmtOrigPos) {
		int segs, pos;
		boolean[] fieldInPos; // true if the field is a part of DbPos
		boolean dateFl;
		int idx, segIdx;
		DBField fld;
		DBKey key;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		Sql3Dbd sql3Dbd = null;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(crsr);
		RefObject<Sql3Dbd> ref_sql3Dbd = new RefObject<Sql3Dbd>(sql3Dbd);
		String name, prefix;
		final String noPrefix = "";

		segs = pos = 0;

		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = ref_crsr.argvalue;

		ref_sql3Dbd.argvalue = dbdTbl.get(dbh);
		sql3Dbd = ref_sql3Dbd.argvalue;

		Logger.getInstance().writeDevToLog("BuildWhereAllViewStmt(): >>>>> ");

		// add prefix for JOIN cursor
		//
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			prefix = sql3PrefixBuf;
			prefix = prefix + String.format("%1$s.", crsr.dbhPrefix.get(0));

		} else
			prefix = noPrefix;

		// build a temp array containing all fields belonging to both DBPOS & all
		// view (i.e. all fields except data and/or blobs) and mark fields that
		// belong to DPBOS
		//
		fieldInPos = new boolean[dbCrsr.getDefinition().getFieldsDefinition().size()];

		// Only views add the position-key conditions first; otherwise every field is compared
		// below.
		if (sql3Dbd.isView) {
			// find out which fields belongs to DBPOS
			if (crsr.keyArray == null)
				sql3MakeDbpoSegArray(dbCrsr);

			key = crsr.posKey;
			for (segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
				// Segment indexes outside the field list are ignored, which keeps fieldInPos in
				// range.
				if (crsr.keyArray.get(segIdx) < dbCrsr.getDefinition().getFieldsDefinition().size())
					fieldInPos[crsr.keyArray.get(segIdx)] = true;				
			}

			// build the DBPOS (view) portion of the statement
			//
			segs = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), stmtOrigPos);
			
			// pos is used only in the closing log line.
			pos = statement.length();
		}

		for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			// Updated fields with a differential update are not compared.
			if (dbCrsr.getDefinition().getIsFieldUpdated().get(idx) && (fld.getDiffUpdate() == 'Y'))
				continue;

			// field is already taken (DBPOS), no need to process it again
			//
			if (fieldInPos[idx])
				continue;

			// part of a Datetime field: only counted, unless it is null
			//
			if (fld.getStorage() == Enums.FldStorage.TIME_STRING && (fld.getPartOfDateTime() != 0)) {
				// A NULL Datetime part is not counted. Any other part is counted but adds no
				// condition, as in the view portion.
				if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx)) {
					// do not add this segment
				} else
					segs++;
				continue;
			}
			// to handle the DATETIME field
			//
			if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR
					|| fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)
				dateFl = true;
			else
				dateFl = false;

			name = fld.getDbName();

			// The leading AND assumes the statement already ends in a condition.
			statement += String.format("%1$s", " AND ");

			// for NULL values

			if (fld.isAllowNull() 
					&& dbCrsr.getOldRecord().isNull(idx)) {
				statement += String.format("%1$s%2$s IS NULL", prefix, name);
			} else {
				if (dateFl) {// Datetime field
					if (fld.getPartOfDateTime() != 0) // if the key is composite
						statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, name);
					else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)									
						statement +=  String.format("(TIME(%1$s%2$s) = TIME(?))", prefix, name);
					else
						statement += String.format("(DATE(%1$s%2$s) == DATE(?))", prefix, name);					
				} else // now simple - no functions or case insensitive
					statement += String.format("%1$s%2$s = ?", prefix, name);
				
				segs++;
			}
		}

		Logger.getInstance().writeDevToLog("SQL3StmtBuildWhereAllView(): <<<<< pos = %1$s", pos);
		// The total includes the segments counted by the view portion.
		return segs;
	}

	/*
	 * Add ranges to statement and return number of '?' in it
	 */
	public final int buildRangesStmt(GatewayAdapterCursor dbCrsr, boolean onlyLinks, int crsrHdl) {
		DBField fld;
		int cnt;
		char rangeFl;
		char datetimeRange;
		char timeRangeFl = 255;
		DataSourceDefinition dbh;
		String prefix;
		String name;
		String maxOrg;
		String literal;
		int len;
		boolean slctModified = false;
		RangeData slct_time = new RangeData();
		GatewayCursor crsr = null;
		RefObject<GatewayCursor> refObject1 = new RefObject<GatewayCursor>(crsr);
		
		refObject1.argvalue = gatewayCursorTbl.get(dbCrsr);
		
		crsr = refObject1.argvalue;

		dbh = dbCrsr.getDefinition().DataSourceDefinition;

		prefix = "";

		cnt = 0;

		Logger.getInstance().writeDevToLog("BuildRangesStmt(): >>>>> number = %1$s", dbCrsr.getRanges().size());
		statement = "";
		if(dbCrsr.getCursorType() == CursorType.JOIN)
			prefix = sql3PrefixBuf;
		for (int i = 0; i < dbCrsr.getRanges().size(); i++) {
			maxOrg = "";
			RangeData range = dbCrsr.getRanges().get(i); 

			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.LogRngSlct(range);
			datetimeRange = '\u0001';

			fld = dbCrsr.getDefinition().getFieldsDefinition().get(range.getFieldIndex());
	
			if (fld.getPartOfDateTime() != 0L) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					datetimeRange = '\u0003';
				} else if (range.getDatetimeRangeIdx() != 0)
				{
					// Skip time field, if it not merge (i.e. part of date)
					if (fld.getStorage() != Enums.FldStorage.TIME_STRING) {
						continue;
					} else {
						boolean isTimeRange = false;
						for (int j = 0; j < dbCrsr.getRanges().size(); j++) {
							RangeData slctDate = dbCrsr.getRanges().get(j);
							
							DBField dateFld = dbCrsr.getDefinition().getFieldsDefinition().get(slctDate.getFieldIndex());
									
							if (dateFld.getIsn() == fld.getPartOfDateTime()) {
								if ((slctDate.getMin().getType() == RangeType.RANGE_NO_VAL && slct_time.getMin().getType() == RangeType.RANGE_PARAM)
									|| (slctDate.getMax().getType() == RangeType.RANGE_NO_VAL && slct_time.getMax().getType() == RangeType.RANGE_PARAM)) {
									datetimeRange = '\u0002';
									isTimeRange = true;
									break;
								}
							}
						}
						if (!isTimeRange) {
							continue;
						}
					}
				} else {
					datetimeRange = '\u0002';
				}
			}

			int fldNum = sql3GetDbCrsrIndex(dbCrsr, fld);	

			if (((crsrHdl == -1) || (crsr.sourceDbh == null) || (crsr.sourceDbh.get(fldNum).intValue() == crsrHdl))) {

				if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
					if (onlyLinks && (crsr.sourceDbh.get(fldNum).intValue() == 0)) {
						if (slctModified) {
							range.getMin().setType( RangeType.RANGE_MIN_MAX);
							range.getMax().setType( RangeType.RANGE_MIN_MAX);
						}
						// Ignore Join ranges, as built by user
						continue;

					}
					prefix = sql3PrefixBuf + String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(fldNum).intValue()));
				}

				name = fld.getDbName();

				boolean dateFl = false;
				if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) || ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
					dateFl = true;

				    if ( fld.getPartOfDateTime() != 0L) {
					    literal = String.format("%1$s ", "DATETIME(?)");

					}
					else{
						datetimeRange = '\u0001';
						 
				        if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
				        	literal = String.format("%1$s ", "TIME(?)");

				        }
				        else{
				        	literal = String.format("%1$s ", "DATE(?)");

				        }
					}
				} else {
					literal = String.format("%1$s ", "?");

				}

				if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING && fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL
						&& fld.getDbType().contains("BINARY")) {
					name = String.format("CAST(%1$s as TEXT)", name);
				}

				if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
					statement = String.format("%1$s AND ", statement);
				}

				len = fld.storageFldSize();

				if ((!(dbh.checkMask(DataSourceDefinition.DbhMask.BINARY_TABLE_MASK)) || (dbCrsr.getFieldIndex(fld) == 0))
						&& (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.ALPHA.getValue()) && (range.getMax().getValue().getValue() != null)) {

					maxOrg = (String) range.getMax().getValue().getValue();
					sql3ChangeToMaxSortChar(maxOrg, len);
				}

				if (dateFl == true) {
					switch (datetimeRange) {
					case '\u0001':
						if ((range.getMax().getValue().getValue() != null) && (!range.getMax().getValue().getIsNull())
								&& ((range.getMax().getValue().getValue().toString().equals("99991231"))
										|| (((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (range.getMax().getValue().getValue().toString().equals("235959"))))))
							range.getMax().setDiscard( true);
						break;
					case '\u0003':
						if ((range.getMax().getValue().getValue() != null) && (range.getMax().isDiscard() == false) && (range.getMax().getValue().getIsNull() == false) && (range.getMax().getValue().getValue().toString().equals("99991231")))
							range.getMax().setDiscard(true);
						break;
					default:
						break;
					}
				}

				rangeFl = sql3GetFieldRangeType(dbCrsr, range, fld, dateFl, datetimeRange);

				if (slctModified) {
					range.getMin().setType( RangeType.RANGE_MIN_MAX);
					range.getMax().setType( RangeType.RANGE_MIN_MAX);
				}

				if (datetimeRange == '\u0003') {
					timeRangeFl = rangeFl;
					// merge the datetime range with the time range
					switch (rangeFl) {
					case '\u0001':
						switch (timeRangeFl) {
						case '\u0002':
						case '\u0003':
						case '\u0004':
							rangeFl = '\u0003';
							break;
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0002':
						switch (timeRangeFl) {
						case '\u0001':
						case '\u0003':
						case '\u0004':
							rangeFl = '\u0003';
							break;
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0003':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0004':
						switch (timeRangeFl) {
						case '\u0001':
						case '\u0002':
						case '\u0003':
						case '\b':
							rangeFl = '\u0003';
							break;
						case '\u0004':
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0006':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0007':
							rangeFl = '\u0005';
							break;
						default:
							break;
						}
						break;
					case '\u0007':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0006':
							rangeFl = '\u0005';
							break;
						default:
							break;
						}
						break;
					case '\b':
						rangeFl = timeRangeFl;
						break;
					default:
						break;
					}
				}

				switch (rangeFl) {
				case '\u0001':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s %2$s", ">=", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s >= %3$s", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
					case '\b':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						break;
					case '\u0002':
					case '\u0003':
					case '\u0004':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name, literal);
						cnt++;
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						break;
					default:
						break;
					}
					break;
				case '\u0002':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s %2$s", "<=", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s <= %3$s ", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement = statement + "(";
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s AND %2$s%3$s < %4$s) ", literal, prefix, name, literal);
						cnt++;
						break;
					case '\u0002':
					case '\b':
						statement += String.format("%1$s%2$s <= %3$s ", prefix, name, literal);
						break;
					case '\u0003':
					case '\u0004':
						statement += String.format("%1$s", "(");
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s AND %2$s%3$s <= %4$s) ", literal, prefix, name, literal);
						cnt++;
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("%1$s", "(");
						statement += String.format("%1$s%2$s ", prefix, name);
						statement += String.format("IS NULL AND %1$s%2$s < %3$s) ", prefix, name, literal);
						break;
					default:
						break;
					}
					break;
				case '\u0003':
					cnt++;
					cnt++;
					if (datetimeRange != '\u0003') {
						if (dateFl == true) {
							if (datetimeRange == '\u0001') {
								statement += String.format("(%1$s%2$s >= %3$s ", prefix, name, literal);
								statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, name, literal);
								break;
							}
							statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, name, literal, literal);
							break;
						}
						if (datetimeRange == '\u0002') {
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("BETWEEN %1$s AND %2$s ", literal, literal);
							break;
						}
						statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, name, literal, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						break;
					case '\u0002':
					case '\u0003':
					case '\u0004':
					case '\b':
						statement += String.format("(%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, name, literal);
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						cnt--;
						break;
					default:
						break;
					}
					break;
				case '\u0004':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("= %1$s", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s = %3$s ", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						cnt++;
						break;
					case '\u0002':
					case '\u0003':
						statement += String.format("(%1$s%2$s >= %3$s? ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						cnt++;
						break;
					case '\u0004':
					case '\b':
						statement += String.format("%1$s%2$s = %3$s ", prefix, name, literal);
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						break;
					default:
						break;
					}
					break;
				case '\u0005':
					statement += String.format("%1$s%2$s IS NULL ", prefix, name);
					break;
				case '\u0006':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s ", literal);
					} else {
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
					}
					statement += String.format("AND %1$s%2$s IS NULL ", prefix, name);
					break;
				case '\u0007':
					cnt++;
					if (dateFl == true && datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s IS NULL AND %3$s < %4$s ", prefix, name, name, literal);
						break;
					}
					if (datetimeRange == '\u0002') {
						statement += String.format("%1$s%2$s IS NULL AND ", prefix, name);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("<= %1$s", literal);
						break;
					}
					statement += String.format("%1$s%2$s IS NULL AND %3$s <= %4$s ", prefix, name, name, literal);
					break;
				case '\b':
					if (datetimeRange == '\u0003') {
						cnt++;
						switch (timeRangeFl) {
						case '\u0001':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s ", literal);
							break;
						case '\u0002':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s ", literal);
							break;
						case '\u0003':
							statement += String.format("%1$s", "(");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s AND ", literal);
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s) ", literal);
							cnt++;
							break;
						case '\u0004':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" = %1$s ", literal);
							break;
						case '\u0005':
							statement += String.format("%1$s%2$s IS NULL ", prefix, name);
							cnt--;
							break;
						case '\u0006':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s AND ", literal);
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("%1$s", " IS NULL ");
							break;
						case '\u0007':
							statement += String.format("%1$s", "(");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("%1$s", " IS NULL AND ");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s) ", literal);
							break;
						default:
							break;
						}
						break;
					}
					// Don't add range to statement, drop the trailing AND
					if (statement.endsWith("AND ")) {
						statement = new StringBuilder(statement).delete(statement.length() - 4, statement.length()).toString();
					}
					break;
				default:
					break;
				}
				if (!DotNetToJavaStringHelper.isNullOrEmpty(maxOrg)) {
					range.getMax().getValue().setValue(maxOrg);
				}
			}
		}
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): <<<<< %1$s", statement);

		return cnt;
	}

  // ---------------------------------------------------------------------
  public final int buildStartPosStmt( // returns the number of arguments for the statement
      GatewayAdapterCursor dbCrsr, boolean reverse) {
    // Builds one WHERE fragment per level into gwCursor.stmtStartpos and returns the number of
    // bound variables. Level 0 holds the full key and later levels drop one trailing field each.
    // For an ascending unique non-null key (a, b) this gives level 0 "a = ? AND b >= ?" and level
    // 1 "a > ?", returns 2 and sets strtposCnt to 2.
    int idx;
    int level;
    int realLevel;
    int field, realfield;
    int segs, realSegs, last, first;
    int mjrIdx;

    int timeCnt = 0;
    int sqlvars = 0;

    DBKey sortkey = null;
    DBKey poskey = null;
    ArrayList<Sql3SqlVar> sqlvar = null;

    boolean tsField; // is time stamp or trsctl field
    boolean keyUnique, keyNullable;
    boolean segAsc;
    boolean fldNull, fldNullable;
    boolean currLvlFinished;
    String sql3Literal; // used for String.Format
    String fldName;
    String and; // used in the String.Format expressions for Start Position
    String prefix; // used before the field name in the where clause of the 'start pos' statement ,
                   // e.g. t1.
    String fldNameU; // field_name or its converted form for date (e.g DATE(ts_code) ) used in
                     // each sql expression
    String oldStatement;

    String noPrefix = "";
    GatewayCursor crsr = null;
    Sql3Dbd sql3Dbd = null;

    // dbCrsr must already be registered in gatewayCursorTbl and its definition in dbdTbl, since
    // the lookups below are used without a null check.
    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    idx = 255;
    segs = 0;
    sqlvars = 0;
    timeCnt = 0;
    level = 0;
    oldStatement = "";
    statement = "";
    segAsc = false;

    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gwCursor = crsrRef.argvalue;

    Logger.getInstance().writeDevToLog(
        "BuildStartPosStmt(): >>>>> %1$s",
        (reverse) ? "REVERSE" : "ORIGINAL");

    boolean addPrefix;

    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(sql3Dbd);
    dbdRef.argvalue = dbdTbl.get(dbh);
    Sql3Dbd dbd = dbdRef.argvalue;

    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      addPrefix = true;
    } else {
      addPrefix = false;
      prefix = noPrefix;
    }

    if (dbCrsr.getDefinition().Key == null && !dbd.isView) {

      // no key: position by rowid only
      if (reverse) {
        // List.set needs an existing element at index 0, so stmtStartpos must be filled in before
        // this is called.
        gwCursor.stmtStartpos.set(0, "rowid <= ? ");
      } else {
        gwCursor.stmtStartpos.set(0, "rowid >= ? ");
      }
      Logger.getInstance().writeDevToLog(
          "BuildStartPosStmt(): level: %1$s = %2$s",
          level,
          gwCursor.stmtStartpos.get(level));
      level++;
      sqlvars++;
    } else {

      if (dbCrsr.getDefinition().Key != null) {
        sortkey = dbCrsr.getDefinition().Key; // sort_by_key
        keyUnique = sortkey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
        keyNullable = checkKeyNullable(dbCrsr, true);
      } else {
        poskey = gwCursor.posKey;
        sortkey = poskey;
        keyUnique = false;
        keyNullable = false;
      }

      // get the number of variables for 'Start pos'
      if (dbCrsr.getDefinition().Key != null) {
        sqlvar = gwCursor.key.sqlVars;
        if (dbd.isView) {
          if (keyUnique && !keyNullable) { // no need to add the segments of pos_key
            segs = sortkey.Segments.size();
          } else {
            poskey = gwCursor.posKey;
            if (!keyUnique) {
              segs = sortkey.Segments.size() + poskey.Segments.size();
            } else { // sort_by is unique and nullable
              // This is a reference comparison: when the unique sort key is the position key
              // itself, its segments are counted once.
              if (sortkey == poskey) {
                segs = sortkey.Segments.size();
              } else { // sort by key <> unique pos key
                segs = sortkey.Segments.size() + poskey.Segments.size();
              }
            }
          }
        } else { // not view
          if (keyUnique && !keyNullable) {
            segs = sortkey.Segments.size();
          } else {
            // The extra level beyond the key segments is the rowid. sqlVars must hold at least
            // segs entries because it is indexed up to segs - 1.
            segs = sortkey.Segments.size() + 1;
          }
        }
      } else {
        segs = poskey.Segments.size();
      }

      Logger.getInstance().writeDevToLog("BuildStartPosStmt(): segs = %1$s", segs);

      List<Integer> mjrIdxTbl = new ArrayList<Integer>(segs);

      // first loop is to build the array of major indexes, skipping time-only parts
      for (level = 0; level < segs; level++) {

        // Example: four segments where index 2 is a time-only part (-2) give mjrIdxTbl [0, 1, 3],
        // timeCnt 1 and realSegs 3.
        if (sqlvar.get(level).partOfDateTime == -2) {
          timeCnt++;
        } else {
          mjrIdxTbl.add(level);
        }
      }
      realSegs = segs - timeCnt;
      first = 0;
      last = realSegs - 1;
      level = realLevel = first;

      for (; level < segs; level++) {
        statement = ""; // we need to clear statement because of time stamps.

        // Levels are visited from the last segment back to the first, so each index is checked
        // once. With segs 3, level 0 checks index 2.
        int currLevel = segs - level - 1;

        // a time-only part has no level of its own, but its variable is still counted
        if (sqlvar.get(currLevel).partOfDateTime == -2) {
          // This counts each time-only part exactly once across all levels, which keeps the
          // returned total in step with the bound values.
          sqlvars++;
          continue;
        }

        // This is the trailing field of this level's prefix. With mjrIdxTbl [0, 1, 3], realLevel 0
        // gives 3 and realLevel 2 gives 0.
        mjrIdx = mjrIdxTbl.get(realSegs - realLevel - 1);
        // set segment sort type - ASC or DESC
        if (dbd.isView || mjrIdx < sortkey.Segments.size()) {
          DBSegment segment; // used for ascending mask checking
          if (mjrIdx < sortkey.Segments.size()) {
            segment = sortkey.Segments.get(mjrIdx);
          } else {
            segment = poskey.Segments.get(mjrIdx - sortkey.Segments.size());
          }

          segAsc = segment.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);

          // A reverse scan walks the key in the opposite direction, so every segment direction is
          // flipped.
          if (reverse) {
            if (segAsc == false) {
              segAsc = true;
            } else {
              segAsc = false;
            }
          }
        }

        // a null major field on a descending level gives an empty statement for this level
        if ((sqlvar.get(mjrIdx).nullIndicator == 1) && (level != 0) && !segAsc) {
          statement = "";
          Logger.getInstance().writeDevToLog("BuildStartPosStmt(): zeros SQL3_stmt");
        } else {
          // levels iteration
          currLvlFinished = false;
          realfield = first;

          // Each level covers one raw field fewer than the one before, and level 0 covers all segs
          // fields.
          for (field = first; field < segs - level; field++) {

            if (sqlvar.get(field).partOfDateTime == -2) {
              continue;
            }

            // realfield counts only non-time fields. Once it reaches this level's share of real
            // fields, the level is complete.
            if (realfield == realSegs - realLevel) {
              currLvlFinished = true;
            }

            // Once the level is complete, its trailing raw field is still written if it is a -1
            // date-time part.
            if (level == 0 || field == first || field != segs - level - 1
                || sqlvar.get(field).partOfDateTime == -1 || !currLvlFinished) {

              fldName = sqlvar.get(field).sqlName;
              fldNull = (sqlvar.get(field).nullIndicator == 1);
              DBField fld = sqlvar.get(field).fld;

              // Plain placeholder. Date and time storage below replaces it with a wrapped form.
              sql3Literal = String.format("%1$s", "?");
              and = (field == first) ? "" : " AND";

              tsField = false;

              if (sqlvar.get(field).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_ROWID) {
                // rowid is always compared as ascending, whatever the key direction. In a join it
                // always takes the first source's prefix.
                segAsc = true;
                if (dbCrsr.getCursorType() == CursorType.JOIN) {
                  prefix = String.format("%1$s.", gwCursor.dbhPrefix.get(0));
                }
                fldNameU = String.format("%1$s%2$s", prefix, fldName);

              } else {
                // This is the place where Start Position Expression is constructed
                // get the field
                if (dbCrsr.getDefinition().Key != null) {
                  if (field < sortkey.Segments.size()) { // get the field from the sort_by_key
                    ArrayList<DBSegment> seg = sortkey.Segments;
                    segAsc = seg.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);
                    fld = seg.get(field).getField();
                  } else { // get the field from the pos_key
                    ArrayList<DBSegment> seg = poskey.Segments;
                    segAsc =
                        seg.get(field - sortkey.Segments.size()).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);
                    fld = seg.get(field - sortkey.Segments.size()).getField();
                  }
                }

                else {
                  ArrayList<DBSegment> seg = poskey.Segments;
                  segAsc = seg.get(field).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK);
                  fld = seg.get(field).getField();
                }

                if (addPrefix) {
                  if (!tsField) {
                    idx = sql3GetDbCrsrIndex(dbCrsr, fld);
                  }
                  // 9999 means the field was not found in any joined source, so the first source's
                  // prefix is used.
                  if (!tsField && idx != 9999) {
                    prefix =
                        String.format(
                            "%1$s.",
                            gwCursor.dbhPrefix.get(gwCursor.sourceDbh.get(idx)));
                  } else {
                    prefix = String.format("%1$s.", gwCursor.dbhPrefix.get(0));
                  }
                }

                fldNameU = String.format("%1$s%2$s", prefix, fldName);

                // build date/time function conditionals for the WHERE statement
                if ((fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR) ||
                    (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
                  // A date that is part of a date-time pair is compared as DATETIME rather than
                  // DATE.
                  if ((fld.getPartOfDateTime() != 0)) {
                    sql3Literal = String.format("%1$s ", "DATETIME(?)");
                    fldNameU = String.format("DATETIME(%1$s%2$s)", prefix, fldName);
                  } else {
                    if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
                      sql3Literal = String.format("%1$s ", "TIME(?)");
                      fldNameU = String.format("TIME(%1$s%2$s)", prefix, fldName);
                    } else { // normal Date field
                      sql3Literal = String.format("%1$s ", "DATE(?)");
                      fldNameU = String.format("DATE(%1$s%2$s)", prefix, fldName);
                    }
                  }
                }
              }

              // The flip is applied after the segment's own direction is read, so a descending
              // segment scans ascending in reverse.
              if (reverse) {
                if (segAsc == false) {
                  segAsc = true;
                } else {
                  segAsc = false;
                }
              }

              // non field. e.g rowid
              if ("rowid".equals(fldName)) {
                fldNullable = false;
              } else if (!tsField) {
                // In an outer join any field may come back NULL, so it is treated as nullable.
                fldNullable = fld.isAllowNull() || gwCursor.outerJoin;
              } else {
                fldNullable = false;
              }

              Logger.getInstance().writeDevToLog(
                  "BuildStartPosStmt(): fld_name = %1$s, nullable = %2$s, fld_null = %3$s, seg_asc = %4$s",
                  fldName,
                  fldNullable ? "TRUE" : "FALSE",
                  fldNull ? "TRUE" : "FALSE",
                  segAsc ? "TRUE" : "FALSE"
                  );

              // NULL / NOT NULL / DESC / ASC
              if (realLevel == last && realLevel != first) {
                if (!segAsc) {
                  if (fldNullable) {
                    if (fldNull) {
                      // A NULL on a descending nullable field leaves nothing beyond it, so this
                      // condition matches no rows.
                      statement = statement + "1 = 2 ";
                    } else {
                      statement = statement + String.format("(%1$s < %2$s", fldNameU, sql3Literal);
                      statement = statement + String.format(" OR %1$s IS NULL)", fldNameU);
                    }
                  } else {
                    statement = statement + String.format("%1$s < %2$s", fldNameU, sql3Literal);
                  }
                }
                else {
                  if (fldNullable) {
                    if (fldNull) {
                      statement = statement + String.format("%1$s IS NOT NULL ", fldNameU);
                    } else {
                      statement = statement + String.format("%1$s %2$s > %3$s", and, fldNameU, sql3Literal);
                    }
                  } else {
                    statement = statement + String.format("%1$s > %2$s", fldNameU, sql3Literal);
                  }
                }
              } else {
                // Every field before the level's last real field must equal the current row; only
                // the last one gets a range.
                if (realfield < realSegs - realLevel - 1) {
                  if (fldNullable && fldNull) {
                    statement = statement + String.format("%1$s %2$s IS NULL ", and, fldNameU);
                  } else {
                    statement = statement + String.format("%1$s %2$s = %3$s", and, fldNameU, sql3Literal);
                  }
                } else {
                  // Only level 0 uses inclusive <= and >=, so the starting row itself is found.
                  // Lower levels are strict.
                  if (realLevel == first) {
                    if (segAsc == false) {
                      if (fldNullable) {
                        if (fldNull) {
                          // with more fields, only the right most NULL is kept
                          if (first != last) {
                            // continue skips realfield++ and the sqlvars count, so a dropped NULL
                            // field binds no value.
                            continue;
                          }
                          statement = statement + "NULLWHERE"; // control text for later parsing
                        } else {
                          statement = statement + String.format("%1$s (%2$s <= %3$s ", and, fldNameU, sql3Literal);
                          statement = statement + String.format(" OR %1$s IS NULL)", fldNameU);
                        }
                      } else {
                        statement = statement + String.format("%1$s %2$s <= %3$s", and, fldNameU, sql3Literal);
                      }
                    } else {
                      if (fldNullable) {
                        if (fldNull) {
                          statement = statement + String.format("%1$s %2$s IS NULL", and, fldNameU);
                        } else {
                          statement = statement + String.format("%1$s %2$s >= %3$s", and, fldNameU, sql3Literal);
                        }
                      } else {
                        statement = statement + String.format("%1$s %2$s >= %3$s", and, fldNameU, sql3Literal);
                      }
                    }
                  } else { // realLevel != first
                    if (segAsc == false) {
                      if (fldNullable) {
                        if (fldNull) {
                          statement = statement + String.format("%1$s %2$s IS NOT NULL ", and, fldNameU);
                        } else {
                          statement = statement + String.format("%1$s (%2$s < %3$s", and, fldNameU, sql3Literal);
                          statement = statement + String.format(" OR %1$s IS NULL)", fldNameU);
                        }
                      } else {
                        statement = statement + String.format("%1$s %2$s < %3$s", and, fldNameU, sql3Literal);
                      }
                    } else {
                      if (fldNullable) {
                        if (fldNull) {
                          // A NULL on an ascending nullable field adds no condition and is not
                          // counted in realfield.
                          continue;
                        }
                        statement = statement + String.format("%1$s %2$s > %3$s", and, fldNameU, sql3Literal);
                      } else {
                        statement = statement + String.format("%1$s %2$s > %3$s", and, fldNameU, sql3Literal);
                      }
                    }
                  }
                }
              }

              // count a variable only when the first level statement grew
              if (!statement.equals(oldStatement) && realLevel == first) {
                // Only level 0 adds to the count. Lower levels reuse values bound for the same
                // fields.
                sqlvars++;
              }

              oldStatement = statement;
              realfield++;
            }
          }
        }

        // List.set again: stmtStartpos needs a slot for every real level.
        gwCursor.stmtStartpos.set(realLevel, statement);

        Logger.getInstance().writeDevToLog(
            "BuildStartPosStmt(): level: %1$s = %2$s",
            realLevel,
            gwCursor.stmtStartpos.get(realLevel));
        realLevel++;
      }
    }

    // After the key loop level equals segs, so this is the number of real levels. In the no-key
    // case it is 1.
    gwCursor.strtposCnt = level - timeCnt;

    Logger.getInstance().writeDevToLog("BuildStartPosStmt(): <<<<< sqlvars = %1$s", sqlvars);

    return sqlvars;
  }



  // ---------------------------------------------------------------------
  public String sql3StmtReverseOrder(String sql3Stmt) {
    // Reverse the search sequence of the statement

    Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): >>>>>");

    // Each entry is paired by position with toStr1, so the two arrays must keep the same length
    // and order.
    String[] fromStr1 = { ">",
        "<" };
    String[] toStr1 = { "<",
        ">" };

    String res1 = StrUtil.searchAndReplace(sql3Stmt, fromStr1, toStr1);

    String[] fromStr2 = { " ASC",
        " DESC",
        " DESC," };
    // buildOrderByStmt writes " ASC " and " DESC" with a space before each, which is what these
    // entries match.
    String[] toStr2 = { " DESC",
        " ASC",
        " ASC, " };

    String res2 = StrUtil.searchAndReplace(res1, fromStr2, toStr2);

    Logger.getInstance().writeDevToLog("SQL3StmtReverseOrder(): <<<<< \n\tSQL: %1$s", res2);

    return res2;

  }


  // --------------------------------------------------------------------------
  // ORDER BY
  // ---------------------------------------------------------------------
  public final int buildOrderByStmt(GatewayAdapterCursor dbCrsr,
      RefObject<String> stmt,
      DBKey key) {
    GatewayCursor crsr = null;

    DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

    int pos = 0;
    boolean firstSeg = true;
    String noPrefix = "";
    String prefix = noPrefix;
    Sql3Dbd sql3Dbd = null;

    RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
    crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
    GatewayCursor gwCursor = crsrRef.argvalue;

    RefObject<Sql3Dbd> dbdRef = new RefObject<Sql3Dbd>(sql3Dbd);
    dbdRef.argvalue = dbdTbl.get(dbh);
    Sql3Dbd dbd = dbdRef.argvalue;

    Logger.getInstance().writeDevToLog("BuildOrderByStmt(): >>>>>");

    boolean addPrefix = false;
    if (dbCrsr.getCursorType() == CursorType.JOIN) {
      prefix = sql3PrefixBuf;
      addPrefix = true;
    }

    if (key != null) {

      Logger.getInstance().writeDevToLog("BuildOrderByStmt(): key is not NULL PTR");

      boolean keyNullable = checkKeyNullable(dbCrsr, true);

      // all we need to do for build the SQL order by statement is
      // add all sort_by_key keys
      // : if the key is unique then we don't add anything (above step)
      // : if the key allows duplications the we should add rowid
      // : if there is an option to null value ( outer join ) we should
      // treat it as above.

      // Some point to remember:
      // 1. a field already in the order by statement is not added again
      // 2. rowid for view's is not valid! but for a simple table it is
      // 3. for views the pos_key is used instead of rowid
      for (int segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
        DBSegment dbSeg = key.Segments.get(segIdx);
        DBField fld = dbSeg.getField();

        // the time part of a date-time pair is not sorted on separately
        if (fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0) {
          continue;
        }

        String name = fld.getDbName();

        // we need to check if a table prefix is required
        if (addPrefix) {

          int idx = sql3GetDbCrsrIndex(dbCrsr, fld);
          if (idx == 9999) {
            // idx 9999 means the field was not found in any joined source, so the first source's
            // prefix is used.
            prefix = prefix + String.format("%1$s.", gwCursor.dbhPrefix.get(0));
          } else {
            prefix = prefix +
                String.format("%1$s.", gwCursor.dbhPrefix.get(gwCursor.sourceDbh.get(idx)));
          }
        }


        String stmtptr = stmt.argvalue;

        String fullName = prefix;
        fullName = fullName + name;

        // The trailing space keeps a longer name from matching. "t1.code" is not found in
        // "t1.code2 ASC".
        if (!stmtptr.contains(fullName + " ")) {

          if (!firstSeg) {
            // A descending cursor flips every segment, so a descending segment sorts ascending.
            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
              if (dbSeg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {
                stmt.argvalue += String.format(",%1$s%2$s ASC ", prefix, name);
              } else {
                stmt.argvalue += String.format(",%1$s%2$s DESC", prefix, name);
              }
            } else {
              if (dbSeg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {
                stmt.argvalue += String.format(",%1$s%2$s DESC", prefix, name);
              } else {
                stmt.argvalue += String.format(",%1$s%2$s ASC ", prefix, name);
              }
            }
          } else {
            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
              if (dbSeg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {
                stmt.argvalue += String.format("%1$s%2$s ASC ", prefix, name);
              } else {
                stmt.argvalue += String.format("%1$s%2$s DESC", prefix, name);
              }
            } else {
              if (dbSeg.checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK)) {
                stmt.argvalue += String.format("%1$s%2$s DESC", prefix, name);
              } else {
                stmt.argvalue += String.format("%1$s%2$s ASC ", prefix, name);
              }
            }
            // The first column written has no leading comma. Every later one starts with ",".
            firstSeg = false; // first segment added


          }
        }
      }

      // need to sort by pos key as well
      if (key.checkMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK) || (keyNullable && key != gwCursor.posKey)) {
        if (dbd.isView) {
          // The recursion ends because posKey is passed as the key. That holds only while posKey
          // lacks DUPLICATE_KEY_MODE_MASK.
          pos = buildOrderByStmt(dbCrsr, stmt, gwCursor.posKey);
        }
        // a table: sort by rowid at the end
        else {
          if (dbCrsr.getCursorType() == CursorType.JOIN) {
            prefix = prefix + String.format("%1$s.", gwCursor.dbhPrefix.get(0));

          }

          // firstSeg is still true if every segment was skipped or already present in stmt.
          if (!firstSeg) {
            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
              stmt.argvalue += String.format(",%1$srowid ASC ", prefix);
            } else {
              stmt.argvalue += String.format(",%1$srowid DESC", prefix);
            }
          } else {
            if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
              stmt.argvalue += String.format("%1$srowid ASC ", prefix);
            } else {
              stmt.argvalue += String.format("%1$srowid DESC", prefix);
            }
          }
        }
      }
    } else {
      if (dbd.isView) { // view case
        // Batch cursors get no trailing ORDER BY column when there is no key.
        if (CursorMode.BATCH != dbCrsr.getDefinition().getCursorMode()) {
          pos = buildOrderByStmt(dbCrsr, stmt, gwCursor.posKey);
        }
      } else { // table
        // since its a table
        // we can add always rowid
        if (CursorMode.BATCH != dbCrsr.getDefinition().getCursorMode()) {

          if (dbCrsr.getCursorType() == CursorType.JOIN) {
            prefix = noPrefix;
            prefix = String.format("%1$s.", gwCursor.dbhPrefix.get(0));
          }

          String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");
          if (dbCrsr.getDefinition().Direction == Enums.Order.ASCENDING) {
            stmt.argvalue += String.format("%1$s  ASC", rowidStmt);
          } else {
            stmt.argvalue += String.format("%1$s DESC", rowidStmt);
          }
        }
      }
    }

    Logger.getInstance().writeDevToLog("BuildOrderByStmt(): <<<<<\n\tSQL: %1$s", stmt);
    return pos;
  }

	public boolean IsSql3DateToDate(DatabaseDefinition dbDefinition) {
		return false;
	}

	/**
	 * Returns the number of ? parameters the caller must bind. The cursor must already be in
	 * gatewayCursorTbl and its data source in dbdTbl; otherwise crsr or dbdInfo is null and this
	 * throws.
	 */
	public final int buildDeleteStmt(final GatewayAdapterCursor dbCrsr) {
		GatewayCursor crsr = null;
		Sql3Dbd dbdInfo = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		int cnt;

		cnt = 0;

		RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
		refCrsr.argvalue =  gatewayCursorTbl.get(dbCrsr);
		crsr = refCrsr.argvalue;
		RefObject<Sql3Dbd> refDbd = new RefObject<Sql3Dbd>(dbdInfo);  
        refDbd.argvalue = dbdTbl.get(dbh);
        dbdInfo = refDbd.argvalue;

		statement = "";

		Logger.getInstance().writeDevToLog("BuildDeleteStmt(): >>>>>");

		if (dbdInfo.isView)
			cnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0);
		else {
			// table
			statement += String.format(" %1$s = ?", "rowid");
			++cnt;
		}
		// set WHERE parameter
		crsr.stmtWhereKey = statement;
		// For a table the only bound parameter is the rowid, so a delete returns 1. For a view,
		// the count comes from buildWhereViewStmt. The WHERE text is kept in crsr.stmtWhereKey
		// before statement is overwritten with the full DELETE.
		statement = String.format("DELETE FROM %1$s WHERE %2$s",
				dbdInfo.tableName, crsr.stmtWhereKey);
		Logger.getInstance().writeDevToLog(
				"SQL3StmtBuildDelete(): <<<<<\n\tSQL: %1$s", statement);
		return cnt;
	}

	
	/**
	 * Builds the UPDATE into statement from the fields flagged in getIsFieldUpdated and returns
	 * how many ? parameters it holds, WHERE parameters included.
	 */
	public final int buildUpdateStmt (final GatewayAdapterCursor dbCrsr)
	{
		GatewayCursor crsr = null;
		Sql3Dbd dbdInfo = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		String name, data;
		boolean first;
		int cnt;
		boolean set2Null;

		first = true;
		cnt = 0;
		set2Null = false;

		Logger.getInstance().writeDevToLog("BuildUpdateStmt(): >>>>>");

		RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
		refCrsr.argvalue =  gatewayCursorTbl.get(dbCrsr);
		crsr = refCrsr.argvalue;
		RefObject<Sql3Dbd> refDbd = new RefObject<Sql3Dbd>(dbdInfo);  
        refDbd.argvalue = dbdTbl.get(dbh);
        dbdInfo = refDbd.argvalue;
	
		statement = "";

		statement += String.format("UPDATE %1$s SET ", dbdInfo.tableName);

		for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); ++idx)
		{
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);
			if (!dbCrsr.getDefinition().getIsFieldUpdated().get(idx))
				continue;
			// an INTEGER PRIMARY KEY column is the rowid and is never updated
			if ((sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")))
				continue;

			name = fld.getDbName();
			// date part of date/time
			if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)) {
				// new field value
				if (!fld.isAllowNull() || !dbCrsr.getCurrentRecord().isNull(idx)) {
					++cnt;
				}
			} else {
				if (fld.isBlob()) {
				}
				if (first)
					first = false;
				else
					statement += ", ";

				// A NULL value is written as a literal and adds no parameter. For example,
				// updating a with a value and nullable b to null gives "UPDATE t SET a = ?, b =
				// NULL WHERE rowid = ?" and returns 2.
				if (fld.isAllowNull() && dbCrsr.getCurrentRecord().isNull(idx)){
					data = String.format("%1$s", "NULL");
					set2Null = true;
				}
				else {

					// new field value
					// Timestamp/Date(Not date part of date/time)
					if (	   (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)
								||
							   (fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)){
						if (fld.getPartOfDateTime() != 0) {
							data = String.format("%1$s", "DATETIME(?)");
						}
						else {
							if(fld.getStorage() == Enums.FldStorage.TIME_STRING) {
								data = String  .format("%1$s", " TIME(?)");
							}
							else {
								data = String  .format("%1$s", " DATE(?)");
							}
						}
					}
					else{
						data = String.format("%1$s", "?");
					}
					cnt++;
				}
				// A difference update adds the bound value to the stored one, and a stored NULL
				// counts as 0. For example, stored NULL and bound 5 give 5.
				if (fld.getDiffUpdate() == 'Y')
					statement += String.format("%1$s = IFNULL(%2$s, 0) + %3$s", name, name, data);
				else
					statement += String.format("%1$s = %2$s", name, data);
			}

		}

		// set2Null lets the WHERE clause be added when every changed column is set to the literal
		// NULL and no parameter was counted. With cnt 0 and no NULL, the statement is left as
		// "UPDATE t SET " with no WHERE, and 0 is returned.
		if ((cnt > 0) || set2Null) {
			// view
			if (dbdInfo.isView) {
				statement += " WHERE ";
				cnt += buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), 0);
			}
			else {
				statement += String.format(" WHERE %1$s = ?", "rowid");
				++cnt;
			}

		}
	
		Logger.getInstance().writeDevToLog("BuildUpdateStmt(): <<<<<\n\tSQL: %1$s", statement);
		return cnt;
	}

	/******************************************************************************
	name : BuildFieldListStmt
	desc : Build the List of columns that should be in select clause.
	******************************************************************************/
	@Override
	public int buildFieldListStmt(final GatewayAdapterCursor dbCrsr, RefObject<String> refStatement,boolean addPrefix)
	{
		GatewayCursor crsr = null;
		int fldNum;
		boolean first = true;
		DBField fld;
		Enums.FldStorage tmpFldType;	

		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;

		RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
		refCrsr.argvalue =  gatewayCursorTbl.get(dbCrsr);
		crsr = refCrsr.argvalue;

		String prefix="";

		Logger.getInstance().writeDevToLog("BuildFieldListStmt(): >>>>>");
	
		if (!addPrefix)
			prefix = "";
		else
			prefix = sql3PrefixBuf;
			
		for (fldNum = 0; fldNum < dbCrsr.getDefinition().getFieldsDefinition().size(); ++fldNum)
		{
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldNum);
	
			if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0))		// if date part of date/time
				continue;
			
			tmpFldType = fld.getStorage();
	
			// With a prefix, each field takes the prefix of its own source, looked up through
			// sourceDbh by field index. The starting sql3PrefixBuf value is overwritten for every
			// emitted column.
			if (addPrefix) {
				prefix = String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(fldNum)));
			}
			
			if (!first)
				refStatement.argvalue += ",";
			else
				first = false;
	
			// Dates or date/time
		if((tmpFldType == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR ) ||
		   (tmpFldType == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)){
				if (fld.getPartOfDateTime() != 0) {
					
				refStatement.argvalue += String  .format("DATETIME(%1$s%2$s) ", prefix, fld.getDbName());	
				}
				else {	
				if(tmpFldType == Enums.FldStorage.TIME_STRING) {

					refStatement.argvalue += String  .format("TIME(%1$s%2$s) ", prefix, fld.getDbName());					
					}
				else {

					refStatement.argvalue += String  .format("DATE(%1$s%2$s) ", prefix, fld.getDbName());					
					}
				}
			}			
			else{
	
				refStatement.argvalue += String  .format("%1$s%2$s ", prefix, fld.getDbName());	
	}
	
	}

		Logger.getInstance().writeDevToLog("BuildFieldListStmt(): <<<<<\n\tSQL: %1$s", refStatement);

		return 0;
	}


	@Override
	public int buildAllDBHFieldListStmt(GatewayAdapterCursor db_crsr, String fieldlist) {
		return 0;
	}


	/******************************************************************************
	name : BuildKeyFieldListStmt
	desc : Build the list of key segment columns, followed by rowid when the key
	       is not unique or is nullable and the data source is not a view.
	******************************************************************************/
	public final int buildKeyFieldListStmt(final GatewayAdapterCursor dbCrsr, RefObject<String> fieldlist, DBKey key,
			boolean hasPrefix)
	{
		GatewayCursor crsr = null;
		Sql3Dbd dbdInfo = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		int pos = 0;
		String noPrefix = " ";
		String prefix, name;
		boolean addPrefix, keyUnique, keyNullable;
		DBSegment seg;

		fieldlist.argvalue = "";

		RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
		refCrsr.argvalue =  gatewayCursorTbl.get(dbCrsr);
		crsr = refCrsr.argvalue;
		RefObject<Sql3Dbd> refDbd = new RefObject<Sql3Dbd>(dbdInfo);  
        refDbd.argvalue = dbdTbl.get(dbh);
        dbdInfo = refDbd.argvalue;

		Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): >>>>> hasPrefix = %1$s", hasPrefix);

		if (dbCrsr.getDefinition().Key != null)
		{
			keyUnique = key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
			keyNullable = checkKeyNullable(dbCrsr, true);

			if (dbCrsr.getCursorType() == CursorType.JOIN) {
				prefix = sql3PrefixBuf;
				addPrefix = true;
			}
			else {
				addPrefix = false;
				prefix = noPrefix;
			}

			for (int segIdx = 0; segIdx < key.Segments.size(); ++segIdx)
			{
				seg = key.Segments.get(segIdx);

				// if date part of date/time
				if ((seg.getField().getStorage() == Enums.FldStorage.TIME_STRING) && (seg.getField().getPartOfDateTime() != 0))
					continue;

				if (segIdx > 0)
					fieldlist.argvalue += ",";

				name = seg.getField().getDbName();

				if (addPrefix) {
					int idx = sql3GetDbCrsrIndex(dbCrsr, seg.getField());
					// 9999 - field is not in the cursor, use the main source prefix
					if (idx == 9999)
						prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
					else
						prefix += String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(idx).intValue()));
				}

				fieldlist.argvalue += String.format("%1$s%2$s", prefix, name);
			}

			// non unique or nullable key of a table - add rowid
			if ((!keyUnique || keyNullable) && !dbdInfo.isView) {
				if (dbCrsr.getCursorType() == CursorType.JOIN)
					prefix += String.format("%1$s.", crsr.dbhPrefix.get(0));
				fieldlist.argvalue += String.format(",%1$s%2$s", prefix, "rowid");
			}
		}

		Logger.getInstance().writeDevToLog("BuildKeyFieldListStmt(): <<<<<\n\tSQL: %1$s", fieldlist.argvalue);
		return pos;
	}


	@Override
	public int buildWhereKeyStmt(GatewayAdapterCursor db_crsr, String stmt,
			int stmtSizeInChars, DBKey key, boolean hasPrefix) {
		return 0;
	}


	@Override
	public int buildDbposToWhereKeyStmt(GatewayAdapterCursor db_crsr,
			String whereClause, int whereClauseLen, DBKey Key,
			boolean bUseFldCurrVal) {
		return 0;
	}

	@Override
	public void sql3BuildWhereFullWithValues(GatewayAdapterCursor db_crsr,
			String whereStmt, int whereStmtLen) {
		
	}

	@Override
	public int sql3CursorAlloc(String crsrName, int cursorIdx){
		int crsrIdx;
		int origIdx;
		Sql3Cursor sql3Cursor = null;
		boolean found = false;
	
		Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): >>>>> cursor name - %1$s", crsrName);
			
		origIdx = cursorIdx;

		// new cursor (9999 - unknown index)
		if (cursorIdx == 9999) {
			
			Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor does not exist, allocating new");
			
			for (crsrIdx = 0; crsrIdx < cursorTbl.size(); ++crsrIdx){
				sql3Cursor = cursorTbl.get(crsrIdx);
				if (sql3Cursor != null) {
					if (!sql3Cursor.inUse) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				crsrIdx = cursorTbl.size();
				sql3Cursor = new Sql3Cursor();
				cursorTbl.add(sql3Cursor);
			}
			// The name gets the table index appended, for example "crsr" at index 3 becomes
			// "crsr3".
			sql3Cursor.name = String.format("%s%d", crsrName, crsrIdx);
			sql3Cursor.inUse = true;
			sql3Cursor.inputSqlda = null;
			sql3Cursor.outputSqlda = null;
			// 9999 is the same unknown-index value this class uses for cursor and statement
			// indexes.
			sql3Cursor.startPosLevel = 9999;
			sql3Cursor.doOpen = true;
			sql3Cursor.stmtIdx = 9999;
			sql3Cursor.isRange = false;
		}
		else {
			crsrIdx = origIdx;
				Logger.getInstance().writeDevToLog("Sql3CursorAlloc(): cursor exist, doing nothing");
		}
		
		Logger.getInstance().writeDevToLog(
				"Sql3CursorAlloc(): <<<<< cursor index = %1$s", crsrIdx);
			
		return crsrIdx;
	}

	/******************************************************************************
	*	Name		: Sql3CursorRelease
	*	Desc		: Frees cursor.
	******************************************************************************/
	public void Sql3CursorRelease(int cursorIdx)
	{

		if (cursorTbl.get(cursorIdx).inputSqlda != null)
		{
			cursorTbl.get(cursorIdx).inputSqlda.sql3SqldaFree();
		}
		if (cursorTbl.get(cursorIdx).outputSqlda != null)
		{
			cursorTbl.get(cursorIdx).outputSqlda.sql3SqldaFree();
		}

		// The slot is set to null instead of removed so the indexes of other cursors stay valid.
		// Releasing the same index twice throws because get returns null.
		cursorTbl.set(cursorIdx, null);
	}
	

	/******************************************************************************
		Name		: Sql3DbdAlloc
		Desc		: Allocate Sql3Dbd entry for the data source
******************************************************************************/
	public final int sql3DbdAlloc(DataSourceDefinition dbh) {
		int i = 0;
		Logger.getInstance().writeDevToLog("Sql3DbdAlloc(): >>>>>");
		// allocate Sql3Dbd entry
		Sql3Dbd Sql3Dbd1 = new Sql3Dbd();
		dbdTbl.put(dbh, Sql3Dbd1);
		Sql3Dbd1.arrayBufferSize = -1;
		Sql3Dbd1.isView = false;
		Sql3Dbd1.isPhysicalLock = false;
		Sql3Dbd1.tableName = "";
		Sql3Dbd1.databaseName = "";
		Sql3Dbd1.fullName = "";

		Logger.getInstance().writeDevToLog(
				"Sql3DbdAlloc(): <<<<< Sql3Dbd index = %1$s", i);

		return i;
	}



	/******************************************************************************
		Name		: Sql3StmtAlloc
		Desc		: Allocate Sql3Stmt table entry
	******************************************************************************/
	public final int sql3StmtAlloc(String stmtName, int stmtIdx,String databaseLocation ) 
	{
		Sql3Stmt sql3Stmt = null;
		int i = 0;
		int origIdx;
		boolean found;

		Logger.getInstance().writeDevToLog("Sql3StmtAlloc: >>>>> stmt name - %1$s", stmtName);
			
		origIdx = stmtIdx;

		found = false;
		
		// new statement (9999 - unknown index)
		if (stmtIdx == 9999) {
			Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt does not exist, allocating new");
		
			for (i = 0; i < stmtTbl.size(); ++i){
				sql3Stmt = stmtTbl.get(i);
				if (!sql3Stmt.inUse) {
					found = true;
					break;
				}
			}
	
			if (!found) {
				i = stmtTbl.size();
				sql3Stmt = new Sql3Stmt();
				stmtTbl.add(sql3Stmt);
			}
	
			sql3Stmt.idx = i;
			sql3Stmt.name = String.format("%s%d", stmtName, i);
			sql3Stmt.inUse = true;
			sql3Stmt.isPrepared = false;
			sql3Stmt.isOpen = false;
		}
		else {
			i = origIdx;
				Logger.getInstance().writeDevToLog("Sql3StmtAlloc: stmt already exist, doing nothing");
		}

		Logger.getInstance().writeDevToLog(
				"Sql3StmtAlloc: <<<<< statement index = %1$s", i);

		return i;
	}

	public final int sql3GetNewTs(final GatewayAdapterCursor db_crsr,
			final String tsFldName, final String tsSqldata, RefObject<Integer> tsSqlind) {
		tsSqlind.argvalue = 0;

		return 0;
	}
	// initialized null indicator array of GatewayCursor's(sqlite cursor)
	// the function scans GatewayAdapterCursor's fields by checking if it is
	// null and converts it to an array of indicators in GatewayCursor record
	public final void initializeCrsrNullIndicator(GatewayCursor crsr, GatewayAdapterCursor dbCrsr,
			boolean ForInsert, RefObject<Boolean> updateBlob)
	{
		int fldIdx;
		updateBlob.argvalue = false;
		DBField fld;
		Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): >>>>> # of fields = %1$s", dbCrsr.getDefinition().getFieldsDefinition().size());
		for (fldIdx = 0; fldIdx < dbCrsr.getDefinition().getFieldsDefinition().size(); ++fldIdx)
		{
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(fldIdx);

			if (ForInsert && !dbCrsr.getDefinition().getIsFieldUpdated().get(fldIdx))
				continue;

			if (fld.isAllowNull())
			{
				if (dbCrsr.getCurrentRecord().isNull(fldIdx))
				{
					crsr.nullIndicator.set(fldIdx, 1);
					Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): field index  %d is null", fldIdx);
				}
				else
					crsr.nullIndicator.set(fldIdx, 0);
			}
			else
				crsr.nullIndicator.set(fldIdx,  0);
			
			if (fld.isBlob())
				updateBlob.argvalue = true; 
		}
				
		
		Logger.getInstance().writeDevToLog("InitializeCrsrNullIndicator(): <<<<< fldIdx = %1$s", fldIdx);
	}

	// is given field exists in the GatewayCursor
	public final boolean sql3IsDbCrsrField(final GatewayAdapterCursor dbCrsr, DBField fld)
	{
		int i;

		for (i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); ++i)
			if (fld == dbCrsr.getDefinition().getFieldsDefinition().get(i))
				return true;

		return false;
	}
	
	@Override
	public final int sql3SelectUsingKey(GatewayAdapterCursor dbCrsr, DBKey key) {
		return 0;
	}

	/**
	 * Returns true when there is no positioning key. keyArray is built on first use.
	 */
	public final boolean sql3AllKeySegmentsInView(GatewayAdapterCursor dbCrsr)
	{
		GatewayCursor crsr = null;
		Sql3Dbd dbdInfo = null;
		DBSegment seg;

		RefObject<GatewayCursor> refCrsr = new RefObject<GatewayCursor>(crsr);
		refCrsr.argvalue =  gatewayCursorTbl.get(dbCrsr);
		crsr = refCrsr.argvalue;
		RefObject<Sql3Dbd> refDbd = new RefObject<Sql3Dbd>(dbdInfo);  
        refDbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
        dbdInfo = refDbd.argvalue;
        
		DBKey posKey = crsr.posKey;
		
		if (crsr.posKey == null)
			return true;

		DBKey PosKey = crsr.posKey;
		
		// make full compatible key
		if (crsr.keyArray == null)
		{
			sql3MakeDbpoSegArray(dbCrsr);
		}

		
		for (short segIdx = 0; segIdx < PosKey.Segments.size(); segIdx++)
		{
			seg = PosKey.Segments.get(segIdx);
			// An index at or past the field count means the segment has no cursor field. That
			// fails unless it is the magic or identity field.
			if ((crsr.keyArray.get(segIdx) >= dbCrsr.getDefinition().getFieldsDefinition().size())
					&& (seg.getField() != dbdInfo.magicFld) && (seg.getField() != dbdInfo.identityFld))
				return false;

			// magic fld is not in db fld list
			if ((seg.getField() != dbdInfo.magicFld) && (seg.getField() != dbdInfo.identityFld))
			{
				boolean allSegsInView = true;

				for (int i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++)
					if ((dbCrsr.getDefinition().getFieldsDefinition().get(i) == seg.getField())
							&& !dbCrsr.getDefinition().getIsFieldUpdated().get(i)) {
						allSegsInView = false;
						break;
					}

				if (!allSegsInView)
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 Builds the DB position buffer from the current record data.

	 @param dbPos		- new position
	 @param dbCrsr		- SQL connection
	 @param magicKey	- value used for fields flagged as MAGICKEY
	 @param isInsert	- true when the position is built for an insert

	 \section Comments
	 \arg
	 1. Only fields with differential update flag ON are used for BUILD POSITION and for SQL stmt creation.
	 2. The work after field is found is done by the following functions:
	 a. 'sql3MakeDbpoSegArray' - to create an array which tells where each position key segment
	 takes its value from.
	 b. 'prepare dbpos buffer' - NULL/not NULL
	 if field is NULL put NULL in dbpos buf
	 else put it in dbpos buf.

	 **/
	public void sql3DbposBuildFromBuf(DbPos dbPos, GatewayAdapterCursor dbCrsr, long magicKey, boolean isInsert) {
		int psize = 0;
		Sql3Dbd _dbd = null;
		GatewayCursor cursor = null; // pointer to cursor of right cursor id
		Object buf = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		String type = ""; // pointer to value to be compared
		SqliteEnums.DateType dateType = null;
		int sqlvarLen = 0; // sqlvar buffer length
		SqliteEnums.Sql3Type dataType = null; // data type for search, insert and delete SQL stmt
		String dateInfo = ""; // date in internal format

		String dataTypeStr = "";
		SqliteEnums.TypeAffinity typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;

		Logger.getInstance().writeDevToLog("DbposBuildFromBuf(): >>>>>");

		// Main cursor connection handle
		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		// dbCrsr must already be registered in gatewayCursorTbl, or the first cursor dereference
		// fails.
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;

		// Dbd for cursor connection handle
		RefObject<Sql3Dbd> tempRef__dbd = new RefObject<Sql3Dbd>(_dbd);
		tempRef__dbd.argvalue = dbdTbl.get(dbh);
		_dbd = tempRef__dbd.argvalue;

		byte[] dbPosBuf = cursor.dbPosBuf;

		// With no position key nothing is built and dbPos is left unchanged.
		if (cursor.posKey != null) {
			// we should build key buf from actual data
			if (_dbd.isView) {
				DBKey posKey = cursor.posKey;

				// keyArray maps each segment index j to a value index and must exist before the
				// loop.
				if (cursor.keyArray == null)
					sql3MakeDbpoSegArray(dbCrsr);

				for (int j = 0; j < posKey.Segments.size(); ++j) {
					DBSegment seg = posKey.Segments.get(j);
					DBField fld = seg.getField();
					boolean dbCrsrField = false;

					if (sql3IsDbCrsrField(dbCrsr, fld)) { // If field is taken from dbCrsr (vbuf)
						dbCrsrField = true;

						// For a dbCrsr field with the differential update flag on, outside an
						// insert, only the SQL type information is fetched and buf is not
						// refreshed; otherwise the value is read from the current record at its
						// keyArray index.
						if (dbCrsr.getDefinition().getDifferentialUpdate().get(cursor.keyArray.get(j))
								&& !isInsert) {// if field is a part of
							// SQl stmt

							// get type to build SQL stmt
							RefObject<String> tempRef_type = new RefObject<String>(type);
							RefObject<Integer> tempRef_sqlvarLen = new RefObject<Integer>(sqlvarLen);
							RefObject<SqliteEnums.Sql3Type> tempRef_dataType = new RefObject<SqliteEnums.Sql3Type>(
									dataType);
							RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<SqliteEnums.DateType>(dateType);
							RefObject<String> tempRef_dataTypeStr = new RefObject<String>(dataTypeStr);
							RefObject<SqliteEnums.TypeAffinity> tempRef_typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(
									typeAffinity);

							sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvarLen, tempRef_dataType, tempRef_dateType,
									tempRef_dataTypeStr, false, true, tempRef_typeAffinity);
							type = tempRef_type.argvalue;
							sqlvarLen = tempRef_sqlvarLen.argvalue;
							dataType = tempRef_dataType.argvalue;
							dateType = tempRef_dateType.argvalue;
							dataTypeStr = tempRef_dataTypeStr.argvalue;
							typeAffinity = tempRef_typeAffinity.argvalue;
						} else
							buf = dbCrsr.getCurrentRecord().getValue(cursor.keyArray.get(j));

					} else
						buf = cursor.output.sqlVars.get(cursor.keyArray.get(j)).sqlData; // field is part of a dbpos
																							// but it's not a part of
																							// dbCrsr

					if ((seg.getField() == _dbd.identityFld) && isInsert) {
						// Call to get identity before we insert it to the DB
						sql3GetNewIdentity(dbCrsr, (String) buf, seg.getField(), seg.getField().getLength());
					}

					// The values are parsed only at DEVELOPMENT log level, so a non-numeric buf in
					// a number field fails only then.
					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
						// print information about dbpos buf
						Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): using field %1$s",
								dbCrsr.getFieldIndex(seg.getField()));

						if (fld.isNumber()) {
							if (fld.storageFldSize() == 2) {
								short shortVal = Short.parseShort(buf.toString());

								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", shortVal);
							} else {
								long longVal = Long.parseLong(buf.toString());
								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", longVal);
							}
						} else {
							Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", buf);
						}
					}

					short slen;
					// Only dbCrsr fields are checked for NULL; values taken from output sqlvars
					// are always written as non-NULL entries.
					if (dbCrsrField && dbCrsr.getCurrentRecord().isNull(cursor.keyArray.get(j))) { // NULL
						// Each dbpos entry is a 2-byte little-endian length followed by the data;
						// a NULL entry is a zero length with no data, so psize advances by 2 only.
						slen = 0;

						ByteBuffer bufSLen = ByteBuffer.allocate(2);
						bufSLen.order(ByteOrder.LITTLE_ENDIAN);
						copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
						psize += 2;

						Logger.getInstance().writeDevToLog(
								"SQL3DbposBuildFromBuf(): NULL dbpos field %1$s, slen = %2$s, psize = %3$s",
								cursor.keyArray.get(j), slen, psize);
					} else { // NON NULL
						if (!fld.isDefaultStorage())
							slen = (short) seg.getField().getLength();
						else
							slen = (short) fld.getLength();

						if ((fld.getStorage() == Enums.FldStorage.DATE_STRING) // is DB date &&
								// date saved in local
								// format
								&& (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)
								|| (fld.getStorage() == Enums.FldStorage.TIME_STRING) // is DB time &&
																						// time saved in
																						// local format
										&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
							if (fld.getPartOfDateTime() > 0 // is part of DB datetime
									|| ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) // is DB datetime
							{
								// Datetime fields always get 19 bytes and date-only fields 10,
								// whatever the field length.
								slen = 19;
							} else {
								slen = 10;
							}
							if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
								RefObject<String> tempRef_dateInfo = new RefObject<String>(dateInfo);
								sql3DateToInternal((String) buf, tempRef_dateInfo, fld.getLength());
								dateInfo = tempRef_dateInfo.argvalue;
							} else {
								RefObject<String> tempRef_dateInfo2 = new RefObject<String>(dateInfo);
								sql3TimeToInternal((String) buf, tempRef_dateInfo2);
								dateInfo = tempRef_dateInfo2.argvalue;
							}

							String buf1 = dateInfo;

							// Put length
							ByteBuffer bufSLen = ByteBuffer.allocate(2);
							bufSLen.order(ByteOrder.LITTLE_ENDIAN);
							copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
							psize += 2;

							// Put date
							byte[] val = convertBytes(dateInfo);
							// psize is not advanced past the date here; the shared step after the
							// branches adds slen.
							copyBytes(val, dbPosBuf, psize);

							buf = buf1;
						} else if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) // is DB time &&
																						// time
								// saved in time format
								&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
							RefObject<String> tempRef_dateInfo3 = new RefObject<String>(dateInfo);
							sql3DateToInternal((String) buf, tempRef_dateInfo3, fld.getLength());
							dateInfo = tempRef_dateInfo3.argvalue;
							slen = 19;

							// Put length
							ByteBuffer bufSLen = ByteBuffer.allocate(2);
							bufSLen.order(ByteOrder.LITTLE_ENDIAN);
							copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
							psize += 2;

							// Put date
							byte[] val = convertBytes(dateInfo);
							copyBytes(val, dbPosBuf, psize);
						} else {
							if (fld.getStorage() == Enums.FldStorage.ALPHA_LSTRING) {
								// The extra byte widens the entry, e.g. length 10 gives 2 + 11 =
								// 13 bytes of psize.
								slen += 1; // For the NULL TERMINATOR
							}

							// Put length
							byte[] val = convertBytes(slen);
							// Unlike the other branches, this length is written through
							// convertBytes rather than an explicit little-endian buffer.
							copyBytes(val, dbPosBuf, psize);
							psize += 2;

							// Put buffer
							if (sql3FieldInfoFlag(dbh, seg.getField(), "MAGICKEY")) {
								val = convertBytes(magicKey);
								copyBytes(val, dbPosBuf, psize);
							} else {
								val = convertBytes(buf);
								copyBytes(val, dbPosBuf, psize);
							}
						}

						// Entries have a fixed width of slen, whether the copied data is shorter
						// or not, so later segments land at predictable offsets.
						psize += slen;

						Logger.getInstance()
								.writeDevToLog(
										"SQL3DbposBuildFromBuf(): NON NULL dbpos field %1$s, slen = %2$s, psize = %3$s",
										cursor.keyArray.get(j), slen, psize);
					}
				}

				if (isInsert && cursor.cInsert != 9999) {
				}

				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): Setting Dbpos,length - %1$s", psize);

				// The whole cursor buffer is handed over, not just the psize bytes written.
				dbPos.set(dbPosBuf);
			} else
				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): THIS MESSAGE SHOULD NOT BE PRINTED");
		}

		Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): <<<<<");
	}

	/**
	 boolean buildDbPos(DbPos dbPos, GatewayAdapterCursor dbCrsr, Sql3Sqlda sqlda)

	 @param dbPos		- new position
	 @param dbCrsr		- SQL connection
	 @param sqlda			- returned data from SQL drivers

	 @return value 			- True if dbpos is NULL , False otherwise
	 */
	public final boolean buildDbPos(DbPos dbPos, GatewayAdapterCursor dbCrsr, Sql3Sqlda sqlda) {

		// Stays true until a non-NULL segment or a rowid has been written.
		boolean isPosNull = true;
		GatewayCursor cursor = null; // pointer to cursor of right cursor id
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Dbd _dbd = null;
		byte[] dbPosBuf;
		int sql3RowId = 0;
		int j;
		int psize = 0;
		ArrayList<Sql3SqlVar> sqlvar = sqlda.sqlVars;

		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;
		RefObject<Sql3Dbd> tempRef__dbd = new RefObject<Sql3Dbd>(_dbd);
		tempRef__dbd.argvalue = dbdTbl.get(dbh);
		_dbd = tempRef__dbd.argvalue;

		dbPosBuf = cursor.dbPosBuf;

		Logger.getInstance().writeDevToLog("BuildDbPos(): >>>>>");

		if (_dbd.isView) {
			DBKey posKey = cursor.posKey; // dynamic pointer to cursor's mg key
			// Load new position into cursor
			for (j = 0; j < posKey.Segments.size(); j++) // loop for all segments of posKey
			{
				DBSegment seg = posKey.Segments.get(j);
				DBField fld = seg.getField();

				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
					Logger.getInstance().writeDevToLog("BuildDbPos(): using sqlvar[%1$s]", cursor.keyArray.get(j));

					if (fld.isNumber()) {
						if (fld.storageFldSize() == 2) {

							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									Short.parseShort(sqlvar.get(cursor.keyArray.get(j)).sqlData.toString()));
						} else if (fld.storageFldSize() == 4) {
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									Long.parseLong(sqlvar.get(cursor.keyArray.get(j)).sqlData.toString()));
						} else {
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									sqlvar.get(cursor.keyArray.get(j)).sqlData.toString());
						}
					} else {
						Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
								sqlvar.get(cursor.keyArray.get(j)).sqlName,
								sqlvar.get(cursor.keyArray.get(j)).sqlData.toString());
					}
				}
				short slen;
				// A nullIndicator of 1 marks a NULL column.
				if (sqlvar.get(cursor.keyArray.get(j)).nullIndicator == 1) // place NULL value in dbpos
				{
					slen = 0;

					// Copy length
					ByteBuffer bufSLen = ByteBuffer.allocate(2);
					bufSLen.order(ByteOrder.LITTLE_ENDIAN);
					copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
					psize += 2;

					Logger.getInstance().writeDevToLog("BuildDbPos(): NULL dbpos field %1$s, slen = %2$s",
							dbCrsr.getFieldIndex(seg.getField()), slen);
				} else {

					isPosNull = false;
					if (!fld.isDefaultStorage()) {
						slen = (short) seg.getField().getLength();
					} else {
						slen = (short) fld.getLength();
					}

					if (((fld.getStorage() == Enums.FldStorage.DATE_STRING)
							&& (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
							|| ((fld.getStorage() == Enums.FldStorage.TIME_STRING)
									&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
						if (fld.getPartOfDateTime() > 0 || ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) {
							slen = 19;
						} else {
							slen = 10;
						}
					}

					ByteBuffer bufSLen = ByteBuffer.allocate(2);
					bufSLen.order(ByteOrder.LITTLE_ENDIAN);
					copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
					psize += 2;

					// String data is encoded with the platform default charset.
					if (sqlvar.get(cursor.keyArray.get(j)).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR) {
						copyBytes((((String) sqlvar.get(cursor.keyArray.get(j)).sqlData)).getBytes(), dbPosBuf, psize);
					} else if (fld.getDbType() != null && fld.getDbType().contains("REAL") && fld.getLength() == 8) {
						// handling differently if field type = "REAL" and length = 8
						double dbl = (Float) sqlvar.get(cursor.keyArray.get(j)).sqlData;
						ByteBuffer bufDbl = ByteBuffer.allocate(8);
						bufDbl.order(ByteOrder.LITTLE_ENDIAN);
						copyBytes(bufDbl.putDouble(dbl).array(), dbPosBuf, psize);
					} else if (sqlvar.get(cursor.keyArray.get(j)).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME) {
					} else {
						byte[] val = convertBytes(sqlvar.get(cursor.keyArray.get(j)).sqlData); // copy max field length
						copyBytes(val, dbPosBuf, psize);
					}
					// psize moves by slen whatever the branch copied, matching the layout built by
					// sql3DbposBuildFromBuf.
					psize += slen;
					Logger.getInstance().writeDevToLog("BuildDbPos(): NON NULL dbpos field %d, slen = %d",
							dbCrsr.getFieldIndex(seg.getField()), slen);
				}
			}
			dbPos.set(dbPosBuf);
		}

		else // Here is the handling of the table. Pay attention that both tables and join
		// are using sqlda

		{

			// A receive dbpos for a table differs from a received dbpos for a
			// view
			// because the receiver dbpos for a table is composed of a rowid

			// while receiv dbposfor views is composed of fields.

			boolean DbPosIsZero = false;
			int sqlvarKey;

			// Join cursors read the rowid from the sqlvar of the first keyArray entry; all others
			// use the last sqlvar. A NULL rowid on a join leaves dbPos untouched and the method
			// returns true.
			if (((dbCrsr.getCursorType() == CursorType.PART_OF_JOIN)
					|| (dbCrsr.getCursorType() == CursorType.MAIN_PART_OF_JOIN) || (dbCrsr
						.getCursorType() == CursorType.PART_OF_OUTER)) && (cursor.keyArray != null)) {
				sqlvarKey = cursor.keyArray.get(0);

				if (sqlda.sqlVars.get(sqlvarKey).nullIndicator == 1) {
					DbPosIsZero = true;
				}

			} else {
				sqlvarKey = sqlda.sqld - 1;
			}

			if (!DbPosIsZero) {
				// A table position is a 4-byte little-endian length that is always 4, then the
				// 4-byte little-endian rowid; rowid 5 gives 04 00 00 00 05 00 00 00.
				int rowIdLen = 4;
				// With no sqlvars or a null value, rowid 0 is written.
				if ((sqlda.sqlVars.size() > 0) && ((sqlda.sqlVars.get(sqlvarKey).sqlData) != null)) {
					sql3RowId = (Integer) sqlda.sqlVars.get(sqlvarKey).sqlData;
				}

				// Copy length
				ByteBuffer bufRowIdLen = ByteBuffer.allocate(4);
				bufRowIdLen.order(ByteOrder.LITTLE_ENDIAN);
				// The returned value is used as the offset of the rowid.
				psize = copyBytes(bufRowIdLen.putInt(rowIdLen).array(), dbPosBuf, 0);

				// Copy sql3RowId
				ByteBuffer bufSql3RowId = ByteBuffer.allocate(4);
				bufSql3RowId.order(ByteOrder.LITTLE_ENDIAN);
				copyBytes(bufSql3RowId.putInt(sql3RowId).array(), dbPosBuf, psize);

				// The same buffer also becomes the definition's current position.
				dbCrsr.getDefinition().getCurrentPosition().set(dbPosBuf);
				isPosNull = false;

				dbPos.set(dbPosBuf);
			}

			// This logs the cursor's own output sqlvars, not sqlda.
			Logger.getInstance().writeDevToLog("BuildDbPos(): rowid = %1$s",
					cursor.output.sqlVars.get(cursor.output.sqld - 1).sqlData);
		}

		Logger.getInstance().writeDevToLog("BuildDbPos(): <<<<<");

		return isPosNull;
	}

	/**
	 int sql3BuildWhereKeyWithValues(GatewayAdapterCursor db_crsr, DBKey key, String stmt, int stmtSizeInChars, int pos)
	 @param db_crsr		- SQL connection
	 @param key			- Magic key
	 @param stmt			- SQL statement we are building

	 @return always 0
	 **/
	public int sql3BuildWhereKeyWithValues(GatewayAdapterCursor db_crsr, DBKey key, String stmt, int stmtSizeInChars, int pos) {

		// Always returns 0 and builds nothing; a String argument cannot carry changes back to the
		// caller.
		return 0;
	}

	/**
	 ArrayList<Integer> sql3MakeDbpoSegArray(GatewayAdapterCursor dbCrsr)
	 @param dbCrsr	- connection handle

	 \arg
	 Set the dbpos segs array in the cursor - "keyArray".

	 In this array, each segment of the position key is associated with an array index.

	 @return the cursor's keyArray

	 **/
	public ArrayList<Integer> sql3MakeDbpoSegArray(GatewayAdapterCursor dbCrsr) {
		GatewayCursor cursor = null;
		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;
		DBKey PosKey = cursor.posKey;
		int segs = 0;
		int i;
		DBSegment seg = null;
		DBField fld = null;
		boolean cursorField = true;

		// Indexes for segments outside dbCrsr start after the fields and extra sort keys. With 5
		// fields, 2 extra sort keys and 2 such segments, those segments get 7 and 8.
		segs = dbCrsr.getDefinition().getFieldsDefinition().size() + cursor.xtraSortkeyCnt; // keyArray is built in the
		// following way:
		// - if key segment is a dbCrsr field,
		// set its index in dbCrsr
		// - otherwise use the next index
		// after the dbCrsr fields and extra sort keys

		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): >>>>> segs - %1$s", PosKey.Segments.size());

		// Built only once per cursor; later calls return the existing array even if the position
		// key changes.
		if (cursor.keyArray == null) {
			// keyArray - one entry for each segment of PosKey
			cursor.keyArray = new ArrayList<Integer>();
			for (i = 0; i < PosKey.Segments.size(); i++) // go over all segments of posKey
			{
				seg = PosKey.Segments.get(i);
				fld = seg.getField();

				cursorField = sql3IsDbCrsrField(dbCrsr, fld);

				if (cursorField) {
					cursor.keyArray.add(sql3GetDbCrsrIndex(dbCrsr, fld));
				} else {
					cursor.keyArray.add(segs++);
				}
			}
		}

		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): <<<<< ");

		return cursor.keyArray;
	}

	/**
	 int sql3GetDbCrsrIndex(GatewayAdapterCursor dbCrsr, DBField fld)

	 \arg
	 This method is invoked on build dbpos by each field in posKey. if that field is also part of
	 dbCrsr, we have to know where to search it in dbCrsr.
	 Returns 9999 when the field is not part of dbCrsr.
	 **/
	public int sql3GetDbCrsrIndex(GatewayAdapterCursor dbCrsr, DBField fld) {
		int i = 0;

		Logger.getInstance()
				.writeDevToLog(
						"Sql3GetDbCrsrIndex(): >>>>> fldName = %1$s, dbCrsr.getDefinition().FieldsDefinition.Count = %2$s",
						fld.getDbName(), dbCrsr.getDefinition().getFieldsDefinition().size());

		// Fields are matched by object identity, not by name.
		while ((i < dbCrsr.getDefinition().getFieldsDefinition().size())
				&& (dbCrsr.getDefinition().getFieldsDefinition().get(i) != fld)) {
			i++;
		}

		// A field not found gives 9999.
		if (i == dbCrsr.getDefinition().getFieldsDefinition().size()) {
			i = 9999;
		}

		Logger.getInstance().writeDevToLog("Sql3GetDbCrsrIndex(): <<<<< returning  %1$s", i);

		return i;
	}

	public final int sql3ResizeBufferForCrsr(GatewayAdapterCursor db_crsr) {
		// Always returns 0 and resizes nothing.
		return 0;
	}

	/**
	 boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param)
	 Check if the specified parameter in the field's DB info has the value "Y".

	 @param fld			- DB field value to check
	 @param param		- Parameter to search
	 @return							- true if the parameter value is "Y" or "y", false otherwise
	 **/
	public final boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param) {
		boolean returnValue;
		returnValue = false;
		String paramValue = null;

		// Empty or absent DB info gives false.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbInfo())) {
			String infoVal = fld.getDbInfo();
			RefObject<String> tempRef_paramValue = new RefObject<String>(paramValue);
			checkDatabaseInfoFlag(infoVal, param, tempRef_paramValue);
			paramValue = tempRef_paramValue.argvalue;

			if (!DotNetToJavaStringHelper.isNullOrEmpty(paramValue)) {

				// Only an exact "Y" or "y" counts as set.
				if (paramValue.equals("Y") || paramValue.equals("y")) {

					returnValue = true;
				} else {
					returnValue = false;
				}
			}
		}
		return returnValue;
	}

  /**
   * If poskey != sortkey, we get the key from the database even in the case of
   * view
   * @param dbCrsr
   * @param lastPos
   *          -get the last position in the file if true else it returns start
   *          position
   * @return
   */
  public final int Sql3GetKeyForStartPos(GatewayAdapterCursor dbCrsr, boolean lastPos)
  {
     GatewayCursor gwCrsr = null;
     Sql3Dbd dbd = null;
     Sql3Connection connection;
     int errCode = 0;
     Sql3Cursor cursor;
     int retCode = 0;
     Sql3Stmt sql3Stmt;
     DBKey sortKey = null;
     DBKey posKey = null;
     int addPos = 0;
     int cnt = 0;
     int poskeySegs = 0;
     String prefix = "";
     String noPrefix = "";

     gwCrsr = gatewayCursorTbl.get(dbCrsr);
     dbd = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);
     connection = connectionTbl.get(dbd.databaseName);
     Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): >>>>> database = %1$s, table name = %2$s, last_pos = %3$s", connection.dbName, dbd.fullName, lastPos);
     // The returned value is stored back on the gateway cursor and used as the index into
     // cursorTbl.
     gwCrsr.cGkey = sql3CursorAlloc("Gkey", gwCrsr.cGkey);
     cursor = cursorTbl.get(gwCrsr.cGkey);

     if (gwCrsr.posKey != null)
     {
        posKey = gwCrsr.posKey;
     }

     // Always use the prefix for join cursor to prevent the ambiguous column
     // error
     if (dbCrsr.getCursorType() == CursorType.JOIN)
     {
        // A join cursor qualifies columns with the first table's prefix.
        prefix += String.format("%1$s.", gwCrsr.dbhPrefix.get(0));
     }
     else
     {
        prefix += String.format("%1$s", noPrefix);
     }

     // The key sqlda is kept on the gateway cursor across calls; an existing one is freed before
     // it is sized again.
     if (gwCrsr.key != null)
     {
        gwCrsr.key.sql3SqldaFree();
     }
     else
     {
        gwCrsr.key = new Sql3Sqlda(this);
     }
     if (dbCrsr.getDefinition().Key != null)
     {
        sortKey = dbCrsr.getDefinition().Key;
        boolean iskeyUnique = sortKey.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK);
        boolean isKeyNullable = checkKeyNullable(dbCrsr, true);

        // For a table, a key that is not unique or is nullable gets one extra slot after its
        // segments, so the row can still be told apart.
        if (dbd.isView == false)
        {
           if (iskeyUnique && !isKeyNullable)
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
           }
           else
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + 1);
           }
        }
        else
        {
           if (iskeyUnique && !isKeyNullable)
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
           }
           else if (!iskeyUnique)
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
              addPos = posKey.Segments.size();
           }
           else if (sortKey == posKey)
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size());
           }
           else
           {
              gwCrsr.key.sql3SqldaAlloc(sortKey.Segments.size() + posKey.Segments.size());
              addPos = posKey.Segments.size();
           }
        }
     }
     else
     {
        gwCrsr.key.sql3SqldaAlloc(posKey.Segments.size());
        addPos = posKey.Segments.size();
     }

     Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view = %1$s, poskey = %2$s, sortkey = %3$s", (dbd.isView) ? "TRUE" : "FALSE", (posKey != null ? posKey.getKeyDBName() : "null"), (sortKey != null ? sortKey.getKeyDBName() : "null"));

     RefObject<String> statementRef;
     // Here the key is copied straight from the stored position, so no query runs and retCode
     // stays 0.
     if ((dbd.isView) && (posKey == sortKey) && (dbCrsr.getDefinition().Key == null))
     {

        Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): view with poskey == sortkey");

        if (lastPos)
        {
           gwCrsr.key.sqld = gwCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, gwCrsr.lastPos, true, false);
        }
        else
        {
           gwCrsr.key.sqld = gwCrsr.key.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), true, false);
        }
     }
     else
     {
        sql3SqldaGetKey(dbCrsr, sortKey, gwCrsr.key.sqlVars, false);

        statementRef = new RefObject<String>(statement);
        buildKeyFieldListStmt(dbCrsr, statementRef, sortKey, false);
        statement = statementRef.argvalue;
        gwCrsr.stmtKeyFields = "";
        gwCrsr.stmtKeyFields = statement;

        // build where cursor (where query)
        gwCrsr.sGKey = sql3StmtAlloc("sGkey", gwCrsr.sGKey, dbd.databaseName);
        sql3Stmt = stmtTbl.get(gwCrsr.sGKey);

        if (dbd.isView)
        {
           gwCrsr.stmtWhereKey = "";
           statement = "";
           if (lastPos)
           {
              cnt = buildWhereViewStmt(dbCrsr, gwCrsr.lastPos, 0);
           }
           else
           {
              cnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getStartPosition(), 0);
           }

           gwCrsr.stmtWhereKey = statement;
           statement = String.format("SELECT %1$s FROM %2$s WHERE", gwCrsr.stmtKeyFields, gwCrsr.stmtAllTables);

           if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gwCrsr.stmtJoinRanges)) // join
                                                                                                                              // with
                                                                                                                              // view
           {
              statement += String.format(" %1$s AND (%2$s)", gwCrsr.stmtJoinRanges, gwCrsr.stmtWhereKey);
           }
           else
           {
              statement += String.format(" (%1$s)", gwCrsr.stmtWhereKey);
           }

           if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gwCrsr.stmtJoinCond))
           {
              statement += String.format(" AND (%1$s)", gwCrsr.stmtJoinCond);
           }
        }
        else
        { // if it is not a view
           // The row is located by rowid, prefixed on a join cursor to avoid the ambiguous column
           // error.
           String rowidStmt = String.format("%1$s%2$s", prefix, "rowid");

           if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gwCrsr.stmtJoinCond)) // join
                                                                                                                           // cursor
           {
              statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ? AND %4$s", gwCrsr.stmtKeyFields, gwCrsr.stmtAllTables, rowidStmt, gwCrsr.stmtJoinCond);
           }
           else
           // For non join cursor
           {
              statement = String.format("SELECT %1$s FROM %2$s WHERE %3$s = ?", gwCrsr.stmtKeyFields, gwCrsr.stmtAllTables, rowidStmt);
           }

           if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gwCrsr.stmtJoinRanges)) // join
                                                                                                                              // cursor
              statement += String.format(" AND (%1$s)", gwCrsr.stmtJoinRanges);

           // The getkey statement is binded with rowid so increment by 1
           cnt++;
        }

        sql3Stmt.buf = statement;

        cursor.stmtIdx = sql3Stmt.idx;

        // The following values are connected to the key...
        cursor.outputSqlda = gwCrsr.key;

        // rngsCnt is the number of join range placeholders bound ahead of or after the position.
        int rngsCnt = gwCrsr.joinRngs;
        // it will be used to the sql statement - input
        if (cursor.inputSqlda != null)
        {
           cursor.inputSqlda.sql3SqldaFree();
        }
        else
        {
           cursor.inputSqlda = new Sql3Sqlda(this);
        }

        // The input sqlda is built only when the statement has placeholders: the rowid or view
        // position values plus the join ranges.
        if ((cnt + rngsCnt) > 0)
        {
           if (dbd.isView == true)
           {
              int nullSegs = sql3NullSegsCountInDbpos(dbCrsr, lastPos ? gwCrsr.lastPos : dbCrsr.getDefinition().getStartPosition());
              poskeySegs = posKey.Segments.size();
              if (lastPos)
              {
                 poskeySegs -= nullSegs;
              }
              else
              {
                 poskeySegs -= nullSegs;
              }

              cursor.inputSqlda.sql3SqldaAlloc(poskeySegs + rngsCnt);
              // add ranges

              if (rngsCnt != 0)
              {
                 cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
              }

              if (lastPos)
              {
                 cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gwCrsr.lastPos, false, false);
              }
              else
              {
                 cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
              }
           } // view
           else
           {
              if (dbCrsr.getCursorType() == CursorType.JOIN && !DotNetToJavaStringHelper.isNullOrEmpty(gwCrsr.stmtJoinRanges)) // join
                                                                                                                                 // cursor
              {
                 // On a join with ranges, the position is bound at index 0 and the ranges from
                 // index 1, in the order their placeholders appear.
                 cursor.inputSqlda.sql3SqldaAlloc(gwCrsr.joinRngs + 1);
                 if (lastPos)
                 {
                    cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, gwCrsr.lastPos, false, false);
                 }
                 else
                 {
                    cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, 0, dbCrsr.getDefinition().getStartPosition(), false, false);
                 }

                 if (gwCrsr.joinRngs > 0)
                 {
                    cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
                 }

              }
              else
              {
                 // Without join ranges, the ranges come first and the position is bound at index
                 // rngsCnt.
                 cursor.inputSqlda.sql3SqldaAlloc(rngsCnt + 1);
                 if (rngsCnt > 0)
                 {
                    cursor.inputSqlda.sql3SqldaRange(dbCrsr, 1, false);
                 }
                 if (lastPos)
                 {
                    cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, gwCrsr.lastPos, false, false);
                 }
                 else
                 {
                    cursor.inputSqlda.sql3SqldaFromDbpos(dbCrsr, rngsCnt, dbCrsr.getDefinition().getStartPosition(), false, false);
                 }
              }
           }
        } // if

        // Trim the addPos
        if (addPos > 0)
        {
           // Shrink the key sqlda by the appended position-key slots so the fetch fills only the
           // sort-key columns; those slots are filled from the stored position after the fetch.
           gwCrsr.key.sqld -= addPos;
           gwCrsr.key.sqln -= addPos;
        }

        if (errCode == 0)
        {
           errCode = 0;
           // recordsRef starts at 0 because errCode is 0 here.
           RefObject<Integer> recordsRef = new RefObject<Integer>(errCode);
           errCode = sqliteLow.libExecuteWithParams(cursor.inputSqlda, sql3Stmt, connectionTbl.get(dbd.databaseName), recordsRef, false);
           recordsRef.argvalue.intValue();
        }
        if (errCode == 0)
        {
           // Expanding the statement with its values is done only at SUPPORT level or above, since
           // it is needed only for that log line.
           if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.SUPPORT) >= 0)
           {
              sql3StmtBuildWithValues(sql3Stmt.buf, dbCrsr.getDefinition().DataSourceDefinition, cursor.inputSqlda, sql3Stmt, false);

              Logger.getInstance().writeSupportToLog(true, "\tSTMT: %1$s", sql3Stmt.stmtWithValues);
           }
        }

        if (errCode == 0)
        {
           // Fetches the values of a sql statement
           errCode = sqliteLow.libFetch(cursor, gwCrsr.key);

           // here adds the poskey to the sortkey
           if (addPos > 0)
           {
              // The position-key values come from the stored position and are written after the
              // fetched sort-key columns, starting at index sqld.
              if (lastPos)
              {
                 gwCrsr.key.sql3SqldaFromDbpos(dbCrsr, gwCrsr.key.sqld, gwCrsr.lastPos, true, false);
              }
              else
              {
                 gwCrsr.key.sql3SqldaFromDbpos(dbCrsr, gwCrsr.key.sqld, dbCrsr.getDefinition().getStartPosition(), true, false);
              }
           }
           // Restore the full count so the key holds the sort-key values followed by the
           // position-key values.
           gwCrsr.key.sqld += addPos;
           gwCrsr.key.sqln += addPos;
           if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
           {
              if (Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
              {
                 if (errCode == 0)
                 {
                    SqlLogging.sql3LogSqlda(gwCrsr.key, "output sqlda for the sortkey");
                 }
              }
           }

           // The statement serves this single fetch and is closed right away.
           if (sql3Stmt.isOpen)
           {
              sqliteLow.libClose(connectionTbl.get(dbd.databaseName), sql3Stmt);
           }
        } // of the errCode

        // Don't free the translated sqlda before sql3LogSqlda
        if (cursor.inputSqlda != null)
           cursor.inputSqlda.sql3SqldaFree();
        // retCode reflects only the query path; the direct-from-position path returns 0.
        retCode = errCode;
     } // other cases then view and key == poskey

     if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
     {
        if (Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
        {
           if (errCode == 0)
           {
              SqlLogging.sql3LogSqlda(gwCrsr.key, "output sqlda for the sortkey");
           }
        }
     }
     Logger.getInstance().writeDevToLog("Sql3GetKeyForStartPos(): <<<<< retcode = %1$s", retCode);
     return retCode;
  }

  /**
   * Counts the bind parameters up to key variable endvar, starting from the range counts.
   * Variables with partOfDateTime == -2 do not advance j, so they do not count toward endvar, and
   * every variable with nullIndicator != 1 adds a parameter. With endvar = 2, vars [normal, -2,
   * normal] and none null: cnt = rngs + sqlRngs + 3, leaving i = 3.
   */
  public int sql3StartposCountParams(GatewayAdapterCursor dbCrsr, int endvar)
  {
     GatewayCursor gwCrsr = null;
     int i = 0;

     gwCrsr = gatewayCursorTbl.get(dbCrsr);
     int cnt = gwCrsr.rngs + gwCrsr.sqlRngs;
     int j = 0;

     Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): >>>>> endvar = %1$s", endvar);

     for (j = 0; j < endvar; i++)
     {
        if (gwCrsr.key.sqlVars.get(i).partOfDateTime != -2)
        {
           j++;
        }
        if (gwCrsr.key.sqlVars.get(i).nullIndicator != 1)
        {
           cnt++;
        }
     }
     // A -2 variable directly after the last counted one is added as well, provided it is within
     // sqld and not null.
     if ((endvar > 0) && (i < gwCrsr.key.sqld) && (gwCrsr.key.sqlVars.get(i).partOfDateTime == -2) && (gwCrsr.key.sqlVars.get(i).nullIndicator != 1))
     {
        cnt++;
     }
     Logger.getInstance().writeDevToLog("SQL3StartposCountParams(): <<<<< cnt = %1$s", cnt);
     return cnt;
  }

  /**
   * The time of day is shifted so that noon is 0, giving -43200..43199, then scaled by 32768 and
   * offset by a random int. At 13:00:00 this is 3600 * 32768 = 117,964,800 plus the random value.
   */
  public long sql3GetUniqueKey()
  {
     long NewUniqueKey = 0;
     long hours, minutes, seconds;

     Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): >>>>> ");

     hours = DotNetToJavaDateHelper.today().getHours();
     minutes = DotNetToJavaDateHelper.today().getMinutes();
     seconds = DotNetToJavaDateHelper.today().getSeconds();
     hours = hours * 3600 + minutes * 60 + seconds - (long)(43200);
     NewUniqueKey = hours * ((long)0x7FFF + 1) + (new Random()).nextInt();

     Logger.getInstance().writeDevToLog("Sql3GetUniqueKey(): <<<<< Unique key - %1$s", NewUniqueKey);
     return NewUniqueKey;
  }

  /**
   * This function drops the specified table
   * 
   * @param connection
   * @param objectName
   * @return
   */
  public final int sql3DropObject(Sql3Connection connection, String objectName)
  {
     String tableName = "";
     Enums.TableType objectType = Enums.TableType.Undefined;
     int errorCode = 0;
     Logger.getInstance().writeDevToLog("Sql3DropObject(): >>>>> object name is %1$s ", objectName);

     RefObject<String> tableNameRef = new RefObject<String>(tableName);
     sql3SeperateTable(objectName, tableNameRef);
     tableName = tableNameRef.argvalue;

     RefObject<Enums.TableType> objectTypeRef = new RefObject<Enums.TableType>(objectType);
     errorCode = sqliteLow.libTableType(connection, tableName, objectTypeRef);
     objectType = objectTypeRef.argvalue;
     if (errorCode == 0)
     {
        Logger.getInstance().writeDevToLog("Sql3DropObject(): object type is %1$s ", objectType);
        // Only objects reported as tables are dropped; any other type is left in place and 0 is
        // returned.
        if (objectType == Enums.TableType.Table)
        {
           // Drops the specified table
           errorCode = sqliteLow.LibDrop(connection, tableName, SqliteEnums.DropObject.SQL3_DROP_TABLE);
        }
     }
     else
     {
        // The error code from the type lookup is returned to the caller unchanged.
        Logger.getInstance().writeDevToLog("Sql3DropObject(): object does not exist");
     }
     Logger.getInstance().writeDevToLog("Sql3DropObject(): <<<<< errorCode = %1$s", errorCode);
     return errorCode;
  }

  /**
   * Returns the true/false if the field use as identity field else returns
   * false
   * 
   * @param sql3Dbd
   * @return
   */
  public final boolean sql3CheckIdentityField(Sql3Dbd sql3Dbd)
  {
     // Only the first field declared "INTEGER PRIMARY KEY" is taken; in SQLite such a column is an
     // alias for rowid.
     for (int idx = 0; idx < sql3Dbd.DataSourceDefinition.Fields.size(); idx++)
     {
        if (sql3CheckDbtype(sql3Dbd.DataSourceDefinition.Fields.get(idx), "INTEGER PRIMARY KEY"))
        {
           sql3Dbd.identityFld = sql3Dbd.DataSourceDefinition.Fields.get(idx);
           break;
        }
     }
     // An identityFld set before this call is kept and reported as true even when no field
     // matches.
     return sql3Dbd.identityFld != null ? true : false;
  }

  public final void sql3GetDbInfoStrValue(ArrayList<String> info, int infoLen, String keyword)
  {

  }

  /**
   * The full name is passed through unchanged as the table name.
   */
  public final void sql3SeperateTable(String fullTableName, RefObject<String> tableName)
  {
     tableName.argvalue = fullTableName;
  }

	/**
	 * Binds the updated field values of the current record into sqlda and runs the insert.
	 * uniqueKey is reset to 0 and set only for an updated MAGICKEY field.
	 */
	public final int sql3InsertValuesAndExec(GatewayAdapterCursor dbCrsr, Sql3Stmt pSQL3Stmt, Sql3Sqlda sqlda, RefObject<Long> uniqueKey) {
		boolean isIdentity = false;
		int retVal;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3SqlVar sqlvar;
		Sql3Dbd sql3Dbd = null;
		Sql3Connection sql3Connection;
		String date = "";
		int noOfUpdatedRecords = 0;
		short varIdx = 0;
		DBField fld, dateTimeFld;
		GatewayBlob realBlob;

		uniqueKey.argvalue = 0L;

		sql3Dbd = dbdTbl.get(dbh);

		Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): >>>>>");

		sql3Connection = connectionTbl.get(sql3Dbd.databaseName);

		for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);
			// The time half of a date-time pair is skipped here and written together with its date
			// field.
			if (fld.getStorage() == FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0L)
				continue;
			// INTEGER PRIMARY KEY fields are never bound; SQLite assigns their value, and the flag
			// turns success into FILTER_AFTER_INSERT.
			if ((sql3CheckDbtype(dbh, fld, "INTEGER PRIMARY KEY")))
				isIdentity = true;
			else if (dbCrsr.getDefinition().getIsFieldUpdated().get(idx)) {

				// TIMESTAMP fields are skipped before a slot is taken, so they have no binding.
				if ((sql3CheckDbtype(dbh, fld, "TIMESTAMP")))
					continue;

				// Add data to the bindings
				sqlvar = sqlda.sqlVars.get(varIdx++);

				if (sql3FieldInfoFlag(dbh, fld, "MAGICKEY")) {
					// Get a unique key instead of the value
					uniqueKey.argvalue = sql3GetUniqueKey();
					// The sqlvar keeps its previous data; with several MAGICKEY fields only the
					// last key stays in uniqueKey.
					continue;
				}

				// If field value is null, continue without check actual value
				if (dbCrsr.getCurrentRecord().isNull(idx))
					continue;

				// && binds tighter than ||: a date string not mapped to SQL char, or a time string
				// mapped to a date.
				if (fld.getStorage() == FldStorage.DATE_STRING && sql3DateType(dbh, fld) != DateType.DATE_TO_SQLCHAR || fld.getStorage() == FldStorage.TIME_STRING && sql3DateType(dbh, fld) == DateType.DATE_TO_DATE) {
					if (fld.getPartOfDateTime() != 0) {
						// find date time relation
						int j;
						// Finds the field whose isn equals partOfDateTime; j is then read as that
						// field's index in the current record.
						for (j = 0; j < dbCrsr.getDefinition().getFieldsDefinition().size(); j++) {
							dateTimeFld = dbh.Fields.get(dbCrsr.getDefinition().getFieldsDefinition().get(j).getIndexInRecord());
							if (dateTimeFld.getIsn() == fld.getPartOfDateTime())
								break;
						}
						RefObject<String> tempRef_date = new RefObject<String>(date);
						sql3DateTimeToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), (String) dbCrsr.getCurrentRecord().getValue(j), tempRef_date, fld.getLength());
						date = tempRef_date.argvalue;
					} else if (fld.getStorage() == FldStorage.TIME_STRING) {
						RefObject<String> tempRef_date2 = new RefObject<String>(date);
						sql3TimeToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), tempRef_date2);
						date = tempRef_date2.argvalue;
					} else {
						RefObject<String> tempRef_date3 = new RefObject<String>(date);
						sql3DateToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), tempRef_date3, fld.getLength());
						date = tempRef_date3.argvalue;
					}

					sqlvar.sqlData = date;
				} else {
					if (fld.isBlob()) {
						realBlob = ((GatewayBlob) dbCrsr.getCurrentRecord().getValue(idx));
						sqlvar.sqlData = realBlob.Blob;
					} else {
						boolean is_min_range = false;
						if (sqlvar.sqlType == Sql3Type.SQL3TYPE_DBTIME)
							is_min_range = true;
						RefObject<Object> tempRef_sqlData = new RefObject<Object>(sqlvar.sqlData);
						sql3AddValSqldata(tempRef_sqlData, sqlvar.sqlLen, sqlvar.sqlType, sqlvar.sqlLen, fld, dbCrsr.getCurrentRecord().getValue(idx).toString(), 3, is_min_range);
						sqlvar.sqlData = tempRef_sqlData.argvalue;
					}
				}
			}
		}

		// Cleared before execution so the code reflects only this insert.
		serverErrCode = 0;

		RefObject<Integer> tempRef_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords);
		retVal = sqliteLow.libExecuteWithParamsForInsert(sqlda, pSQL3Stmt, connectionTbl.get(sql3Dbd.databaseName), tempRef_noOfUpdatedRecords, true);
		noOfUpdatedRecords = tempRef_noOfUpdatedRecords.argvalue;

		if (retVal != SQLiteErrorCode.Ok.getValue()) {
			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): sqlite3_step() FAILED");
			sqliteLow.libErrorhandler(sql3Connection);
		} else {
			if (isIdentity && retVal == SQLiteErrorCode.Ok.getValue())
				retVal = GatewayErrorCode.FILTER_AFTER_INSERT.getValue();

			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): <<<<<");
		}

		return (retVal);
	}

	/**
	 * Appends val to stmt as an SQL literal of the given type. For strings, qoutes 1 quotes, 3
	 * trims and quotes, 2 appends as is, 4 trims; any other value appends nothing.
	 */
	public final void sql3AddVal(RefObject<String> stmt, DataSourceDefinition dbh, Sql3Type datatype, DBField fld, String val, int qoutes, String time_val) {
		String type = null;
		int sqlvar_len = 0;
		String dateStr;
		char tinyVal;
		DateType date_type = DateType.NORMAL_TYPE;
		String tmp_date;
		String str_date = "";
		String to_db_type, max_numeric;
		double max_val_for_digits = 0;
		double tmp_D;
		String dataTypeString = null;
		TypeAffinity typeAffinity = null;

		Logger.getInstance().writeDevToLog("Sql3AddVal(): >>>>>");

		if (fld != null) {
			// Length in characters, for the log only: unicode halves the byte size and zstrings
			// drop the terminator, so a 22-byte unicode zstring gives 10.
			long len = fld.storageFldSize();
			if (fld.isUnicode())
				len = len / 2;
			if (fld.getStorage() == FldStorage.ALPHA_ZSTRING || fld.getStorage() == FldStorage.UNICODE_ZSTRING)
				len--;
			// Type and date_type are derived only for SQL3TYPE_EMPTY; otherwise date_type stays
			// NORMAL_TYPE.
			if (datatype == Sql3Type.SQL3TYPE_EMPTY) {
				RefObject<String> tempRef_type = new RefObject<String>(type);
				RefObject<Integer> tempRef_sqlvar_len = new RefObject<Integer>(sqlvar_len);
				RefObject<Sql3Type> tempRef_datatype = new RefObject<Sql3Type>(datatype);
				RefObject<DateType> tempRef_date_type = new RefObject<DateType>(date_type);
				RefObject<String> tempRef_dataTypeString = new RefObject<String>(dataTypeString);
				RefObject<TypeAffinity> tempRef_typeAffinity = new RefObject<TypeAffinity>(typeAffinity);
				sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvar_len, tempRef_datatype, tempRef_date_type, tempRef_dataTypeString, false, false, tempRef_typeAffinity);
				type = tempRef_type.argvalue;
				sqlvar_len = tempRef_sqlvar_len.argvalue;
				datatype = tempRef_datatype.argvalue;
				date_type = tempRef_date_type.argvalue;
				dataTypeString = tempRef_dataTypeString.argvalue;
				typeAffinity = tempRef_typeAffinity.argvalue;
			}
			Logger.getInstance().writeDevToLog("Sql3AddVal(): SQL3 type field = %1$s, field length = %2$s, datatype - %3$s", fld.getIsn(), len, datatype);
		}

		switch (datatype) {
			case SQL3TYPE_STR:
				if (qoutes == 1 || qoutes == 3) {
					if (qoutes == 3)
						val = val.trim();
					to_db_type = fld.getDbType();
					if (!DotNetToJavaStringHelper.isNullOrEmpty(to_db_type)) {
						to_db_type.toUpperCase();
					}

					stmt.argvalue += "'";
					// quotes inside the literal are doubled
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				} else if (qoutes == 2 || qoutes == 4) {
					if (qoutes == 4)
						val = val.trim();
					stmt.argvalue += val;
					stmt.argvalue += "";
				}
				break;
			case SQL3TYPE_R4:
				stmt.argvalue += Float.parseFloat(val);
				break;
			case SQL3TYPE_I2:
				// Throws NumberFormatException outside -32768..32767.
				stmt.argvalue += (int) Short.parseShort(val);
				break;
			case SQL3TYPE_I4:
				stmt.argvalue += Long.parseLong(val);
				break;
			case SQL3TYPE_R8: 
				double dbl = Double.parseDouble(val);
				String db_type = fld.getDbType();
				// Check if this is a field of 'NUMERIC' in RDBMS
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type)) {
					db_type = db_type.toUpperCase();
					if (db_type.contains("NUMERIC") || db_type.contains("DECIMAL")) {
						// With whole=3 and dec=2 this gives 999 + 0.9 + 0.09 = 999.99; only the
						// upper bound is clamped.
						for (int i = 0; i < fld.getWhole(); i++) {
							max_val_for_digits *= 10;
							max_val_for_digits += 9;
						}
						tmp_D = 10;
						for (int j = 0; j < fld.getDec(); j++) {
							max_val_for_digits += 9 / tmp_D;
							tmp_D *= 10;
						}
						if (dbl > max_val_for_digits)
							dbl = max_val_for_digits;
					}
				}
				stmt.argvalue += dbl;
				break;
			case SQL3TYPE_DECIMAL:
			case SQL3TYPE_NUMERIC:
				String numeric = val;
				numeric = numeric.trim();
				db_type = fld.getDbType();
				// Check if this is a field of 'NUMERIC' in RDBMS
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type)) {
					db_type = db_type.toUpperCase();
					if (db_type.contains("NUMERIC") || db_type.contains("DECIMAL")) {
						max_numeric = "";
						// Largest value of the field: nines with '.' at index 'fld.getWhole()'
						char[] neCha = DotNetToJavaStringHelper.padRight(max_numeric, fld.getWhole() + fld.getDec() + 1, '9').toCharArray();
						neCha[fld.getWhole()] = '.';
						max_numeric = new String(neCha);

						// The comparison is on the text, not numeric; with no decimals the length
						// test also clamps longer text.
						if (numeric.compareTo(max_numeric) > 0 || (fld.getDec() == 0 && numeric.length() > max_numeric.length()))
							numeric = max_numeric;
					}
				}
				stmt.argvalue += numeric;
				break;
			case SQL3TYPE_UI1: // char
				// Only the first character is used; an empty val throws.
				tinyVal = val.charAt(0);
				stmt.argvalue += tinyVal;
				break;
			case SQL3TYPE_WSTR:
			case SQL3TYPE_BSTR:
				if (qoutes == 1 || qoutes == 3) {
					if (qoutes == 3)
						val = val.trim();
					stmt.argvalue += "'";
					// quotes inside the literal are doubled
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				} else if (qoutes == 2 || qoutes == 4) {
					if (qoutes == 4)
						val = val.trim();
					stmt.argvalue += val;
					stmt.argvalue += "";
				}
				break;
			case SQL3TYPE_DBTIMESTAMP:
				if (fld.getStorage() == FldStorage.DATE_STRING) {
					if (fld.getPartOfDateTime() != -1) {
						RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
						// str_date is empty here, so the length passed is 0; date-time parts are
						// cracked to 19 characters.
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
						str_date = tempRef_str_date.argvalue;
					} else {
						RefObject<String> tempRef_str_date2 = new RefObject<String>(str_date);
						sqliteLow.libDateCrack(val, tempRef_str_date2, str_date.length(), fld.storageFldSize(), time_val);
						str_date = tempRef_str_date2.argvalue;
					}
					// The substrings expect year at 0-3, month 5-6, day 8-9, hour 11-12, minute
					// 14-15 and second 17-18.
					if (date_type != DateType.DATE_TO_SQLCHAR && time_val == null) {
						if (fld.getPartOfDateTime() == -1)
							tmp_date = String.format("'%1$s-%2$s-%3$s'", str_date.substring(0, 4), str_date.substring(5, 7),
									str_date.substring(8, 10));
						else
							tmp_date = String.format("'%1$s-%2$s-%3$s %4$s:%5$s:%6$s'", str_date.substring(0, 4), str_date.substring(5, 7),
									str_date.substring(8, 10), str_date.substring(11, 13), str_date.substring(14, 16),
									str_date.substring(17, 19));
						stmt.argvalue += tmp_date;
					} else {
						stmt.argvalue += "'";
						stmt.argvalue += (str_date != null ? str_date.replace("'", "''") : str_date);
						stmt.argvalue += "'";
					}
				} else if (fld.getStorage() == FldStorage.TIME_STRING) {
					RefObject<String> tempRef_str_date3 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date3, str_date.length(), 19, time_val);
					str_date = tempRef_str_date3.argvalue;
					// A time alone gets a fixed date part so it forms a full timestamp.
					tmp_date = String.format("'2000-01-01 %1$s:%2$s:%3$s'", str_date.substring(11, 13),
							str_date.substring(14, 16), str_date.substring(17, 19));
					stmt.argvalue += tmp_date;
				} else {
					stmt.argvalue += "'";
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				}
				break;
			case SQL3TYPE_DBDATE:
				// For other storages nothing is appended.
				if (fld.getStorage() == FldStorage.DATE_STRING) {
					RefObject<String> tempRef_str_date4 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date4, str_date.length(), 10, time_val);
					dateStr = tempRef_str_date4.argvalue;
					tmp_date = String.format("'%1$s-%2$s-%3$s'", dateStr.substring(0, 4), dateStr.substring(5, 7),
							dateStr.substring(8, 10));
					stmt.argvalue += tmp_date;
				}
				break;
			case SQL3TYPE_DBTIME:
				if (fld.getStorage() == FldStorage.TIME_STRING) {
					stmt.argvalue += String.format("'%1$s'", (val != null ? val.replace("'", "''") : val));
				}
				break;
			case SQL3TYPE_ROWID:
				// rowid must fit in an int.
				int rowid = Integer.parseInt(val);

				stmt.argvalue += rowid;
				break;
			case SQL3TYPE_BOOL:
				// Only "1" becomes true; any other text becomes false.
				stmt.argvalue += val.equals("1") ? "true" : "false";
				break;
			default:
				break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddVal(): <<<<<");
	}

	/*
	 * Formats a DB value so that it can be put in an SQL statement at the
	 * alloted place. Returns the length of the value.
	 */

	public final int sql3AddValSqldata(RefObject<Object> sqldata, int sqldatasize, SqliteEnums.Sql3Type datatype, int datalen,
			DBField fld, Object val, int quotes, boolean isMinRange) {

		int valueLen = 0;

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): >>>>>");

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): SQL3 type field Name = %1$s, field length = %2$s, datatype - %3$s",
				fld.getDbName(), datalen, datatype);

		// sqldata starts as the empty string, so a type with no match, or a timestamp field
		// without string storage, yields "" and a length of 0.
		sqldata.argvalue = "";
		switch (datatype) {
		case SQL3TYPE_BOOL:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_I8:
		case SQL3TYPE_I4:
		case SQL3TYPE_I2:
		case SQL3TYPE_ROWID:
			sqldata.argvalue = val;
			break;
		// val must be a String holding a number here; any other object or text fails in the cast
		// or in Double.parseDouble.
		case SQL3TYPE_R8: {

			// clip the value to the maximum the NUMERIC/DECIMAL column can hold
			double dbl = Double.parseDouble((String) val);

			String dbType = fld.getDbType();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
				String dbTypeU = dbType.toUpperCase();
				if (dbTypeU.contains("NUMERIC") || dbTypeU.contains("DECIMAL")) {
					// Builds the largest value the column allows. With whole=3 and dec=2 this is
					// 999 + 0.09 + 0.009 = 999.99. Only the upper bound is clipped; negative
					// values pass unchanged.
					double maxiVal = 0;
					for (int idx = 0; idx < fld.getWhole(); idx++) {
						maxiVal = maxiVal * 10.0 + 9;
					}
					double fracDigits = 10;
					for (int idx = 0; idx < fld.getDec(); idx++) {
						maxiVal += 9 / fracDigits;
						fracDigits *= 10;
					}
					if (dbl > maxiVal) {
						dbl = maxiVal;
					}
				}
			}

			// set the adjusted value
			val = Double.valueOf(dbl).toString();

			sqldata.argvalue = val;
			break;
		}
		case SQL3TYPE_R4:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_DECIMAL:
		case SQL3TYPE_NUMERIC: {
			int l = datalen - 1;
			String numeric = ((String) val).trim();

			String dbType = fld.getDbType();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
				String dbTypeU = dbType.toUpperCase();
				if (dbTypeU.contains("NUMERIC") || dbTypeU.contains("DECIMAL")) {
					String max_numeric = "";
					// Left-aligns an empty string to whole+dec+1 chars and turns the padding into
					// nines; the dot then goes at index whole. With whole=3 and dec=2, "999999"
					// becomes "999.99".
					max_numeric = String.format("%1$-" + (fld.getWhole() + fld.getDec() + 1) + "s", max_numeric).replace(' ',
							'9');
					char[] charArr = max_numeric.toCharArray();
					charArr[fld.getWhole()] = '.';
					max_numeric = new String(charArr);
					// compareTo orders by characters, not by numeric value. When dec is 0, text
					// longer than the mask is also replaced by the mask.
					if (numeric.compareTo(max_numeric) > 0
							|| (fld.getDec() == 0 && (numeric.length() > max_numeric.length()))) {
						numeric = max_numeric;
					}

				}
			}

			sqldata.argvalue = String.format("%1$s", numeric);
			// The returned length is the length of the trimmed or clipped text, not datalen.
			valueLen = numeric.length();
			break;
		}
		case SQL3TYPE_UI1:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_STR: {
			int l = datalen - 1;
			if (fld.getStorage() == Enums.FldStorage.NUMERIC_FLOAT) {
				if (isMinRange) {
					String min_numeric = "";
					min_numeric = String.format("%1$" + (fld.getWhole() + fld.getDec() + 2) + "s", min_numeric).replace(' ', '9');
					char[] charArray = min_numeric.toCharArray();
					charArray[0] = '-';
					charArray[fld.getWhole() + 1] = '.';
					min_numeric = new String(charArray);
					double min_dbl = Double.parseDouble(min_numeric);
					if (fld.getLength() == 8) {
						if (Double.parseDouble((String) val) < min_dbl) {
							sqldata.argvalue = String.format("%1$s", min_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
						}
					} else {
						if (Float.parseFloat((String) val) < min_dbl) {
							sqldata.argvalue = String.format("%1$s", min_numeric);
							valueLen = min_numeric.length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					}
				} else {
					// Same all-nines mask as the DECIMAL case, right-aligned this time. With an
					// empty input both give the same text, e.g. "999.99" for whole=3 and dec=2.
					String max_numeric = "";
					max_numeric = String.format("%1$" + (fld.getWhole() + fld.getDec() + 1) + "s", max_numeric).replace(' ',
							'9');
					char[] charArray = max_numeric.toCharArray();
					charArray[fld.getWhole()] = '.';
					max_numeric = new String(charArray);
					double max_dbl = Double.parseDouble(max_numeric);
					// A field length of 8 is compared as double; any other length is parsed as
					// float before it is compared with the double bound.
					if (fld.getLength() == 8) {
						if (Double.parseDouble((String) val) > max_dbl) {
							sqldata.argvalue = String.format("%1$s", max_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					} else {
						if (Float.parseFloat((String) val) > max_dbl) {
							sqldata.argvalue = String.format("%1$s", max_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					}
				}
			} else {
				// Quotes 1 and 2 pass the value unchanged and return datalen-1. Quotes 3 and 4
				// trim non-Unicode text and return the trimmed length. Any other quotes value
				// leaves "" but still returns datalen-1.
				switch (quotes) {
				case 1:
				case 2:
					sqldata.argvalue = val;
					break;
				case 3:
					sqldata.argvalue = val;
					// With quotes 3, a NUMERIC field of a NORMAL definition gets the trimmed text
					// stored. For other non-Unicode fields only the returned length follows the
					// trimmed text.
					if (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()
							&& fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
						sqldata.argvalue = ((String) sqldata.argvalue).trim();
					} else if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
						String val1 = ((String) val).trim();
						val = val1;
						l = ((String) val).length();
					}
					break;
				case 4:
					sqldata.argvalue = val;
					if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
						String val1 = ((String) val).trim();
						val = val1;
						l = ((String) val).length();
					}
					break;
				default:
					// do nothing
				}
				valueLen = l;
			}
			break;
		}
		case SQL3TYPE_WSTR:
			// The Unicode string length is datalen-2 whatever quotes holds.
			valueLen = datalen - 2;
			switch (quotes) {
			case 1:
			case 3:
				sqldata.argvalue = val;
				break;
			case 2:
			case 4:
				sqldata.argvalue = val;
				break;
			default:
				// do nothing
			}

			break;
		case SQL3TYPE_DBTIMESTAMP:
			if (fld.getStorage() == Enums.FldStorage.DATE_STRING || fld.getStorage() == Enums.FldStorage.TIME_STRING) {
				sqldata.argvalue = val;
			}
			break;
		case SQL3TYPE_DBDATE:
			sqldata.argvalue = val;
			valueLen = datalen;
			break;

		case SQL3TYPE_DBTIME: {
			sqldata.argvalue = "";
			sqldata.argvalue = sql3Time((String) val, isMinRange, sqldata.toString(), datalen);
			// The length returned for a time field is fixed at 16 whatever the input.
			valueLen = 16;
			break;
		}
		case SQL3TYPE_BYTES: {
			// A numeric string on a non-NORMAL definition is sent as bytes in the platform default
			// charset, and the returned length stays 0.
			if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING
					&& fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL) {
				sqldata.argvalue = val.toString().getBytes();
			} else {
				valueLen = datalen;
				sqldata.argvalue = val;
			}
			break;
		}
		default:
			break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): <<<<<");

		return valueLen;
	}

	/*
	 * sql3-get-full-name builds the full table name; only the given file name
	 * is used.
	 */
	public void sql3GetFullName(RefObject<String> fullName, int fullNameSize, DataSourceDefinition dbh,
			DatabaseDefinition dbDefinition, String fname) {

		fullName.argvalue = "";

		String fullNameValue = "";

		fullNameValue += fname;
		fullName.argvalue = fullNameValue;
	}

	public int sql3DuplicateApos(String stmt, int stmtSizeInChars, String val, int valLen, char dupliChar) {
		return 0;
	}

	public void sql3ConvertToFullate(String outDate, int outDateSize, String inDate, int len, boolean until) {
	}

	public void sql3ConvertToFullDate(String outDate, int outDateSize, String inDate, int len, boolean until) {

	}

	/**
	 * Extracts year, month and day from the given string (CCYYMMDD or YYMMDD)
	 * and stores them in outDate as CCYY-MM-DD.
	 * 
	 * @param inDate
	 * @param outDate
	 * @param len
	 */
	public final void sql3DateToInternal(String inDate, RefObject<String> outDate, int len) {
		String year;
		String month;
		String day;
		String century;

		Logger.getInstance().writeDevToLog("Sql3DateToInternal(): >>>>>");

		short start = 0;
		// len 8 means CCYYMMDD. Any other len means YYMMDD with a pivot: YY below 50 gives 20YY
		// (49 gives 2049), otherwise 19YY (50 gives 1950).
		if (len == 8) {
			// 4 digit year format
			year = inDate.substring(start, start +=  4);
		} else {
			// Advancing start by 2 makes the month read from index 2 in the short format and from
			// index 4 in the long one.
			int y = Integer.parseInt(inDate.substring(start, start +=  2));
			century = ((y < 50) ? "20" : "19");
			year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
		}

		month = inDate.substring(start, start +=  2);
		day = inDate.substring(start, start +=  2);

		outDate.argvalue = String.format("%1$s-%2$s-%3$s", year, month, day);
		Logger.getInstance().writeDevToLog("Sql3DateToInternal(): <<<<<< %1$s", outDate.argvalue);
	}

	/**
	 * @param in_time
	 * @param outTime
	 */
	public final void sql3TimeToInternal(String in_time, RefObject<String> outTime) {
		String time, hour, minute, second;

		Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): >>>>>");

		// in_time must hold at least six digits, HHMMSS; "134501" gives "13:45:01". Shorter text
		// throws StringIndexOutOfBoundsException.
		hour = in_time.substring(0, 2);

		minute = in_time.substring(2, 4);

		second = in_time.substring(4, 6);

		time = String.format("%1$s:%2$s:%3$s", hour, minute, second);

		outTime.argvalue = time;
		Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	/**
	 * extract time from incoming string
	 * 
	 * @param inTime
	 * @param outTime
	 * @param outTimeLen
	 */
	public final void sql3TimepartToInternal(String inTime, RefObject<String> outTime, int outTimeLen) {
		String time, hour, min, sec;

		Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): >>>>>");

		hour = inTime.substring(0, 2);

		min = inTime.substring(2, 4);

		sec = inTime.substring(4, 6);

		time = String.format("%1$s:%2$s:%3$s", hour, min, sec);
		outTime.argvalue = time;
		Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): <<<<<< %1$s", outTime.argvalue);

	}

	/**
	 * Converts date text and optional time text to CCYY-MM-DDTHH:MM:SS; a
	 * missing time gives 00:00:00.
	 * 
	 * @param inDate
	 * @param inTime
	 * @param outDate
	 * @param len
	 */
	public final void sql3DateTimeToInternal(String inDate, String inTime, RefObject<String> outDate, int len) {
		String date;
		String time, hour, minute, second;
		String year, month, day;

		Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): >>>>>");

		short start = 0;
		// Same year rule as sql3DateToInternal: CCYYMMDD for len 8, else YYMMDD with 50 as the
		// century pivot.
		if (len == 8) {

			// 4 digit year format
			year = inDate.substring(start, start +=  4);
		} else {
			int y = Integer.parseInt(inDate.substring(0, 2));
			if (y < 50) {
				year = String.format("20%1$s", inDate.substring(0, 2));
			} else {
				year = String.format("19%1$s", inDate.substring(0, 2));
			}

			// This parses the two year digits a second time only to move start to index 2, so
			// month and day are read after them.
			Integer.parseInt(inDate.substring(start, start +=  2));
		}

		month = inDate.substring(start, start +=  2);
	

		day = inDate.substring(start, start +=  2);
		
		
		// A null inTime gives 00:00:00. Otherwise inTime must start with HHMMSS, and the result
		// has the form CCYY-MM-DDTHH:MM:SS.
		if (inTime  != null ) {
			hour = inTime.substring(0, 2);
			minute = inTime.substring(2, 4);
			second = inTime.substring(4, 6);

		}
		else {
			hour = "00";
			minute = "00";
			second = "00";
		}
		

		
		date = String.format("%1$s-%2$s-%3$sT", year, month, day);

		time = String.format("%1$s:%2$s:%3$s", hour, minute, second);
		date += time;

		outDate.argvalue = date;
		Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): <<<<<< %1$s", outDate.argvalue);
	}

	/**
	 * @param inTime
	 * @param isMinRange
	 * @param outTime
	 * @param OutTimeLen
	 * @return the time text, hh:mm:ss and the fraction of the range's end
	 */
	public final String sql3Time(String inTime, boolean isMinRange, String outTime, long OutTimeLen) {

		short hh, mm, ss;

		Logger.getInstance().writeDevToLog("Sql3Time (): >>>>>");

		short start = 0;

		String hour = inTime.substring(start, start +=  2);
		String minute = inTime.substring(start, start +=  2);

		String second = inTime.substring(start, start +=  2);

		// Each pair must be digits; other text throws NumberFormatException.
		hh = Short.parseShort(hour);
		mm = Short.parseShort(minute);
		ss = Short.parseShort(second);

		// hour 99 is mapped to 23
		if (hh ==  99) {
			hh = 23;
		}

		if (isMinRange) {
			outTime = String.format("%02d:%02d:%02d.0000000", hh, mm, ss);
		} else {
			outTime = String.format("%02d:%02d:%02d.9999999", hh, mm, ss);
		}

		Logger.getInstance().writeDevToLog("Sql3Time (): <<<<<");
		return outTime;
	}

	public final void sql3DBTime(String inTime, String outTime, int outTimeLen) {
	}

	public final void sql3ConvertToFullDatetime(String outDateTime, int outDateTimeSize, String inDate, int len,
			String inTime) {

	}

	/**
	 * @param inTime
	 * @param outTime
	 * @param outTimeSize
	 */
	public final void sql3ConvertToFullTime(String inTime, RefObject<String> outTime, int outTimeSize) {
		String hour, min, sec;

		Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): >>>>>");

		hour = inTime.substring(0, 2);

		min = inTime.substring(2, 4);

		sec = inTime.substring(4, 6);

		// The result keeps its single quotes and puts a colon before the milliseconds, e.g.
		// '13:45:01:000'.
		outTime.argvalue = String.format("'%1$s:%2$s:%3$s:000'", hour, min, sec);

		Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): <<<<<< %1$s", outTime.argvalue);

	}

	public final void sql3ConvertToFullMgTime(String in_date, RefObject<String> outMgtime) {

		String hour, minute, seconds, mgtime = "";
		Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): >>>>>");

		hour = in_date.substring(0, 2);

		minute = in_date.substring(2, 4);

		seconds = in_date.substring(4, 6);

		mgtime += "{ts '2000 - 01 - 01 % %2.2s:%%2.2s:%%2.2s.000'}";
		mgtime = String.format(mgtime, hour, minute, seconds);

		outMgtime.argvalue = mgtime;
		Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): <<<<<");

	}

	public final void Sql3AddFullDate(RefObject<String> stmt, String fullDate) {
		stmt.argvalue = "";
	}

	public final boolean Sql3CheckTableName(String fname) {
		boolean result = false;

		// Names of up to 260 chars are accepted and longer ones rejected; a null fname throws.
		if (fname.length() <= 260) {
			result = true;
		}
		return result;

	}

	/**
	 * Runs the full type lookup with throwaway holders and returns only the date type.
	 */
	public final SqliteEnums.DateType sql3DateType(DataSourceDefinition dbh, DBField fld) {
		RefObject<String> textType = new RefObject<String>(null);
		RefObject<Integer> sqlvarLen = new RefObject<Integer>(0);
		RefObject<SqliteEnums.Sql3Type> dataType = new RefObject<SqliteEnums.Sql3Type>(null);
		RefObject<SqliteEnums.DateType> dateType = new RefObject<SqliteEnums.DateType>(null);
		RefObject<String> dateTypeStr = new RefObject<String>(null);
		RefObject<SqliteEnums.TypeAffinity> typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(null);
		
		sql3GetType(dbh, fld, textType, sqlvarLen, dataType, dateType, dateTypeStr, false, false,
				typeAffinity);
		return dateType.argvalue;
	}

	// Copies the fetched data of every blob field of the current record into its GatewayBlob
	public final int sql3ReadAllBlobs(GatewayAdapterCursor dbCrsr) {

		// The cursor must already be registered in gatewayCursorTbl. Otherwise crsr holds null and
		// the first blob with a size above 0 throws.
		RefObject<GatewayCursor> crsr = new RefObject<GatewayCursor>(null);
		crsr.argvalue = gatewayCursorTbl.get(dbCrsr);

		Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): >>>>>");

		RefObject<Sql3Dbd> dbd = new RefObject<Sql3Dbd>(null);
		dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

		int errorCode = 0;
		int blobIdx = 0;

		// For each field in table
		for (int fldNum = 0; fldNum < dbCrsr.getDefinition().getFieldsDefinition().size()
				&& errorCode == 0; fldNum++) {
			DBField fld =   dbCrsr.getDefinition().getFieldsDefinition().get(fldNum);
			// If it is BLOB field

			if (fld.isBlob()) {

				// Cast the field value to GatewayBlob (to get access on its size and data)
				GatewayBlob blobType = (GatewayBlob) (dbCrsr.getCurrentRecord().getValue(fldNum));

				// If size is 0 mark the field as null, else set the data
				if (blobType.BlobSize > 0) {
					Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): blob no : %1$s \n",blobIdx);
					// Blob data is taken from sqlVars at the field number, not at the blob
					// counter. blobIdx only feeds the log.
					blobType.Blob = (crsr.argvalue.output.sqlVars.get(fldNum).sqlData);
				} else {
					Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): size of blob not bigger then 0, null is return");
					// An empty blob is marked null at the field's own index in the cursor's null
					// indicators.
					crsr.argvalue.nullIndicator.set(fldNum,1);
				}
				blobIdx++;
			}
		}
		Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): <<<<<");
		return errorCode;

	}

	/**
	 * Set field information for blob fields
	 */

	public final void sql3GetBlobType(DBField fld, RefObject<String> textType, RefObject<Integer> sqlVarLen,
			RefObject<SqliteEnums.Sql3Type> dataType, RefObject<SqliteEnums.DateType> dateType,
			RefObject<SqliteEnums.TypeAffinity> typeAffinity) {
		String dbType = fld.getDbType();

		// CLOB is tested before TEXT, so a CLOB column maps to STR even with Unicode blob storage.
		// equals is case-sensitive, and a null db type throws.
		if (dbType.equals("CLOB") || fld.getStorage() == Enums.FldStorage.ANSI_BLOB) {
			textType.argvalue = dbType;
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
		} else if (dbType.equals("TEXT") || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB) {
			textType.argvalue = dbType;
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
		} else {
			textType.argvalue = "BLOB";
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
		}
		// Blobs get no fixed SQL length, so 0 is always reported.
		sqlVarLen.argvalue =   0;
		dateType.argvalue =   SqliteEnums.DateType.NORMAL_TYPE;
		Logger.getInstance().writeDevToLog("Sql3GetBlobType(): mapping blob to %1$s len %2$s", textType.argvalue, sqlVarLen.argvalue);
	}

	public final int Sql3CountExtraPosFlds(GatewayAdapterCursor db_crsr) {
		return 0;
	}

	public final ArrayList<Integer> sql3MakeDbPosSegArray(GatewayAdapterCursor db_crsr) {
		return new ArrayList<Integer>();
	}

	public final void sql3BuildSqlRngs(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars) {

	}

	public final int sql3StmtBuildSqlRngs(GatewayAdapterCursor db_crsr, String stmt) {
		return 0;
	}

	public final ArrayList<Integer> sql3MakeDbPosSegArrayInJoin(DBJoinCursor dbJoinCrsr) {
		return new ArrayList<Integer>();
	}

	public final void sql3StmtBuildJoinCond(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars) {

	}

	public final void sql3BuildAllPrefixes(DBJoinCursor dbJoinCrsr) {

	}

	public final void sql3StmtBuildOuterJoin(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars, boolean opt,
			boolean with_updlock) {

	}

	public final void SQL3SqldaExtraOutput(Sql3Sqlda sqlda, DBJoinCursor dbJoinCrsr) {
	}

	public final void sql3BuildDbhIdxInCrsr(DBJoinCursor dbJoinCrsr, int fields) {

	}

/*================================================================================*/
	/*
	* 	SQL3StmtBuildWithValues()- build a stament including all sqlvars values (converted to Sqlite db) in one string
	*/
	public final void sql3StmtBuildWithValues(String stmt, DataSourceDefinition dbh, Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, boolean Insert)
	{
		// A null sqlda, or one with no variables, builds nothing; only the else branch may touch
		// stmtWithValues.
		if (sqlda != null && sqlda.sqld != 0)
		{
			Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): >>>>>");

			this.statement = "";

			//-----------------------------------
			// Prepare the pieces of statement
			//-----------------------------------
			String stmArr[] = stmt.split("[?]",-1);// split the statement to pieces

			//-----------------------------------
			// Handle variables
			//-----------------------------------
			int i = 0;// index of the next statement piece
			// The index i into the pieces moves only when a value is emitted, so skipped variables
			// do not shift the remaining values against their placeholders.
			for(short sqlvarIdx = 0 ; sqlvarIdx < sqlda.sqld; sqlvarIdx++)
			{
				//-----------------------------------
				// Variables that does not come from 
				// the plan statemet (like bookmark or
				// etc) of SRCH stament introuduced 
				// two pieces without variable and add
				// them correctly to the statement
				//-----------------------------------
				if (!Insert || sqlda.sqlVars.get(sqlvarIdx).sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID)
				{
					// A value of -2 marks a variable that is written together with its companion,
					// so it consumes no statement piece of its own.
					if(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != -2) //a part of datetime field - skip it the variable will be added
	                                                                  // when evaluating the second part of datetime field
					{
	    				this.statement += stmArr[i++];// adding the prior part of the statement
	    
	    				// The NULL literal is emitted only for inserts; in other statements the
	    				// null indicator is ignored and sqlData is converted as usual.
	    				if(sqlda.sqlVars.get(sqlvarIdx).nullIndicator == 1 && Insert)
	    				{
	    					this.statement += "NULL";
	    				}
	    				else
	    				{
	    					//-----------------------------------
	    					// find the dbh field for the sqlvar
	    					//-----------------------------------
	    					DBField fld = sqlda.sqlVars.get(sqlvarIdx).fld;
	    					//-----------------------------------
	    					// Blob field
	    					//-----------------------------------
	    					if(fld != null && fld.isBlob())
	    					{
	    						// Blob content is never placed in the statement; an empty string
	    						// literal takes the placeholder's place.
	    						this.statement += "''";
	    					}
	    					//-----------------------------------
	    					// time stamp or date time fileds
	    					//-----------------------------------
	    					else if(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime > 0 && sqlda.sqlVars.get(sqlvarIdx).partOfDateTime < sqlda.sqld)
	    					{
	    						//add nanosec to the field in case it's defined as time stamp
	    						//partOfDateTime indicates if the variable is a part of DatateTime (the second part)
	    						//sqlda.sqlVars[sqlda.sqlVars[sqlvarIdx].partOfDateTime] is the nanosec variable
	    						RefObject<String> tempRef_statement = new RefObject<String>(this.statement);
	    						// Here partOfDateTime is the index of the companion variable, and
	    						// its data is passed as the extra part of the same value.
	    						sql3AddVal(tempRef_statement, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld, sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1, 
	    								sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData.toString());
	    						this.statement = tempRef_statement.argvalue;
	    					}
	    					else
	    					{
	    						RefObject<String> tempRef_statement2 = new RefObject<String>(this.statement);
	    						sql3AddVal(tempRef_statement2, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld, sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1, null);
	    						this.statement = tempRef_statement2.argvalue;
	    					}
	    				}
					}
				}
			}

			//-----------------------------------------------------------------------------
			// Add the rest of the statement includeing the data
			//-----------------------------------------------------------------------------
			if (i < stmArr.length)
				this.statement += stmArr[stmArr.length - 1];

			pSQL3Stmt.stmtWithValues = this.statement;
			
			Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): <<<<<");
		}
		else if (pSQL3Stmt.stmtWithValues != null && stmt != pSQL3Stmt.stmtWithValues)
		{
			// Without variables the statement is used as given, but only when stmtWithValues was
			// already set and is a different string object.
			pSQL3Stmt.stmtWithValues = stmt;
		}

	}//sql3StmtBuildWithValues()

	/*================================================================================*/
	public final void sql3ResizeBufferForWhereClause(GatewayAdapterCursor db_crsr)
	{
	}
	/*================================================================================*/
	public final void sql3BuildJoinTableNamesStmt(DBJoinCursor dbJoinCrsr)
	{
	}
	/*================================================================================*/
	public final void sql3ChangeToMaxSortChar(String str, int len)
	{
	}
	/*================================================================================*/
	/*
	* 	sql3CheckDbtype()- check if the field's db type contains 'str'
	*/
	public final boolean sql3CheckDbtype(DBField fld, String str)
	{
		boolean retVal = false;
		String dbType = fld.getDbType();
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
		{
			// Only the db type is uppercased, so str must be given in upper case to match; a null
			// or empty type gives false.
			dbType = dbType.toUpperCase();
	
			if(dbType.contains(str))
			{
				retVal = true;
			}
		}
	
		return retVal;
	}
	/*================================================================================*/
	/*
	* 	sql3CheckDbtype()- check if the field's db type contains 'str'
	*/
	public final boolean sql3CheckDbtype(DataSourceDefinition dbh, DBField fld, String str)
	{
		boolean retVal = false;
		String dbType = fld.getDbType();
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
		{
			dbType = dbType.toUpperCase();
		
			if(dbType.contains(str))
			{
				retVal = true;
			}
		}
		
		return retVal;
	}
	/*================================================================================*/
	public final void sql3GetNewIdentity(GatewayAdapterCursor db_crsr, String idSqldata, DBField fld, int len)
	{
	}
	/*================================================================================*/
	/*
	* 	sql3SetNewIdentity() - set the value of Identity column to DB_CRSR
	*/
	public final void sql3SetNewIdentity(GatewayAdapterCursor dbCrsr)
	{
		// Initialization.
		GatewayCursor  crsr = null;
		Sql3Dbd         dbdInit = null;

		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
		tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor gwCursor = tempRef_crsr.argvalue;
		RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbdInit);
		tempRef_dbd.argvalue = dbdTbl.get(dbh);
		Sql3Dbd sql3Dbd = tempRef_dbd.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): >>>>> ");

		DBKey key;

		// Without a positioning key nothing is done.
		if(gwCursor.posKey != null)
		{
			key = gwCursor.posKey;

			// If However keyArray is null we need to calculate it now
			if(gwCursor.keyArray == null)
			{
				// The segment array is built before the key is walked, and only when it is not
				// built yet.
				sql3MakeDbpoSegArray(dbCrsr);
			}

			for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
			{
				DBSegment seg = key.Segments.get(segIdx);
				DBField fld = seg.getField();

				// The field is compared by reference with the identity field.
				if(seg.getField() == sql3Dbd.identityFld)
				{
					// Validate that the identity column was selected
					if(sql3IsDbCrsrField(dbCrsr, fld))
					{

					}
				}
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): <<<<< ");

	}// Sql3SetNewIdentity

	
	/**
     * Connects to the database unless a connection with the same location and password exists.
     * @param dbDefinition
     * @return 0 on success, 9998 if the location is empty, otherwise the connect error
     */
    public final int connectDb(DatabaseDefinition dbDefinition)
    {
        boolean connectionExist = false;
        int returnCode = 0;
 
         Logger.getInstance().writeDevToLog("ConnectDb(): >>>>> database = %1$s SQL3 connection cnt = %2$s", dbDefinition.getLocation(), connectionTbl.size());
         // An empty or null location returns 9998 without searching the table or connecting.
         if (!DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation()))
         {
            // check if this connection (user@db) already exists in connectionTbl
            for (Map.Entry<String, Sql3Connection> entry : connectionTbl.entrySet())
            {
               
                // find the connection for this dbh for pos allocation
                Sql3Connection c = entry.getValue();
                // Both the database name and the password must match for an existing connection to
                // be reused.
                if (c.dbName.equals(dbDefinition.getLocation()) && c.userPassword.equals(dbDefinition.getUserPassword()))
                {
                    connectionExist = true;
                    break;
                }
            }
            // if connection not exist create a neew connection and add it to connectionTbl
            if (!connectionExist)
            {
                Logger.getInstance().writeDevToLog("ConnectDb(): Allocating a new DB_CONNECTION");  
                Sql3Connection connection = new Sql3Connection(dbDefinition.getLocation(), dbDefinition.getUserPassword());
                
                // Nothing is stored when libConnect fails, and its nonzero code is returned to the
                // caller.
                returnCode = sqliteLow.libConnect(connection);
                if (returnCode != 0)
                {
                }
                else
                {
                    //ADD
                    connectionTbl.put(dbDefinition.getLocation(), connection);        
                }
            }
         }
         else
         {
             returnCode = 9998;
         }
 
        Logger.getInstance().writeDevToLog("ConnectDb(): <<<<< database = %1$s", dbDefinition.getLocation());
        return returnCode; 
    }
    
/*================================================================================*/
	public final boolean sql3Is2LettersKeyword(String str, int cnt)
	{
		return false;
	}
	/*================================================================================*/
	public final int sql3CountKeySqlvars(GatewayAdapterCursor db_crsr, DBKey key)
	{
		return 0;
	} // sql3CountKeySqlvars()
	
	/*================================================================================*/
	public final void sql3SqldaInputKey(GatewayAdapterCursor db_crsr, DBKey key, Sql3SqlVar sqlVar)
	{
	}
	/*================================================================================*/
	/*
	* 	SQL3CheckKeyNullable()- the key is nullable when it is missing or when
	* 	all its segments allow null; stops at the first segment that does not allow null
	*/
	public final boolean checkKeyNullable(GatewayAdapterCursor dbCrsr, boolean sortkey)
	{
		// initialization
		GatewayCursor crsr = null;
		boolean result = false;

		DBKey key;
		ArrayList<DBSegment> seg;

		RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
		tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor gwCursor = tempRef_crsr.argvalue;

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): >>>>>");

		// Without a definition key the result is true and no segment is examined.
		if(dbCrsr.getDefinition().Key != null)
		{
			// Sort mode checks the definition key; otherwise the positioning key is checked.
			if(sortkey)
				key = dbCrsr.getDefinition().Key;
			else
				key = gwCursor.posKey;


			seg = key.Segments;

			// A key with no segments leaves the result false.
			for(short field = 0; field < key.Segments.size(); field++)
			{
				DBField fld = seg.get(field).getField();
				if(!fld.isAllowNull())
					result = false;
				else
					result = true;

				if(!result)
					break;
			}
		}
		else
		{
			result = true;
		}

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): <<<<<");

		return result;
	}// SQL3CheckKeyNullable()
/*================================================================================*/
	/*
	* 	SQL3FindPoskey()
	* 		finding the key for positioning: the unique key used as row identifier,
	* 		otherwise the unique (non sort) key with the fewest segments
	*/
	public final DBKey findPoskey(DataSourceDefinition dbh)
	{
		// This starts as a ceiling that any real key's segment count is below.
		int totalSegs = 1000;
		DBKey posKey = null;
		DBField field = dbh.Fields.get(0);

		for(int indx = 0; indx < dbh.Keys.size(); indx++)
		{	
			if((dbh.Keys.get(indx).checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) && (!dbh.Keys.get(indx).checkMask(DBKey.KeyMasks.KEY_SORT_MASK)))
			{
				// When the row identifier is a unique key, the key whose isn equals the position
				// isn wins at once, whatever its segment count.
				if(dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey.getValue() && dbh.getPositionIsn() == dbh.Keys.get(indx).getIsn())
				{
					posKey = dbh.Keys.get(indx);
					return posKey;
				}
				int timePartCnt = 0; 
				for(int segIndx = 0; segIndx < dbh.Keys.get(indx).Segments.size(); segIndx++)
				{
					DBSegment seg = dbh.Keys.get(indx).Segments.get(segIndx);
					// time parts of date time fields are not counted as segments of the key
					DBField fld = seg.getField();
					// A date and time pair is counted once: a three segment key with one time part
					// counts as 2.
					if (fld.getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() > 0)
						timePartCnt++;
				}
				// The comparison is strict, so among keys with equal counts the first one found is
				// kept.
				if(dbh.Keys.get(indx).Segments.size() - timePartCnt < totalSegs)
				{
					totalSegs = dbh.Keys.get(indx).Segments.size() - timePartCnt;
					posKey = dbh.Keys.get(indx);
				}
			}
		}
		// The result is null when no key is unique and not a sort key.
		return posKey;
	}

	/*================================================================================*/
	/*
	 * Puts into value the first non blank character after the '=' that follows key in info
	 * (null if key is not found). Always returns false.
 	 */
	private boolean checkDatabaseInfoFlag(String info, String key, RefObject<String> value)
	{
		boolean keyFound = false;
		StringBuilder tmpStr = new StringBuilder(2);
		char ch = '=';
		// Both strings are uppercased, so the match ignores case.
		info = info.toUpperCase();
		key = key.toUpperCase();
		if (info.contains(key))
		{
			// search for the search string
			int idx = info.indexOf(key) + key.length();

			// find the string we should check its flag understanding
			String str1 = info.substring(idx);
			// If no '=' follows the key, indexOf gives -1, so the scan starts right after the key.
			str1 = str1.substring(str1.indexOf(ch) + 1);

			for (int i = 0; i < str1.length(); i++)
			{
				if (str1.charAt(i) != ' ')
				{
					// Only the first non blank character is kept: "LOG = Y" with key "log" gives
					// "Y", and an all blank rest gives an empty string.
					tmpStr.append(str1.charAt(i));
					break;
				}
			}
			value.argvalue = tmpStr.toString();
		}
		else
		{
			value.argvalue = null;
		}

		return keyFound;
	}

	/*================================================================================*/
	public final int sql3GetColumnLength(String datatype)
	{
		return 0;
	} // sql3GetColumnLength()	

	/*================================================================================*/
	/*
	 * Returns the error that caused the Gateway exception.
	 */
	public GatewayErrorCode sql3GetDbError()
	{
		GatewayErrorCode retcode = GatewayErrorCode.ANY;
		switch (SqliteEnums.SQLiteErrorCode.forValue((int)serverErrCode))
		{
		case Constraint:
			// The message text separates a duplicate key from other constraint failures; any other
			// server code maps to code 0.
			if (lastErr.contains("UNIQUE constraint"))
			{
				retcode = GatewayErrorCode.DUPLICATE_KEY;
			}
			else
			{
				retcode = GatewayErrorCode.CONSTRAINT_FAIL;
			}
			break;
		default:
			break;
		}
		return retcode;
	}
//------------------------------------------------------------------------------   
   public final int sql3NullSegsCountInDbpos(GatewayAdapterCursor dbCrsr, DbPos dbPos)
   {
       int plen = 0;
       int cnt = 0;
       
       GatewayCursor crsr = null; 
       RefObject<GatewayCursor> tempRef_crsr = new RefObject<GatewayCursor>(crsr);
       tempRef_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
       GatewayCursor gwCursor = tempRef_crsr.argvalue;      
       DBKey key = gwCursor.posKey;

       // each segment is a little-endian 2-byte length and its bytes; length 0 is a NULL segment
       ByteBuffer pos = ByteBuffer.wrap(dbPos.get()).order(ByteOrder.LITTLE_ENDIAN);
       for(int idx = 0; idx < key.Segments.size() && pos.remaining() >= 2; idx++)
       {
           plen = pos.getShort();
           pos.position(pos.position() + plen);
           if(plen == 0)
               cnt++;
       }
   	
   	return cnt;
   }
   /*================================================================================*/
   public final int sql3LibTotalChanges(Sql3Stmt statement)
   {
       // The result is the row count of the statement's cursor.
       return statement.cursor.getCount();
   }  

	/**
	 * Maps a database field to the SQLite column type, its Sql3 data type, date handling and type affinity.
	 */
	public final void sql3GetType(    
		DataSourceDefinition			dbh,					// IN  - logical database handle
		DBField 						fld,					// IN - element on which the function operates   
		RefObject<String> 						textType,				// OUT - text version of field type
		RefObject<Integer> 						sqlVarLen,				// OUT - length of the field when bound as variable
		RefObject<SqliteEnums.Sql3Type>   dataType,				// OUT - data type of bound structure
		RefObject<SqliteEnums.DateType>   dateType,				// OUT - the type of mapping in conversion between Magic and SQL dates 
		RefObject<String> dataTypeStr,			// OUT - data type as string of bound structure
		boolean							charDateBind,			// IN - is datetime field bound as string
		boolean 						bindVar,				// IN - bind var
		RefObject<SqliteEnums.TypeAffinity>		typeAffinity)				// OUT - type affinity that will be used for created field
	{
		//literal types definitions used to define type names in create table statement in SQLite
		String stmtBit = "BOOLEAN";
		String stmtInt = "INT";
		String stmtSmallInt = "SMALLINT";
		String stmtTinyInt = "TINYINT";
		String stmtDecimal = "DECIMAL";
		String stmtNumeric = "NUMERIC";
		String stmtFloat = "FLOAT";
		String stmtReal = "REAL";
		String stmtDateTime = "DATETIME";
		String stmtDateTime4 = "DATETIME";
		String stmtChar = "CHARACTER"; 
		String stmtNChar = "NCHAR"; 
		String stmtNVarChar = "NVARCHAR";
		String stmtBinary = "BINARY";
		String stmtImage = "IMAGE";
		String stmtText = "TEXT";
		String stmtNText = "NTEXT";
		String stmtDate = "DATE";
		String stmtTime = "TIME";
		String stmtBlob = "BLOB";
		String stmtClob = "CLOB";

		int fldLen;
		Logger.getInstance().writeDevToLog("Sql3GetType(): >>>>> storage : %1$s", fld.getStorage());
		// All outputs are reset first. Any storage or length the switch leaves unmapped returns an
		// empty type string, SQL3TYPE_EMPTY, NONE affinity, NORMAL date mapping and the field's
		// full length.
		textType.argvalue = "";
		dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_EMPTY;
		dataTypeStr.argvalue = "";
		typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
		sqlVarLen.argvalue = fld.getLength();
		dateType.argvalue = SqliteEnums.DateType.NORMAL_TYPE;
		fldLen = fld.getLength();
		String dbTypeUpper = ""; // upper-cased database type, empty when none is set
		if(fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)
		{
			// Unicode lengths are halved before any type string is built, so a field length of 20
			// declares NCHAR(10) or NVARCHAR(10). sqlVarLen was already set from the full length
			// and keeps 20.
			fldLen /= 2; 
		}
		//get database specific type string
		String dbType = fld.getDbType();
		// A null or empty db type leaves dbTypeUpper empty, so every contains() test below fails
		// and the mapping falls back to storage and length alone.
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
			dbTypeUpper = dbType.toUpperCase();

		switch(fld.getStorage())
		{
			case ALPHA_ZSTRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (dbTypeUpper.contains("SMALLDATETIME"))
				{
					textType.argvalue = stmtDateTime4;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
					dateType.argvalue = SqliteEnums.DateType.DATETIME4_TO_CHAR;
					if (charDateBind)
					{
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_STR";						
					}
				}
				// Both date blocks only settle the date mapping and affinity for good. The
				// NCHAR/NVARCHAR/NTEXT/length chain below always assigns textType, dataType and
				// dataTypeStr, so a DATETIME db type still ends with a character or binary column
				// type here.
				if (dbTypeUpper.contains("DATETIME"))
				{
					textType.argvalue = stmtDateTime;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
					dateType.argvalue = SqliteEnums.DateType.DATETIME_TO_CHAR;
					if (charDateBind)
					{
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_STR";
					}
				}
				// the column type mapping below is applied after the date handling above
				if (dbTypeUpper.contains("NCHAR"))
				{
					// NCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
				}
				else if (dbTypeUpper.contains("NVARCHAR"))
				{
					// NVARCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NVARCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_VARCHAR";
				}
				else if (dbTypeUpper.contains("NTEXT"))
				{
					// NTEXT
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NTEXT");
					textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_LONGVARCHAR";
				}
				// regular ANSI character type
				else if (fldLen < 8000) 
                {
					// TIMESTAMP db types are declared as BINARY and bound as bytes, the same as
					// BINARY and IMAGE.
					if (dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("IMAGE") || dbTypeUpper.contains("TIMESTAMP"))
					{
						// BINARY
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to BINARY(%1$s)", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_BINARY";
					}
					else
					{
						// CHAR
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to CHAR(%1$s)", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					}
				}
				// LONG ANSI character type, need special handling
				else
				{
					/* only short char (up to 8000 bytes) is supported
					we make it a text, though IMAGE is handled differently */
					if (dbTypeUpper.contains("IMAGE"))
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to IMAGE");
						textType.argvalue = stmtImage;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
					}
					else
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to TEXT");
						textType.argvalue = stmtText;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_LONGVARCHAR";
					}
				}
				break;

			case UNICODE_ZSTRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (dbTypeUpper.contains("NCHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WCHAR";
				}
				else if (dbTypeUpper.contains("NVARCHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);						
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WVARCHAR";
				}
				else if (dbTypeUpper.contains("NTEXT"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
					textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WSTR";
				}
                else if (fldLen > 4000)
                {
                    /* up to 4000 letters NVARCHAR is used, longer ones become NTEXT */
                    Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
                    textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WLONGVARCHAR";
				}
				else // not longer then 4000
				{
					//NVARCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%d)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WCHAR";
				}
				break;

			case NUMERIC_SIGNED:
				// Only lengths 1, 2 and 4 are mapped. Any other length keeps the defaults set at
				// the top, leaving textType empty and affinity NONE.
				switch(fldLen)
				{
					// A 1-byte integer always becomes TINYINT(1), whatever the db type says.
					case 1:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to TINYINT 1");
						textType.argvalue = String.format("%1$s(1)", stmtTinyInt);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_UI1;
						dataTypeStr.argvalue = "SQL3TYPE_BOOL";
						typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;						
						break;
					case 2:
						// For 2- and 4-byte integers a BIT db type overrides the integer mapping
						// and binds as boolean.
						if (dbTypeUpper.contains("BIT"))
						{
							textType.argvalue = stmtBit;
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
							dataTypeStr.argvalue = "SQL3TYPE_BOOL";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						else
						{
							// SHORT 2 bytes
							Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to SMALL 2");
							textType.argvalue = stmtSmallInt; 
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I2;
							dataTypeStr.argvalue = "SQL3TYPE_I2";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						break;
					case 4:
						if (dbTypeUpper.contains("BIT"))
						{
							textType.argvalue = stmtBit; 
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
							dataTypeStr.argvalue = "SQL3TYPE_BOOL";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						else
						{
							// LONG 4 bytes
							Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to INT 4");
							textType.argvalue = stmtInt;
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
							dataTypeStr.argvalue = "SQL3TYPE_I4";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						break;
					default:
						break;
				}
				break;

			case NUMERIC_FLOAT:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL;
				// REAL is tested first, so a db type naming both REAL and FLOAT maps to R4.
				// "DOUBLE PRECISION" is already covered by the DOUBLE test.
				if (dbTypeUpper.contains("REAL")) // explicit REAL
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL");
					textType.argvalue = stmtReal;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
					dataTypeStr.argvalue = "SQL3TYPE_R4";
				}
				else if (dbTypeUpper.contains("DOUBLE") || dbTypeUpper.contains("DOUBLE PRECISION") || dbTypeUpper.contains("FLOAT"))
				{
					// The upper-cased db type is used as the column type as it stands, so
					// "decimal(10,2)" is declared as "DECIMAL(10,2)". sqlVarLen keeps the field
					// length.
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);

					/* Used in Magic as a REAL 8 */
                    textType.argvalue = dbTypeUpper;
                    dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
				}
				else if (dbTypeUpper.contains("DECIMAL"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);

					/* Used in Magic as a REAL 8 */
                    textType.argvalue = dbTypeUpper;
                    dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
				}
				else if (fldLen == 4)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL 4");
					textType.argvalue = stmtReal;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
					dataTypeStr.argvalue = "SQL3TYPE_R4";
				}
				else // FLOAT
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to FLOAT");
					textType.argvalue = stmtFloat;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
					sqlVarLen.argvalue = 8;
				}
				break;

			/* strings of digits that may be signed or float - handled with string types (STORAGE_NUMERIC_STRING).
			*/
			case NUMERIC_STRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL)
				{
					if (dbTypeUpper.contains("DECIMAL"))
					{
						// Precision is whole plus decimal digits, so whole 5 and dec 2 give
						// NUMERIC(7,2), or DECIMAL(7,2) in the other branch.
						textType.argvalue = String.format("%1$s(%2$s,%3$s)", stmtDecimal,(fld.getWhole() + fld.getDec()), fld.getDec());
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL;
						dataTypeStr.argvalue = "SQL3TYPE_DECIMAL";
					}
					else
					{
						textType.argvalue = String.format("%1$s(%2$s,%3$s)", stmtNumeric,(fld.getWhole() + fld.getDec()), fld.getDec());
						dataType.argvalue =SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC;
						dataTypeStr.argvalue = "SQL3TYPE_NUMERIC";
					}
				}
				else
				{
					// This is the case of STORAGE_NUMERIC_STRING in declared with DB keyword
                    if (fld.getDbType().contains("BINARY"))
					{
                        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
                        textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
						dataType.argvalue =SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_BINARY";
						typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
					}
					else
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to CAHR %1$s", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					}
				}
				break;

			case DATE_STRING:
				// CHAR is tested first, so any type containing it, such as VARCHAR or NCHAR,
				// stores the date as text of the field's length.
				if(dbTypeUpper.contains("CHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to CHAR(%d)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_SQLCHAR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					sqlVarLen.argvalue = fldLen;
				}
				else if(dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("VARBINARY") || dbTypeUpper.contains("TIMESTAMP"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to BINARY(8)");
					textType.argvalue = String.format("%1$s(8)", stmtBinary);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_BINARY";
				}
				else if (dbTypeUpper.contains("DATETIME") || fld.getPartOfDateTime() > 0) // Datetime types
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
					textType.argvalue =	stmtDateTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
					sqlVarLen.argvalue = 19;
					dataTypeStr.argvalue = "SQL3TYPE_DBTIMESTAMP";
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;					
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else if(dbTypeUpper.contains("DATE") || fld.getPartOfDateTime() == 0)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATE");
					textType.argvalue = stmtDate;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBDATE;
					dataTypeStr.argvalue = "SQL3TYPE_DBDATE";
					sqlVarLen.argvalue = 10;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
					textType.argvalue = stmtDateTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
					sqlVarLen.argvalue = 19;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				break;
			case DATE_INTEGER:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				textType.argvalue =	stmtInt;
				dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
				dataTypeStr.argvalue = "SQL3TYPE_I4";
				break;
			case TIME_INTEGER:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				textType.argvalue = stmtInt;
				dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
				dataTypeStr.argvalue = "SQL3TYPE_I4";
				break;
			case TIME_STRING:
				if(dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("VARBINARY"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to BINARY(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_BINARY";
				}
				else if ((dbTypeUpper.contains("MGTIME") || dbTypeUpper.contains("DATETIME")) && fld.getPartOfDateTime() == 0)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to DATETIME", fldLen);
					textType.argvalue = stmtDateTime;
					sqlVarLen.argvalue = 16;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
				}                
				else if (dbTypeUpper.contains("TIME"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to TIME");
					textType.argvalue = stmtTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIME;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					sqlVarLen.argvalue = 16;
				}
				else
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to CHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				break;

			case ANSI_BLOB:
			case UNICODE_BLOB:
			case BLOB:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping blob to INT 4");
				// dbType is compared exactly as given, not upper-cased, so only "CLOB" and "TEXT"
				// in that case match. ANSI_BLOB always becomes CLOB, and UNICODE_BLOB becomes TEXT
				// unless dbType is "CLOB". Only BLOB storage can reach the binary branch.
				if ("CLOB".equals(dbType) || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
				{
					textType.argvalue = stmtClob;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else if("TEXT".equals(dbType) || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
				{
					textType.argvalue = stmtText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;					
				}
				else // binary blob
				{
					textType.argvalue = stmtBlob;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;					
				}
				// Every blob storage binds with this same variable length, whichever column type
				// was chosen above.
				sqlVarLen.argvalue = 65534;			 
				break;

			case BOOLEAN_INTEGER:				 
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				switch (fldLen)
				{
					case 1:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER to BIT");
						textType.argvalue = stmtBit;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
						dataTypeStr.argvalue = "SQL3TYPE_BOOL";
						break;

					// default shares the case 2 code, so any length other than 1 maps to SMALLINT.
					default:
					case 2:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER len 2 to SMALLINT");
						textType.argvalue = stmtSmallInt;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I2;
						dataTypeStr.argvalue = "SQL3TYPE_I2";
						break;
				}
				break;
			// not handled types
			default:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
				// The bound is inclusive, so a length of 8000 still yields BINARY(8000); 8001 and
				// up fall to the else branch.
				if (fldLen <= 8000) // no more then sql char length
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
					dataTypeStr.argvalue = "SQL3TYPE_BYTES";
				}
				else // no more then Image length
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to IMAGE");
					textType.argvalue = stmtText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
				}
				break;
		}
		Logger.getInstance().writeDevToLog("Sql3GetType(): <<<<<");
	}	

    public final GatewayCursor initGatewayCursor(GatewayAdapterCursor dbCrsr)
    {
        GatewayCursor crsr = null;

        RefObject<GatewayCursor> crsrRef = new RefObject<GatewayCursor>(crsr);
        // One GatewayCursor is kept per adapter cursor, so repeated calls reuse it.
        crsrRef.argvalue = gatewayCursorTbl.get(dbCrsr);
        boolean isNew = crsrRef.argvalue == null;

        crsr = crsrRef.argvalue;

        if (isNew)
        {
            // create and store the gateway cursor object for the database
            crsr = new GatewayCursor();
            gatewayCursorTbl.put(dbCrsr, crsr);
        }

        // bind the low level cursor to the database cursor object
        crsr.crsrInit(dbCrsr, this);
        return crsr;
    }

    /**
     * Encodes a boxed value as little-endian bytes. For example, Integer 1 gives {1,0,0,0} and
     * Boolean true gives {1}. A String uses the platform default charset. Any other type gives
     * null, and a null obj throws.
     */
    public final byte[] convertBytes(Object obj){
        byte[] retVal = null;

        if (obj.getClass() == Boolean.class){
            retVal = new byte [1];
            retVal[0] = (byte)(((Boolean)obj == false) ? 0 : 1);
        }
        else if (obj.getClass() == Character.class){
            retVal = new byte [2];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putChar(((Character)obj));
            retVal = bb.array();
        }
        else if (obj.getClass() == String.class){
            retVal = ((String)obj).getBytes();
        }
        else if (obj.getClass() == Double.class){
            retVal = new byte [8];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putDouble(((Double)obj).doubleValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Float.class){
            retVal = new byte [4];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putFloat(((Float)obj).floatValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Integer.class){
            retVal = new byte [4];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putInt(((Integer)obj).intValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Long.class){
            retVal = new byte [8];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putLong(((Long)obj).longValue());
            retVal = bb.array();
        }
        else if (obj.getClass() == Short.class){
            retVal = new byte [2];
            ByteBuffer bb = ByteBuffer.allocate(retVal.length);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putShort(((Short)obj).shortValue());
            retVal = bb.array();
        }
        return retVal;
    }

    /**
     * dest must hold pos + src.length bytes. The length is returned so the caller can advance pos.
     */
    public final int copyBytes(byte[] src, byte[] dest, int pos){
        for (int i=0; i < src.length; i++)
            dest[pos+i] = src[i];

        return src.length;
    }

    /**
     * Copies count bytes starting at pos. src must hold pos + count bytes.
     */
    public final byte[] getBytes(byte[] src, int pos, int count){
        byte[] retVal = new byte[count];
        for(int i=0; i < count; i++)
            retVal[i] = src[pos+i];
        return retVal;
    }

    // Get typed object from array of bytes
    public final Object convertFromBytes(byte[] byteValue, StorageAttribute_Class.StorageAttribute attr) 
    {
        int i;
        Object retVal = null;

        switch (attr){
            case ALPHA:
                for (i = 0; i < byteValue.length; i++){
                    if (byteValue[i] == 0)
                        break;
                }
                retVal = new String(byteValue);
                break;
            case UNICODE:
                for (i = 0; i < byteValue.length; i++){
                    if (byteValue[i] == 0)
                        break;
                }
                retVal = new String(byteValue);
                break;
            // The first byte is compared as a signed byte.
            case BOOLEAN:
                retVal = byteValue[0] > 0 ? true : false;
                break;
            case NUMERIC:
                ByteBuffer bb = ByteBuffer.wrap(byteValue).order(ByteOrder.LITTLE_ENDIAN);
                // The byte count selects the type, mirroring convertBytes. Two bytes give Short,
                // four give Integer, and more than four read a Long from the first eight. One or
                // three bytes leave null.
                if (byteValue.length == 2)
                    retVal = Short.valueOf(bb.getShort());
                else if (byteValue.length == 4)
                    retVal = Integer.valueOf(bb.getInt());
                else if (byteValue.length > 4)
                    retVal = Long.valueOf(bb.getLong());
                break;
            default:
                break;
        }
        return retVal;
    }

    @Override
    public GatewayErrorCode fileRename(DataSourceDefinition sourceDbh, DataSourceDefinition destinationDbh, DatabaseDefinition dbDefinition)
    {
        GatewayErrorCode retcode = GatewayErrorCode.ANY;
        int errnum;

        Sql3Dbd sql3Dbd = new Sql3Dbd();

        String sourceFileName = sourceDbh.getName();
        String destinationFileName = destinationDbh.getName();
        Logger.getInstance().writeSupportToLog(true, "FilRename(): >>>>> database = {0}, file : {1}", dbDefinition.getName(), sourceFileName);

        errnum = connectDb(dbDefinition);
        // 9998 means no database name was given. 27 maps to a user/password request. Any other
        // value is treated as connected.
        if (errnum == 9998)
        {
            Logger.getInstance().writeSupportToLog(true, "FilRename(): <<<<< no database name given\n");
            retcode = GatewayErrorCode.BAD_OPEN;
        }
        else if (errnum == SqliteEnums.SQLiteErrorCode.WrongUserPassword.getValue())
        {
            Logger.getInstance().writeSupportToLog(true, "FilExist(): \n");
            retcode = GatewayErrorCode.GET_USER_PASSWORD;
        }
        else
        {
            Sql3Connection sql3Connection = connectionTbl.get(dbDefinition.getLocation());
            sql3Dbd.databaseName = dbDefinition.getLocation();

            sql3Dbd.DataSourceDefinition = destinationDbh;
            String fullSourceFileName = "";
            String fullDestinationName = "";
            RefObject<String> refFullSourceFileName = new RefObject<String>(fullSourceFileName);
            RefObject<String> refFullDestinationName = new RefObject<String>(fullDestinationName);
            sql3GetFullName(refFullSourceFileName, fullSourceFileName.length(), sourceDbh, dbDefinition, sourceFileName);
            sql3GetFullName(refFullDestinationName, fullDestinationName.length(), destinationDbh, dbDefinition, destinationFileName);
            fullSourceFileName = refFullSourceFileName.argvalue;
            fullDestinationName = refFullDestinationName.argvalue;
            sql3Dbd.tableName = destinationFileName;
            sql3Dbd.fullName = fullDestinationName;
            sql3Dbd.share = Enums.DbShare.WRITE;

            // 0 = success, 101 = done
            if (fullSourceFileName.equals(fullDestinationName))
            {
                sql3Dbd.DataSourceDefinition = sourceDbh;
                sql3Dbd.tableName = sourceFileName;
                sql3Dbd.fullName = sourceFileName;
                dropIndexes(sql3Dbd);

                sql3Dbd.DataSourceDefinition = destinationDbh;
                sql3Dbd.tableName = destinationFileName;
                sql3Dbd.fullName = fullDestinationName;
                errnum = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
                if ((errnum != 0) &&
                    (errnum != SqliteEnums.SQLiteErrorCode.Done.getValue()))
                    retcode = GatewayErrorCode.CANNOT_RENAME;
            }
            else
            {
                // create the new file
                errnum = sql3DropObject(connectionTbl.get(sql3Dbd.databaseName), destinationFileName);
                if ((errnum == 0) ||
                    (errnum == SqliteEnums.SQLiteErrorCode.Done.getValue()))
                    errnum = filCreate(sql3Dbd, null, dbDefinition);
                if (errnum == 0)
                    buildRenameStatement(destinationDbh, sourceFileName, destinationFileName);
                else
                    retcode = GatewayErrorCode.CANNOT_RENAME;

                if (errnum == 0)
                {
                    // execute the statement
                    errnum = sqliteLow.libExecuteImmed(statement, true, sql3Connection);
                    if ((errnum != 0) &&
                        (errnum != SqliteEnums.SQLiteErrorCode.Done.getValue()))
                        retcode = GatewayErrorCode.CANNOT_RENAME;

                    // drop old file
                    if ((errnum == 0) ||
                        (errnum == SqliteEnums.SQLiteErrorCode.Done.getValue()))
                        errnum = sql3DropObject(connectionTbl.get(sql3Dbd.databaseName), fullSourceFileName);
                    // add indexes to the new table
                    if (errnum == 0)
                    {
                        errnum = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, false);
                        if ((errnum != 0) &&
                            (errnum != SqliteEnums.SQLiteErrorCode.Done.getValue()))
                            retcode = GatewayErrorCode.CANNOT_RENAME;
                    }
                    // add foreign keys to the new table
                    if (errnum == 0)
                    {
                        errnum = addForKeys(sql3Dbd, null, dbDefinition);
                        if ((errnum != 0) &&
                            (errnum != SqliteEnums.SQLiteErrorCode.Done.getValue()))
                            retcode = GatewayErrorCode.CANNOT_RENAME;
                    }
                }
                else
                    retcode = GatewayErrorCode.CANNOT_RENAME;
            }
            Logger.getInstance().writeSupportToLog(true, "sql3_fil_rename(): <<<<< retcode = %1$s\n", retcode);
        }
        return retcode;
    }

    /**
     * Builds into the shared statement field, which fileRename then runs on the database
     * connection.
     */
    public void buildRenameStatement(DataSourceDefinition dbh, String sourceFileName, String destinationFileName)
    {
        boolean first = true;
        DBField fld;
        String name;
        String buf = "";

        Logger.getInstance().writeDevToLog("StmtBuildRename(): >>>>>");
        statement = "";

        for (int idx = 0; idx < dbh.Fields.size(); idx++)
        {
            fld = dbh.Fields.get(idx);
            // skip time fields that are part of a date/time pair
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) &&
                (fld.getPartOfDateTime() != 0))
                continue;

            // INTEGER PRIMARY KEY columns are left out so SQLite assigns them on insert. TIMESTAMP
            // columns are also left out.
            if (sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
                continue;
            if (sql3CheckDbtype(fld, "TIMESTAMP"))
                continue;

            name = fld.getDbName();

            if (first == false)
            	buf += String.format(",%1$s",name);
            else
            {
                buf += String.format("%1$s",name);
                first = false;
            }
        }
        statement += String.format("INSERT INTO %1$s ",destinationFileName);
        // The same list is used on both sides, so each column is copied onto the column of the
        // same name. For fields A and B: INSERT INTO dst (A,B) SELECT A,B FROM src.
        statement += String.format("(%1$s) SELECT %2$s ",buf,buf);
        statement += String.format("FROM %1$s",sourceFileName);
        Logger.getInstance().writeDevToLog("StmtBuildRename(): <<<<<\n\tSQL: %1$s",statement.toString());
    }

    public String sql3GetKeyName(String tableName, DBKey key)
    {
        String keyName;

        if (key.checkMask(DBKey.KeyMasks.MAGIC_KEY_MASK))
        {
            // Magic keys get a generated name of KEY, then the isn padded to three digits, then
            // the table name. For isn 7 on table T this gives KEY007T.
            String keyNumber = DotNetToJavaStringHelper.padLeft(String.valueOf(key.getIsn()), 3, '0');
            keyName = "KEY" + keyNumber + tableName;
        }
        else
         keyName = key.getKeyDBName();

        return keyName;
    }
}
