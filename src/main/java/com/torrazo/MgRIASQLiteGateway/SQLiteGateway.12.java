package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorMode;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StrUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteGateway implements ISQLGateway {

  // About prefix:
  // only the following type of cursors have each db prefixed with its identifier :
  // JOIN. For all other cursors the prefix is ""
  public String sql3PrefixBuf;

  public String statement; // used in the start pos variants

  public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl =
                                                        new HashMap<DataSourceDefinition, Sql3Dbd>();
  public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl =
                                                                            new HashMap<GatewayAdapterCursor, GatewayCursor>();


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


}
