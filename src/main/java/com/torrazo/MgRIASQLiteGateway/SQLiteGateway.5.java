package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Logger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SQLite implementation of ISQLGateway. Data source definitions, connections and gateway cursors
 * are looked up in maps. Cursors and statements are referred to by their index in cursorTbl and
 * stmtTbl.
 */
public class SQLiteGateway implements ISQLGateway {

  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl =
      new HashMap<DataSourceDefinition, Sql3Dbd>(); // DataSourceDefinition serves as key, table of defined dbd
  public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
  public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>(); // index in arraylist serves as key,
                                                                             // table of defined cursors by SQL3 interface
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl =
      new HashMap<GatewayAdapterCursor, GatewayCursor>();
  // table of defined gateway cursors
  public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>(); // index in arraylist serves as key, table of
                                                                     // defined statements
  public SqLiteLow sqliteLow = new SqLiteLow(this);

  public int lastErrCode;
  public String lastErr; // last error message
  public boolean saveError;
  public long serverErrCode;
  public long sql3InsRowid;
  public String statement; // last built SQL statement
  public Object tid_Buf;

  @Override
  public final GatewayErrorCode crsrDelete(GatewayAdapterCursor dbCrsr) {
    GatewayCursor crsr = null;
    Sql3Dbd pDbd = null;
    GatewayErrorCode retcode;
    int numOfDeleted = 0;
    int errcode = 0;
    retcode = GatewayErrorCode.forValue(0);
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
            retcode = GatewayErrorCode.forValue(0);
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
              retcode = GatewayErrorCode.forValue(0);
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
    GatewayErrorCode retcode = GatewayErrorCode.ANY;
    return retcode;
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
				returnCode = GatewayErrorCode.forValue(0);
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
            if (sql3dbd.databaseName == connection.dbName) {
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
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrBeginJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrOpenJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrCloseJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrEndJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrReleaseJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode returnCode = GatewayErrorCode.ANY;
    return returnCode;
  }

  @Override
  public final GatewayErrorCode crsrFetchJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode result = GatewayErrorCode.ANY;
    return result;
  }

  @Override
  public final GatewayErrorCode crsrGetCurrJoin(DBJoinCursor dbJoinCrsr) {
    GatewayErrorCode result = GatewayErrorCode.ANY;
    return result;
  }

}
