package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway state is kept in tables: one Dbd per data source, connections keyed by database name,
 * and gateway cursor descriptors keyed by the adapter cursor. Cursors and statements are stored in
 * lists, and the integer handles on a GatewayCursor index into those lists.
 */
public class SQLiteGateway implements ISQLGateway
{
  public String           sql3PrefixBuf;

  /**
   * Shared output buffer of the statement builders. Callers copy it out right after each build
   * call, because later code in this class reassigns it.
   */
  public String           statement;

  // For each opened/created/accessed data source there is a Dbd
  public HashMap<DataSourceDefinition, Sql3Dbd>       dbdTbl              = new HashMap<>();
  // Table to keep DB connections, keyed by database name
  public HashMap<String, Sql3Connection>            connectionTbl       = new HashMap<>();
  // Table to keep opened cursors.
  public ArrayList<Sql3Cursor>                        cursorTbl           = new ArrayList<>();
  // Cursor table: For each opened cursor we have a descriptor
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<>();
  // The statement table: contains description of SQL statements
  public ArrayList<Sql3Stmt>                          stmtTbl             = new ArrayList<>();

  public SqLiteLow        sqliteLow           = new SqLiteLow(this);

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
    if (errcode != 101) {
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
    int errcode = 101;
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
}
