package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

	// Gateway cursor of each adapter cursor
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();
	public String sql3PrefixBuf;
	public String statement;

	/*
	 * Add ranges to statement and return number of '?' in it
	 */
	public final int buildRangesStmt(GatewayAdapterCursor dbCrsr, boolean onlyLinks, int crsrHdl) {
		DBField fld;
		int cnt;
		char rangeFl;
		char datetimeRange;
		char timeRangeFl = 255;
		DataSourceDefinition dbh;
		String prefix;
		String name;
		String maxOrg;
		String literal;
		int len;
		boolean slctModified = false;
		RangeData slct_time = new RangeData();
		GatewayCursor crsr = null;
		RefObject<GatewayCursor> refObject1 = new RefObject<GatewayCursor>(crsr);
		
		refObject1.argvalue = gatewayCursorTbl.get(dbCrsr);
		
		crsr = refObject1.argvalue;

		dbh = dbCrsr.getDefinition().DataSourceDefinition;

		prefix = "";

		cnt = 0;

		Logger.getInstance().writeDevToLog("BuildRangesStmt(): >>>>> number = %1$s", dbCrsr.getRanges().size());
		statement = "";
		if(dbCrsr.getCursorType() == CursorType.JOIN)
			prefix = sql3PrefixBuf;
		for (int i = 0; i < dbCrsr.getRanges().size(); i++) {
			maxOrg = "";
			RangeData range = (RangeData)dbCrsr.getRanges().get(i); 

			if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0)
				SqlLogging.LogRngSlct(range);
			datetimeRange = '\u0001';

			fld = (DBField)dbCrsr.getDefinition().getFieldsDefinition().get(range.getFieldIndex());
	
			if (fld.getPartOfDateTime() != 0L) {
				if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
					datetimeRange = '\u0003';
				} else if (range.getDatetimeRangeIdx() != 0)
				{
					// Skip time field, if it not merge (i.e. part of date)
					if (fld.getStorage() != Enums.FldStorage.TIME_STRING) {
						continue;
					} else {
						boolean isTimeRange = false;
						for (int j = 0; j < dbCrsr.getRanges().size(); j++) {
							RangeData slctDate = (RangeData)dbCrsr.getRanges().get(j);
							
							DBField dateFld = (DBField)dbCrsr.getDefinition().getFieldsDefinition().get(slctDate.getFieldIndex());
									
							if (dateFld.getIsn() == fld.getPartOfDateTime()) {
								if ((slctDate.getMin().getType() == RangeType.RANGE_NO_VAL && slct_time.getMin().getType() == RangeType.RANGE_PARAM)
									|| (slctDate.getMax().getType() == RangeType.RANGE_NO_VAL && slct_time.getMax().getType() == RangeType.RANGE_PARAM)) {
									datetimeRange = '\u0002';
									isTimeRange = true;
									break;
								}
							}
						}
						if (!isTimeRange) {
							continue;
						}
					}
				} else {
					datetimeRange = '\u0002';
				}
			}

			int fldNum = sql3GetDbCrsrIndex(dbCrsr, fld);	

			if (((crsrHdl == -1) || (crsr.sourceDbh == null) || (crsr.sourceDbh.get(fldNum).intValue() == crsrHdl))) {

				if ((dbCrsr.getCursorType() == CursorType.JOIN)) {
					if (onlyLinks && (crsr.sourceDbh.get(fldNum).intValue() == 0)) {
						if (slctModified) {
							range.getMin().setType( RangeType.RANGE_MIN_MAX);
							range.getMax().setType( RangeType.RANGE_MIN_MAX);
						}
						// Ignore Join ranges, as built by user
						continue;

					}
					prefix += String.format("%1$s.", crsr.dbhPrefix.get(crsr.sourceDbh.get(fldNum).intValue()));
				}

				name = fld.getDbName();

				boolean dateFl = false;
				if (((fld.getStorage() == Enums.FldStorage.DATE_STRING) && (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)) || ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
					dateFl = true;

				    if ( fld.getPartOfDateTime() != 0L) {
					    literal = String.format("%1$s ", "DATETIME(?)");

					}
					else{
						datetimeRange = '\u0001';
						 
				        if (fld.getStorage() == Enums.FldStorage.TIME_STRING) {
				        	literal = String.format("%1$s ", "TIME(?)");

				        }
				        else{
				        	literal = String.format("%1$s ", "DATE(?)");

				        }
					}
				} else {
					literal = String.format("%1$s ", "?");

				}

				if (fld.getStorage() == Enums.FldStorage.NUMERIC_STRING && fld.getDataSourceDefinition() != Enums.DatabaseDefinitionType.NORMAL
						&& fld.getDbType().contains("BINARY")) {
					name = String.format("CAST(%1$s as TEXT)", name);
				}

				if (!DotNetToJavaStringHelper.isNullOrEmpty(statement)) {
					statement = String.format("%1$s AND ", statement);
				}

				len = fld.storageFldSize();

				if ((!(dbh.checkMask(DataSourceDefinition.DbhMask.BINARY_TABLE_MASK)) || (dbCrsr.getFieldIndex(fld) == 0))
						&& (fld.getAttr() == (char) StorageAttribute_Class.StorageAttribute.ALPHA.getValue()) && (range.getMax().getValue().getValue() != null)) {

					maxOrg = (String) range.getMax().getValue().getValue();
					sql3ChangeToMaxSortChar(maxOrg, len);
				}

				if (dateFl == true) {
					switch (datetimeRange) {
					case '\u0001':
						if ((range.getMax().getValue().getValue() != null) && (!range.getMax().getValue().getIsNull())
								&& ((range.getMax().getValue().getValue().toString().equals("99991231"))
										|| (((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (range.getMax().getValue().getValue().toString().equals("235959"))))))
							range.getMax().setDiscard( true);
						break;
					case '\u0003':
						if ((range.getMax().getValue().getValue() != null) && (range.getMax().isDiscard() == false) && (range.getMax().getValue().getIsNull() == false) && (range.getMax().getValue().getValue().toString().equals("99991231")))
							range.getMax().setDiscard(true);
						break;
					default:
						break;
					}
				}

				rangeFl = sql3GetFieldRangeType(dbCrsr, range, fld, dateFl, datetimeRange);

				if (slctModified) {
					range.getMin().setType( RangeType.RANGE_MIN_MAX);
					range.getMax().setType( RangeType.RANGE_MIN_MAX);
				}

				if (datetimeRange == '\u0003') {
					timeRangeFl = rangeFl;
					// merge the datetime range with the time range
					switch (rangeFl) {
					case '\u0001':
						switch (timeRangeFl) {
						case '\u0002':
						case '\u0003':
						case '\u0004':
							rangeFl = '\u0003';
							break;
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0002':
						switch (timeRangeFl) {
						case '\u0001':
						case '\u0003':
						case '\u0004':
							rangeFl = '\u0003';
							break;
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0003':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0004':
						switch (timeRangeFl) {
						case '\u0001':
						case '\u0002':
						case '\u0003':
						case '\b':
							rangeFl = '\u0003';
							break;
						case '\u0004':
						case '\u0005':
						case '\u0006':
						case '\u0007':
							rangeFl = timeRangeFl;
							break;
						default:
							break;
						}
						break;
					case '\u0006':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0007':
							rangeFl = '\u0005';
							break;
						default:
							break;
						}
						break;
					case '\u0007':
						switch (timeRangeFl) {
						case '\u0005':
						case '\u0006':
							rangeFl = '\u0005';
							break;
						default:
							break;
						}
						break;
					case '\b':
						rangeFl = timeRangeFl;
						break;
					default:
						break;
					}
				}

				switch (rangeFl) {
				case '\u0001':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s %2$s", ">=", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s >= %3$s", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
					case '\b':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						break;
					case '\u0002':
					case '\u0003':
					case '\u0004':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name, literal);
						cnt++;
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						break;
					default:
						break;
					}
					break;
				case '\u0002':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s %2$s", "<=", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s <= %3$s ", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement = statement + "(";
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s AND %2$s%3$s < %4$s) ", literal, prefix, name, literal);
						cnt++;
						break;
					case '\u0002':
					case '\b':
						statement += String.format("%1$s%2$s <= %3$s ", prefix, name, literal);
						break;
					case '\u0003':
					case '\u0004':
						statement += String.format("%1$s", "(");
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s AND %2$s%3$s <= %4$s) ", literal, prefix, name, literal);
						cnt++;
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("%1$s", "(");
						statement += String.format("%1$s%2$s ", prefix, name);
						statement += String.format("IS NULL AND %1$s%2$s < %3$s) ", prefix, name, literal);
						break;
					default:
						break;
					}
					break;
				case '\u0003':
					cnt++;
					cnt++;
					if (datetimeRange != '\u0003') {
						if (dateFl == true) {
							if (datetimeRange == '\u0001') {
								statement += String.format("(%1$s%2$s >= %3$s ", prefix, name, literal);
								statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, name, literal);
								break;
							}
							statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, name, literal, literal);
							break;
						}
						if (datetimeRange == '\u0002') {
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("BETWEEN %1$s AND %2$s ", literal, literal);
							break;
						}
						statement += String.format("%1$s%2$s BETWEEN %3$s AND %4$s ", prefix, name, literal, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						break;
					case '\u0002':
					case '\u0003':
					case '\u0004':
					case '\b':
						statement += String.format("(%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s <= %3$s) ", prefix, name, literal);
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						cnt--;
						break;
					default:
						break;
					}
					break;
				case '\u0004':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("= %1$s", literal);
						break;
					}
					if (datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s = %3$s ", prefix, name, literal);
						break;
					}
					switch (timeRangeFl) {
					case '\u0001':
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						cnt++;
						break;
					case '\u0002':
					case '\u0003':
						statement += String.format("(%1$s%2$s >= %3$s? ", prefix, name, literal);
						statement += String.format("AND %1$s%2$s < %3$s) ", prefix, name, literal);
						cnt++;
						break;
					case '\u0004':
					case '\b':
						statement += String.format("%1$s%2$s = %3$s ", prefix, name, literal);
						break;
					case '\u0005':
					case '\u0006':
					case '\u0007':
						statement += String.format("(%1$s%2$s >= %3$s AND ", prefix, name, literal);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("%1$s", " IS NULL) ");
						break;
					default:
						break;
					}
					break;
				case '\u0005':
					statement += String.format("%1$s%2$s IS NULL ", prefix, name);
					break;
				case '\u0006':
					cnt++;
					if (datetimeRange == '\u0002') {
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format(" >= %1$s ", literal);
					} else {
						statement += String.format("%1$s%2$s >= %3$s ", prefix, name, literal);
					}
					statement += String.format("AND %1$s%2$s IS NULL ", prefix, name);
					break;
				case '\u0007':
					cnt++;
					if (dateFl == true && datetimeRange == '\u0001') {
						statement += String.format("%1$s%2$s IS NULL AND %3$s < %4$s ", prefix, name, name, literal);
						break;
					}
					if (datetimeRange == '\u0002') {
						statement += String.format("%1$s%2$s IS NULL AND ", prefix, name);
						statement += String.format("TIME(%s%s)", prefix, name);
						statement += String.format("<= %1$s", literal);
						break;
					}
					statement += String.format("%1$s%2$s IS NULL AND %3$s <= %4$s ", prefix, name, name, literal);
					break;
				case '\b':
					if (datetimeRange == '\u0003') {
						cnt++;
						switch (timeRangeFl) {
						case '\u0001':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s ", literal);
							break;
						case '\u0002':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s ", literal);
							break;
						case '\u0003':
							statement += String.format("%1$s", "(");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s AND ", literal);
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s) ", literal);
							cnt++;
							break;
						case '\u0004':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" = %1$s ", literal);
							break;
						case '\u0005':
							statement += String.format("%1$s%2$s IS NULL ", prefix, name);
							cnt--;
							break;
						case '\u0006':
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" >= %1$s AND ", literal);
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("%1$s", " IS NULL ");
							break;
						case '\u0007':
							statement += String.format("%1$s", "(");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format("%1$s", " IS NULL AND ");
							statement += String.format("TIME(%s%s)", prefix, name);
							statement += String.format(" <= %1$s) ", literal);
							break;
						default:
							break;
						}
						break;
					}
					// Don't add range to statement, drop the trailing AND
					if (statement.endsWith("AND ")) {
						statement = new StringBuilder(statement).delete(statement.length() - 4, statement.length()).toString();
					}
					break;
				default:
					break;
				}
				if (!DotNetToJavaStringHelper.isNullOrEmpty(maxOrg)) {
					range.getMax().getValue().setValue(maxOrg);
				}
			}
		}
		Logger.getInstance().writeDevToLog("BuildRangesStmt(): <<<<< %1$s", statement);

		return cnt;
	}
}
