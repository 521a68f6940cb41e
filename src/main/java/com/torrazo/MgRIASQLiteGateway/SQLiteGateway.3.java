package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;

/** SQLite gateway */
public class SQLiteGateway implements ISQLGateway {
  
  /** last error message */
  public String lastErr;
  /** last server error code */
  public long serverErrCode;

  /** master DBD Table */
  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
  /** master connection table */
  public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
  /** master cursor table */
  public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
  /** master gateway cursor table */
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
  /** master Stmt Table */
  public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();
  /** SQLITE low level library */
  public SqLiteLow sqliteLow = new SqLiteLow(this);
  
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
      retVal = GatewayErrorCode.forValue(0);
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
          if (libStatRet == 101){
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
                else if (libStatRet == 101){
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
}
