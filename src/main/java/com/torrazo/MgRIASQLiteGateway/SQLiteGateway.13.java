package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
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

public class SQLiteGateway implements ISQLGateway {	
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	public ArrayList<Sql3Cursor> cursorTbl = new ArrayList<Sql3Cursor>();
	public HashMap<GatewayAdapterCursor,GatewayCursor> gatewayCursorTbl= new HashMap<>();// table of sqlite cursors;
	public ArrayList<Sql3Stmt> stmtTbl = new ArrayList<Sql3Stmt>();
	public String sql3PrefixBuf;
	
	
	/**
	 * Holds the last statement built by buildDeleteStmt or buildUpdateStmt. Each call overwrites
	 * it, so it must be read before the next build.
	 */
	public String statement; 
	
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
			DBField fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);
			if (!(Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx))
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
			fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(fldNum);
	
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
			fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(fldIdx);

			if (ForInsert && !(Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(fldIdx))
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
							&& !(Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(i)) {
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
}
