package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway state is kept in tables keyed by data source definition, connection name or adapter
 * cursor. The builder methods write their result into the shared statement field, so each result
 * must be read before another builder runs.
 */
public class SQLiteGateway implements ISQLGateway {

    public String sql3PrefixBuf;
    public String statement;

    public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
    public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
    /**
     * Cursors and statements are addressed by integer handles. The handles come from
     * sql3CursorAlloc and sql3StmtAlloc and index these lists.
     */
    public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
    public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
    public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

    public SqLiteLow sqliteLow = new SqLiteLow(this);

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
        DataSourceDefinition dbh = com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

        Logger.getInstance().writeDevToLog("GetPosSize(): >>>>> ");

        dbd.posLen = 0;

        if (dbd.isView == true) {
            key = findPoskey(com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition);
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
            fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);
            // datetime, primary key, not updated and timestamp fields are ignored
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING
                    && fld.getPartOfDateTime() != 0)
                    || sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")
                    || !(Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx) || sql3CheckDbtype(fld, "TIMESTAMP"))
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
            fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);

            // datetime fields are ignored
            if ((fld.getStorage() == Enums.FldStorage.TIME_STRING &&
                    fld.getPartOfDateTime() != 0)
                    || sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")
                    || !(Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx)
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
}
