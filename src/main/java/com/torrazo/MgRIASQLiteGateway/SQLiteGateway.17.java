package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway for SQLite. It keeps one Sql3Dbd per data source in dbdTbl and one GatewayCursor per
 * adapter cursor in gatewayCursorTbl; blob reading finds both by lookup in these maps.
 */
public class SQLiteGateway implements ISQLGateway {
	
	// Sql3Dbd kept for each data source (table or view) the gateway knows about
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	// Gateway cursor data kept for each adapter cursor
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	

	
	/*
	 * Formats a DB value so that it can be put in an SQL statement at the
	 * alloted place. Returns the length of the value.
	 */

	public final int sql3AddValSqldata(RefObject<Object> sqldata, int sqldatasize, SqliteEnums.Sql3Type datatype, int datalen,
			DBField fld, Object val, int quotes, boolean isMinRange) {

		int valueLen = 0;

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): >>>>>");

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): SQL3 type field Name = %1$s, field length = %2$s, datatype - %3$s",
				fld.getDbName(), datalen, datatype);

		// sqldata starts as the empty string, so a type with no match, or a timestamp field
		// without string storage, yields "" and a length of 0.
		sqldata.argvalue = "";
		switch (datatype) {
		case SQL3TYPE_BOOL:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_I8:
		case SQL3TYPE_I4:
		case SQL3TYPE_I2:
		case SQL3TYPE_ROWID:
			sqldata.argvalue = val;
			break;
		// val must be a String holding a number here; any other object or text fails in the cast
		// or in Double.parseDouble.
		case SQL3TYPE_R8: {

			// clip the value to the maximum the NUMERIC/DECIMAL column can hold
			double dbl = Double.parseDouble((String) val);

			String dbType = fld.getDbType();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
				String dbTypeU = dbType.toUpperCase();
				if (dbTypeU.contains("NUMERIC") || dbTypeU.contains("DECIMAL")) {
					// Builds the largest value the column allows. With whole=3 and dec=2 this is
					// 999 + 0.09 + 0.009 = 999.99. Only the upper bound is clipped; negative
					// values pass unchanged.
					double maxiVal = 0;
					for (int idx = 0; idx < fld.getWhole(); idx++) {
						maxiVal = maxiVal * 10.0 + 9;
					}
					double fracDigits = 10;
					for (int idx = 0; idx < fld.getDec(); idx++) {
						maxiVal += 9 / fracDigits;
						fracDigits *= 10;
					}
					if (dbl > maxiVal) {
						dbl = maxiVal;
					}
				}
			}

			// set the adjusted value
			val = Double.valueOf(dbl).toString();

			sqldata.argvalue = val;
			break;
		}
		case SQL3TYPE_R4:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_DECIMAL:
		case SQL3TYPE_NUMERIC: {
			int l = datalen - 1;
			String numeric = ((String) val).trim();

			String dbType = fld.getDbType();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(dbType)) {
				String dbTypeU = dbType.toUpperCase();
				if (dbTypeU.contains("NUMERIC") || dbTypeU.contains("DECIMAL")) {
					String max_numeric = "";
					// Left-aligns an empty string to whole+dec+1 chars and turns the padding into
					// nines; the dot then goes at index whole. With whole=3 and dec=2, "999999"
					// becomes "999.99".
					max_numeric = String.format("%1$-" + (fld.getWhole() + fld.getDec() + 1) + "s", max_numeric).replace(' ',
							'9');
					char[] charArr = max_numeric.toCharArray();
					charArr[fld.getWhole()] = '.';
					max_numeric = new String(charArr);
					// compareTo orders by characters, not by numeric value. When dec is 0, text
					// longer than the mask is also replaced by the mask.
					if (numeric.compareTo(max_numeric) > 0
							|| (fld.getDec() == 0 && (numeric.length() > max_numeric.length()))) {
						numeric = max_numeric;
					}

				}
			}

			sqldata.argvalue = String.format("%1$s", numeric);
			// The returned length is the length of the trimmed or clipped text, not datalen.
			valueLen = numeric.length();
			break;
		}
		case SQL3TYPE_UI1:
			sqldata.argvalue = val;
			break;
		case SQL3TYPE_STR: {
			int l = datalen - 1;
			if (fld.getStorage() == Enums.FldStorage.NUMERIC_FLOAT) {
				if (isMinRange) {
					String min_numeric = "";
					String.format("%1$" + fld.getWhole() + fld.getDec() + "1s", min_numeric).replace(' ', '9');
					char[] charArray = min_numeric.toCharArray();
					charArray[0] = '-';
					charArray = charArray.toString().toCharArray();
					charArray[fld.getWhole() + 1] = '.';
					min_numeric = charArray.toString();
					double min_dbl = Double.parseDouble(min_numeric);
					if (fld.getLength() == 8) {
						if (Double.parseDouble((String) val) < min_dbl) {
							sqldata.argvalue = String.format("%1$s", min_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
						}
					} else {
						if (Float.parseFloat((String) val) < min_dbl) {
							sqldata.argvalue = String.format("%1$s", min_numeric);
							valueLen = min_numeric.length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					}
				} else {
					// Same all-nines mask as the DECIMAL case, right-aligned this time. With an
					// empty input both give the same text, e.g. "999.99" for whole=3 and dec=2.
					String max_numeric = "";
					max_numeric = String.format("%1$" + (fld.getWhole() + fld.getDec() + 1) + "s", max_numeric).replace(' ',
							'9');
					char[] charArray = max_numeric.toCharArray();
					charArray[fld.getWhole()] = '.';
					max_numeric = new String(charArray);
					double max_dbl = Double.parseDouble(max_numeric);
					// A field length of 8 is compared as double; any other length is parsed as
					// float before it is compared with the double bound.
					if (fld.getLength() == 8) {
						if (Double.parseDouble((String) val) > max_dbl) {
							sqldata.argvalue = String.format("%1$s", max_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					} else {
						if (Float.parseFloat((String) val) > max_dbl) {
							sqldata.argvalue = String.format("%1$s", max_numeric);
							valueLen = sqldata.toString().length();
						} else {
							sqldata.argvalue = val;
							valueLen = sqldata.toString().length();
						}
					}
				}
			} else {
				// Quotes 1 and 2 pass the value unchanged and return datalen-1. Quotes 3 and 4
				// trim non-Unicode text and return the trimmed length. Any other quotes value
				// leaves "" but still returns datalen-1.
				switch (quotes) {
				case 1:
				case 2:
					sqldata.argvalue = val;
					break;
				case 3:
					sqldata.argvalue = val;
					// With quotes 3, a NUMERIC field of a NORMAL definition gets the trimmed text
					// stored. For other non-Unicode fields only the returned length follows the
					// trimmed text.
					if (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.NUMERIC.getValue()
							&& fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL) {
						sqldata.argvalue = ((String) sqldata.argvalue).trim();
					} else if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
						String val1 = ((String) val).trim();
						val = val1;
						l = ((String) val).length();
					}
					break;
				case 4:
					sqldata.argvalue = val;
					if (fld.getAttr() != (char) StorageAttribute_Class.StorageAttribute.UNICODE.getValue()) {
						String val1 = ((String) val).trim();
						val = val1;
						l = ((String) val).length();
					}
					break;
				default:
					// do nothing
				}
				valueLen = l;
			}
			break;
		}
		case SQL3TYPE_WSTR:
			// The Unicode string length is datalen-2 whatever quotes holds.
			valueLen = datalen - 2;
			switch (quotes) {
			case 1:
			case 3:
				sqldata.argvalue = val;
				break;
			case 2:
			case 4:
				sqldata.argvalue = val;
				break;
			default:
				// do nothing
			}

			break;
		case SQL3TYPE_DBTIMESTAMP:
			if (fld.getStorage() == Enums.FldStorage.DATE_STRING || fld.getStorage() == Enums.FldStorage.TIME_STRING) {
				sqldata.argvalue = val;
			}
			break;
		case SQL3TYPE_DBDATE:
			sqldata.argvalue = val;
			valueLen = datalen;
			break;

		case SQL3TYPE_DBTIME: {
			sqldata.argvalue = "";
			sql3Time((String) val, isMinRange, sqldata.toString(), datalen);
			// The length returned for a time field is fixed at 16 whatever the input.
			valueLen = 16;
			break;
		}
		case SQL3TYPE_BYTES: {
			// A numeric string on a non-NORMAL definition is sent as bytes in the platform default
			// charset, and the returned length stays 0.
			if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING
					&& fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL) {
				sqldata.argvalue = val.toString().getBytes();
			} else {
				valueLen = datalen;
				sqldata.argvalue = val;
			}
			break;
		}
		default:
			break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddValSqldata(): <<<<<");

		return valueLen;
	}

	/*
	 * sql3-get-full-name builds the full table name; only the given file name
	 * is used.
	 */
	public void sql3GetFullName(RefObject<String> fullName, int fullNameSize, DataSourceDefinition dbh,
			DatabaseDefinition dbDefinition, String fname) {

		fullName.argvalue = "";

		String fullNameValue = "";

		fullNameValue += fname;
		fullName.argvalue = fullNameValue;
	}

	public int sql3DuplicateApos(String stmt, int stmtSizeInChars, String val, int valLen, char dupliChar) {
		return 0;
	}

	public void sql3ConvertToFullate(String outDate, int outDateSize, String inDate, int len, boolean until) {
	}

	public void sql3ConvertToFullDate(String outDate, int outDateSize, String inDate, int len, boolean until) {

	}

	/**
	 * Extracts year, month and day from the given string (CCYYMMDD or YYMMDD)
	 * and stores them in outDate as CCYY-MM-DD.
	 * 
	 * @param inDate
	 * @param outDate
	 * @param len
	 */
	public final void sql3DateToInternal(String inDate, RefObject<String> outDate, int len) {
		String year;
		String month;
		String day;
		String century;

		Logger.getInstance().writeDevToLog("Sql3DateToInternal(): >>>>>");

		short start = 0;
		// len 8 means CCYYMMDD. Any other len means YYMMDD with a pivot: YY below 50 gives 20YY
		// (49 gives 2049), otherwise 19YY (50 gives 1950).
		if (len == 8) {
			// 4 digit year format
			year = inDate.substring(start, start +=  4);
		} else {
			// Advancing start by 2 makes the month read from index 2 in the short format and from
			// index 4 in the long one.
			int y = Integer.parseInt(inDate.substring(start, start +=  2));
			century = ((y < 50) ? "20" : "19");
			year = String.format("%1$s%2$s", century, inDate.substring(0, 2));
		}

		month = inDate.substring(start, start +=  2);
		day = inDate.substring(start, start +=  2);

		outDate.argvalue = String.format("%1$s-%2$s-%3$s", year, month, day);
		Logger.getInstance().writeDevToLog("Sql3DateToInternal(): <<<<<< %1$s", outDate.argvalue);
	}

	/**
	 * @param in_time
	 * @param outTime
	 */
	public final void sql3TimeToInternal(String in_time, RefObject<String> outTime) {
		String time, hour, minute, second;

		Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): >>>>>");

		// in_time must hold at least six digits, HHMMSS; "134501" gives "13:45:01". Shorter text
		// throws StringIndexOutOfBoundsException.
		hour = in_time.substring(0, 2);

		minute = in_time.substring(2, 4);

		second = in_time.substring(4, 6);

		time = String.format("%1$s:%2$s:%3$s", hour, minute, second);

		outTime.argvalue = time;
		Logger.getInstance().writeDevToLog("Sql3TimeToInternal(): <<<<<< %1$s", outTime.argvalue);
	}

	/**
	 * extract time from incoming string
	 * 
	 * @param inTime
	 * @param outTime
	 * @param outTimeLen
	 */
	public final void sql3TimepartToInternal(String inTime, RefObject<String> outTime, int outTimeLen) {
		String time, hour, min, sec;

		Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): >>>>>");

		hour = inTime.substring(0, 2);

		min = inTime.substring(2, 4);

		sec = inTime.substring(4, 6);

		time = String.format("%1$s:%2$s:%3$s", hour, min, sec);
		outTime.argvalue = time;
		Logger.getInstance().writeDevToLog("Sql3TimepartToInternal(): <<<<<< %1$s", outTime.argvalue);

	}

	/**
	 * Converts date text and optional time text to CCYY-MM-DDTHH:MM:SS; a
	 * missing time gives 00:00:00.
	 * 
	 * @param inDate
	 * @param inTime
	 * @param outDate
	 * @param len
	 */
	public final void sql3DateTimeToInternal(String inDate, String inTime, RefObject<String> outDate, int len) {
		String date;
		String time, hour, minute, second;
		String year, month, day;

		Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): >>>>>");

		short start = 0;
		// Same year rule as sql3DateToInternal: CCYYMMDD for len 8, else YYMMDD with 50 as the
		// century pivot.
		if (len == 8) {

			// 4 digit year format
			year = inDate.substring(start, start +=  4);
		} else {
			int y = Integer.parseInt(inDate.substring(0, 2));
			if (y < 50) {
				year = String.format("20%1$s", inDate.substring(0, 2));
			} else {
				year = String.format("19%1$s", inDate.substring(0, 2));
			}

			// This parses the two year digits a second time only to move start to index 2, so
			// month and day are read after them.
			Integer.parseInt(inDate.substring(start, start +=  2));
		}

		month = inDate.substring(start, start +=  2);
	

		day = inDate.substring(start, start +=  2);
		
		
		// A null inTime gives 00:00:00. Otherwise inTime must start with HHMMSS, and the result
		// has the form CCYY-MM-DDTHH:MM:SS.
		if (inTime  != null ) {
			hour = inTime.substring(0, 2);
			minute = inTime.substring(2, 4);
			second = inTime.substring(4, 6);

		}
		else {
			hour = "00";
			minute = "00";
			second = "00";
		}
		

		
		date = String.format("%1$s-%2$s-%3$sT", year, month, day);

		time = String.format("%1$s:%2$s:%3$s", hour, minute, second);
		date += time;

		outDate.argvalue = date;
		Logger.getInstance().writeDevToLog("Sql3DateTimeToInternal(): <<<<<< %1$s", outDate.argvalue);
	}

	/**
	 * @param inTime
	 * @param isMinRange
	 * @param outTime
	 * @param OutTimeLen
	 */
	public final void sql3Time(String inTime, boolean isMinRange, String outTime, long OutTimeLen) {

		short hh, mm, ss;

		Logger.getInstance().writeDevToLog("Sql3Time (): >>>>>");

		short start = 0;

		String hour = inTime.substring(start, start +=  2);
		String minute = inTime.substring(start, start +=  2);

		String second = inTime.substring(start, start +=  2);

		// Each pair must be digits; other text throws NumberFormatException.
		hh = Short.parseShort(hour);
		mm = Short.parseShort(minute);
		ss = Short.parseShort(second);

		// hour 99 is mapped to 23
		if (hh ==  99) {
			hh = 23;
		}

		if (isMinRange) {
			String.format("%2.2d:%2.2d:%2.2d.0000000", hh, mm, ss);
		} else {
			String.format("%2.2d:%2.2d:%2.2d.9999999", hh, mm, ss);
		}

		Logger.getInstance().writeDevToLog("Sql3Time (): <<<<<");
	}

	public final void sql3DBTime(String inTime, String outTime, int outTimeLen) {
	}

	public final void sql3ConvertToFullDatetime(String outDateTime, int outDateTimeSize, String inDate, int len,
			String inTime) {

	}

	/**
	 * @param inTime
	 * @param outTime
	 * @param outTimeSize
	 */
	public final void sql3ConvertToFullTime(String inTime, RefObject<String> outTime, int outTimeSize) {
		String hour, min, sec;

		Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): >>>>>");

		hour = inTime.substring(0, 2);

		min = inTime.substring(2, 4);

		sec = inTime.substring(4, 6);

		// The result keeps its single quotes and puts a colon before the milliseconds, e.g.
		// '13:45:01:000'.
		outTime.argvalue = String.format("'%1$s:%2$s:%3$s:000'", hour, min, sec);

		Logger.getInstance().writeDevToLog("Sql3ConvertToFullTime(): <<<<<< %1$s", outTime.argvalue);

	}

	public final void sql3ConvertToFullMgTime(String in_date, RefObject<String> outMgtime) {

		String hour, minute, seconds, mgtime = "";
		Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): >>>>>");

		hour = in_date.substring(0, 2);

		minute = in_date.substring(2, 4);

		seconds = in_date.substring(4, 6);

		mgtime += "{ts '2000 - 01 - 01 % %2.2s:%%2.2s:%%2.2s.000'}";
		mgtime = String.format(mgtime, hour, minute, seconds);

		outMgtime.argvalue = mgtime;
		Logger.getInstance().writeDevToLog("Sql3ConvertToFullMgTime(): <<<<<");

	}

	public final void Sql3AddFullDate(RefObject<String> stmt, String fullDate) {
		stmt.argvalue = "";
	}

	public final boolean Sql3CheckTableName(String fname) {
		boolean result = false;

		// Names of up to 260 chars are accepted and longer ones rejected; a null fname throws.
		if (fname.length() <= 260) {
			result = true;
		}
		return result;

	}

	/**
	 * Runs the full type lookup with throwaway holders and returns only the date type.
	 */
	public final SqliteEnums.DateType sql3DateType(DataSourceDefinition dbh, DBField fld) {
		RefObject<String> textType = new RefObject<String>(null);
		RefObject<Integer> sqlvarLen = new RefObject<Integer>(0);
		RefObject<SqliteEnums.Sql3Type> dataType = new RefObject<SqliteEnums.Sql3Type>(null);
		RefObject<SqliteEnums.DateType> dateType = new RefObject<SqliteEnums.DateType>(null);
		RefObject<String> dateTypeStr = new RefObject<String>(null);
		RefObject<SqliteEnums.TypeAffinity> typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(null);
		
		sql3GetType(dbh, fld, textType, sqlvarLen, dataType, dateType, dateTypeStr, false, false,
				typeAffinity);
		return dateType.argvalue;
	}

	// Copies the fetched data of every blob field of the current record into its GatewayBlob
	public final int sql3ReadAllBlobs(GatewayAdapterCursor dbCrsr) {

		// The cursor must already be registered in gatewayCursorTbl. Otherwise crsr holds null and
		// the first blob with a size above 0 throws.
		RefObject<GatewayCursor> crsr = new RefObject<GatewayCursor>(null);
		crsr.argvalue = gatewayCursorTbl.get(dbCrsr);

		Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): >>>>>");

		RefObject<Sql3Dbd> dbd = new RefObject<Sql3Dbd>(null);
		dbd.argvalue = dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition);

		int errorCode = 0;
		int blobIdx = 0;

		// For each field in table
		for (int fldNum = 0; fldNum < dbCrsr.getDefinition().getFieldsDefinition().size()
				&& errorCode == 0; fldNum++) {
			DBField fld =   (DBField) (dbCrsr.getDefinition().getFieldsDefinition().get(fldNum));
			// If it is BLOB field

			if (fld.isBlob()) {

				// Cast the field value to GatewayBlob (to get access on its size and data)
				GatewayBlob blobType = (GatewayBlob) (dbCrsr.getCurrentRecord().getValue(fldNum));

				// If size is 0 mark the field as null, else set the data
				if (blobType.BlobSize > 0) {
					Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): blob no : %1$s \n",blobIdx);
					// Blob data is taken from sqlVars at the field number, not at the blob
					// counter. blobIdx only feeds the log.
					blobType.Blob = (crsr.argvalue.output.sqlVars.get(fldNum).sqlData);
				} else {
					Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): size of blob not bigger then 0, null is return");
					// An empty blob is marked null at the field's own index in the cursor's null
					// indicators.
					crsr.argvalue.nullIndicator.set(fldNum,1);
				}
				blobIdx++;
			}
		}
		Logger.getInstance().writeDevToLog("Sql3ReadAllBlobs(): <<<<<");
		return errorCode;

	}

	/**
	 * Set field information for blob fields
	 */

	public final void sql3GetBlobType(DBField fld, RefObject<String> textType, RefObject<Integer> sqlVarLen,
			RefObject<SqliteEnums.Sql3Type> dataType, RefObject<SqliteEnums.DateType> dateType,
			RefObject<SqliteEnums.TypeAffinity> typeAffinity) {
		String dbType = fld.getDbType();

		// CLOB is tested before TEXT, so a CLOB column maps to STR even with Unicode blob storage.
		// equals is case-sensitive, and a null db type throws.
		if (dbType.equals("CLOB") || fld.getStorage() == Enums.FldStorage.ANSI_BLOB) {
			textType.argvalue = dbType;
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
		} else if (dbType.equals("TEXT") || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB) {
			textType.argvalue = dbType;
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
		} else {
			textType.argvalue = "BLOB";
			dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
			typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
		}
		// Blobs get no fixed SQL length, so 0 is always reported.
		sqlVarLen.argvalue =   0;
		dateType.argvalue =   SqliteEnums.DateType.NORMAL_TYPE;
		Logger.getInstance().writeDevToLog("Sql3GetBlobType(): mapping blob to %1$s len %2$s", textType.argvalue, sqlVarLen.argvalue);
	}

	public final int Sql3CountExtraPosFlds(GatewayAdapterCursor db_crsr) {
		return 0;
	}

	public final ArrayList<Integer> sql3MakeDbPosSegArray(GatewayAdapterCursor db_crsr) {
		return new ArrayList<Integer>();
	}

	public final void sql3BuildSqlRngs(GatewayAdapterCursor db_crsr, String stmt, int stmtSizeInChars) {

	}

	public final int sql3StmtBuildSqlRngs(GatewayAdapterCursor db_crsr, String stmt) {
		return 0;
	}

	public final ArrayList<Integer> sql3MakeDbPosSegArrayInJoin(DBJoinCursor dbJoinCrsr) {
		return new ArrayList<Integer>();
	}

	public final void sql3StmtBuildJoinCond(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars) {

	}

	public final void sql3BuildAllPrefixes(DBJoinCursor dbJoinCrsr) {

	}

	public final void sql3StmtBuildOuterJoin(DBJoinCursor dbJoinCrsr, String stmt, int stmtSizeInChars, boolean opt,
			boolean with_updlock) {

	}

	public final void SQL3SqldaExtraOutput(Sql3Sqlda sqlda, DBJoinCursor dbJoinCrsr) {
	}

	public final void sql3BuildDbhIdxInCrsr(DBJoinCursor dbJoinCrsr, int fields) {

	}
}
