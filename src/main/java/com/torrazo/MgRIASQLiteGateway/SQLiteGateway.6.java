package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteGateway implements ISQLGateway {
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	 
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	// sql3NotNull is used to set Magic null indicator to NOT_NULL
	public int sql3NotNull = 0;
	    

 @Override
	public final GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor dbJoinCrsr) {
		GatewayErrorCode returnCode = GatewayErrorCode.ANY;
		return returnCode;
	}

	public final void sql3StmtFree(Sql3Stmt sql3Stmt) {
	}

	public final long sql3UpdateWhereFromDbpos(GatewayAdapterCursor dbCrsr, DbPos dbPos, String stmt, int stmtSizeInChars, long pos) {
		long ret = 0;

		return ret;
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
	
			sql3Field.fieldLen = (int) fld.getLength();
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
			sql3Field.storage = Enums.FldStorage.forValue(0);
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
						if (((DBField) dbCrsr.getDefinition().getFieldsDefinition().get(dateRange.getFieldIndex())).getIsn() == fld.getPartOfDateTime())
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
}
