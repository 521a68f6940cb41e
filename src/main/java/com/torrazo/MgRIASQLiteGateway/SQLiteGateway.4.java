package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway state shared by all cursors. Definitions are kept per data source, connections are keyed
 * by database name, and gateway cursors are kept per adapter cursor. Cursors and statements live
 * in lists and are reached by the int indexes that the alloc methods return and store on the
 * gateway cursor.
 */
public class SQLiteGateway implements ISQLGateway {
    
    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();    
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
    public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
    public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();    
    
    public SqLiteLow sqliteLow = new SqLiteLow(this);
    
    public String sql3PrefixBuf; 
    
    /**
     * Reset at the start of each operation and mapped to a gateway code at the end. Busy or Locked
     * becomes FILE_LOCKED.
     */
    public long serverErrCode;       // error code from server
    
    /**
     * Scratch text shared by every operation. The code reads it right after buildRangesStmt,
     * buildWhereViewStmt and buildUpdateStmt as the text they produced. It then overwrites it with
     * the full SELECT, so read it before the next build call.
     */
    public String statement; // generated SQL statement
    public String lastErr;
    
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
        GatewayErrorCode returnCode = GatewayErrorCode.ANY;

        return returnCode;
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
        GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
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
                        if ((Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(gcursor.keyArray.get(i))) {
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
                        retcode = GatewayErrorCode.forValue(0);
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
}
