package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * ISQLGateway implementation over SQLite. Cursors and statements are referenced by index into
 * cursorTbl and stmtTbl, with 9999 meaning none is assigned.
 */
public class SQLiteGateway implements ISQLGateway {

  public long serverErrCode;
  public String statement;
  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();

  public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();

  public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();

  // Array of GatewayCursor for each Db_Crsr
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

  public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();

  public SqLiteLow sqliteLow = new SqLiteLow(this);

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
                crsr.allChkKeySegsInDataView.add(keyIdx, false);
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
    GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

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
              returnCode = GatewayErrorCode.forValue(0);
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
    GatewayErrorCode retcode = GatewayErrorCode.forValue(0);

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
      if (stmtIdx > 0) {
        stmt = stmtTbl.get(stmtIdx);
        if (stmt.isOpen) {
          sqliteLow.libClose(connectionTbl.get(dbd.databaseName), stmt);
        }
      }
    }

    Logger.getInstance().writeSupportToLog(true, "CrsrClose(): <<<<< retcode = RET_OK\n");
    return retcode;
  }

}
