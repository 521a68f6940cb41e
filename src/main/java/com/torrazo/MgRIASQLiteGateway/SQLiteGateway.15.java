package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaDateHelper;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SQLiteGateway implements ISQLGateway
{
  /**
   * Per data source, the SQLite table description used to find the database name and view flag.
   */
  public HashMap<DataSourceDefinition, Sql3Dbd>          dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
  // Maintains record of all connection made with the data source
  public HashMap<String, Sql3Connection>                 connectionTbl  = new HashMap<String, Sql3Connection>();
  /**
   * Indexed by the cursor index kept on the gateway cursor, for example cGkey.
   */
  public ArrayList<Sql3Cursor>                           cursorTbl = new ArrayList<Sql3Cursor>();
  // Maintains record of all gateway cursor for a data source cursor
  public HashMap<GatewayAdapterCursor, GatewayCursor>    gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
  // Maintains record of all statements executed on all data sources
  public ArrayList<Sql3Stmt>                             stmtTbl = new ArrayList<Sql3Stmt>();
  // Stores the statement
  public String                                          statement;

  public SqLiteLow                                       sqliteLow = new SqLiteLow(this);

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
           if (lastPos)
           {
              cnt = buildWhereViewStmt(dbCrsr, gwCrsr.lastPos, 0);
           }
           else
           {
              cnt = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getStartPosition(), 0);
           }

           gwCrsr.stmtWhereKey = statement;
           statement += String.format("SELECT %1$s FROM %2$s WHERE", gwCrsr.stmtKeyFields, gwCrsr.stmtAllTables);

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
              int nullSegs = sql3NullSegsCountInDbpos(dbCrsr, gwCrsr.lastPos);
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
     for (int idx = 0; idx < com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.size(); idx++)
     {
        if (sql3CheckDbtype(com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.get(idx), "INTEGER PRIMARY KEY"))
        {
           sql3Dbd.identityFld = com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition.Fields.get(idx);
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
}
