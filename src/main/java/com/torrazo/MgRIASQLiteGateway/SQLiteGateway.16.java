package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DateType;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.SQLiteErrorCode;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.Sql3Type;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.TypeAffinity;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums.FldStorage;
import com.torrazo.util.Logger;
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

	// Error code of the last server operation
	public long serverErrCode;

	// Database definitions per data source
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();

	// Open connections by database name
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	// Low-level SQLite access
	public SqLiteLow sqliteLow = new SqLiteLow(this);

	/**
	 * Binds the updated field values of the current record into sqlda and runs the insert.
	 * uniqueKey is reset to 0 and set only for an updated MAGICKEY field.
	 */
	public final int sql3InsertValuesAndExec(GatewayAdapterCursor dbCrsr, Sql3Stmt pSQL3Stmt, Sql3Sqlda sqlda, RefObject<Long> uniqueKey) {
		boolean isIdentity = false;
		int retVal;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3SqlVar sqlvar;
		Sql3Dbd sql3Dbd = null;
		Sql3Connection sql3Connection;
		String date = "";
		int noOfUpdatedRecords = 0;
		short varIdx = 0;
		DBField fld, dateTimeFld;
		GatewayBlob realBlob;

		uniqueKey.argvalue = 0L;

		sql3Dbd = dbdTbl.get(dbh);

		Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): >>>>>");

		sql3Connection = connectionTbl.get(sql3Dbd.databaseName);

		for (int idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			fld = dbCrsr.getDefinition().getFieldsDefinition().get(idx);
			// The time half of a date-time pair is skipped here and written together with its date
			// field.
			if (fld.getStorage() == FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0L)
				continue;
			// INTEGER PRIMARY KEY fields are never bound; SQLite assigns their value, and the flag
			// turns success into FILTER_AFTER_INSERT.
			if ((sql3CheckDbtype(dbh, fld, "INTEGER PRIMARY KEY")))
				isIdentity = true;
			else if (dbCrsr.getDefinition().getIsFieldUpdated().get(idx)) {

				// TIMESTAMP fields are skipped before a slot is taken, so they have no binding.
				if ((sql3CheckDbtype(dbh, fld, "TIMESTAMP")))
					continue;

				// Add data to the bindings
				sqlvar = sqlda.sqlVars.get(varIdx++);

				if (sql3FieldInfoFlag(dbh, fld, "MAGICKEY")) {
					// Get a unique key instead of the value
					uniqueKey.argvalue = sql3GetUniqueKey();
					// The sqlvar keeps its previous data; with several MAGICKEY fields only the
					// last key stays in uniqueKey.
					continue;
				}

				// If field value is null, continue without check actual value
				if (dbCrsr.getCurrentRecord().isNull(idx))
					continue;

				// && binds tighter than ||: a date string not mapped to SQL char, or a time string
				// mapped to a date.
				if (fld.getStorage() == FldStorage.DATE_STRING && sql3DateType(dbh, fld) != DateType.DATE_TO_SQLCHAR || fld.getStorage() == FldStorage.TIME_STRING && sql3DateType(dbh, fld) == DateType.DATE_TO_DATE) {
					if (fld.getPartOfDateTime() != 0) {
						// find date time relation
						int j;
						// Finds the field whose isn equals partOfDateTime; j is then read as that
						// field's index in the current record.
						for (j = 0; j < dbCrsr.getDefinition().getFieldsDefinition().size(); j++) {
							dateTimeFld = dbh.Fields.get(dbCrsr.getDefinition().getFieldsDefinition().get(j).getIndexInRecord());
							if (dateTimeFld.getIsn() == fld.getPartOfDateTime())
								break;
						}
						RefObject<String> tempRef_date = new RefObject<String>(date);
						sql3DateTimeToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), (String) dbCrsr.getCurrentRecord().getValue(j), tempRef_date, fld.getLength());
						date = tempRef_date.argvalue;
					} else if (fld.getStorage() == FldStorage.TIME_STRING) {
						RefObject<String> tempRef_date2 = new RefObject<String>(date);
						sql3TimeToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), tempRef_date2);
						date = tempRef_date2.argvalue;
					} else {
						RefObject<String> tempRef_date3 = new RefObject<String>(date);
						sql3DateToInternal((String) dbCrsr.getCurrentRecord().getValue(idx), tempRef_date3, fld.getLength());
						date = tempRef_date3.argvalue;
					}

					sqlvar.sqlData = date;
				} else {
					if (fld.isBlob()) {
						realBlob = ((GatewayBlob) dbCrsr.getCurrentRecord().getValue(idx));
						sqlvar.sqlData = realBlob.Blob;
					} else {
						boolean is_min_range = false;
						if (sqlvar.sqlType == Sql3Type.SQL3TYPE_DBTIME)
							is_min_range = true;
						RefObject<Object> tempRef_sqlData = new RefObject<Object>(sqlvar.sqlData);
						sql3AddValSqldata(tempRef_sqlData, sqlvar.sqlLen, sqlvar.sqlType, sqlvar.sqlLen, fld, dbCrsr.getCurrentRecord().getValue(idx).toString(), 3, is_min_range);
						sqlvar.sqlData = tempRef_sqlData.argvalue;
					}
				}
			}
		}

		// Cleared before execution so the code reflects only this insert.
		serverErrCode = 0;

		RefObject<Integer> tempRef_noOfUpdatedRecords = new RefObject<Integer>(noOfUpdatedRecords);
		retVal = sqliteLow.libExecuteWithParamsForInsert(sqlda, pSQL3Stmt, connectionTbl.get(sql3Dbd.databaseName), tempRef_noOfUpdatedRecords, true);
		noOfUpdatedRecords = tempRef_noOfUpdatedRecords.argvalue;

		if (retVal != SQLiteErrorCode.Ok.getValue()) {
			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): sqlite3_step() FAILED");
			sqliteLow.libErrorhandler(sql3Connection);
		} else {
			if (isIdentity && retVal == SQLiteErrorCode.Ok.getValue())
				retVal = GatewayErrorCode.FILTER_AFTER_INSERT.getValue();

			Logger.getInstance().writeDevToLog("Sql3InsertValuesAndExec(): <<<<<");
		}

		return (retVal);
	}

	/**
	 * Appends val to stmt as an SQL literal of the given type. For strings, qoutes 1 quotes, 3
	 * trims and quotes, 2 appends as is, 4 trims; any other value appends nothing.
	 */
	public final void sql3AddVal(RefObject<String> stmt, DataSourceDefinition dbh, Sql3Type datatype, DBField fld, String val, int qoutes, String time_val) {
		String type = null;
		int sqlvar_len = 0;
		String dateStr;
		char tinyVal;
		DateType date_type = DateType.NORMAL_TYPE;
		String tmp_date;
		String str_date = "";
		String to_db_type, max_numeric;
		double max_val_for_digits = 0;
		double tmp_D;
		String dataTypeString = null;
		TypeAffinity typeAffinity = null;

		Logger.getInstance().writeDevToLog("Sql3AddVal(): >>>>>");

		if (fld != null) {
			// Length in characters, for the log only: unicode halves the byte size and zstrings
			// drop the terminator, so a 22-byte unicode zstring gives 10.
			long len = fld.storageFldSize();
			if (fld.isUnicode())
				len = len / 2;
			if (fld.getStorage() == FldStorage.ALPHA_ZSTRING || fld.getStorage() == FldStorage.UNICODE_ZSTRING)
				len--;
			// Type and date_type are derived only for SQL3TYPE_EMPTY; otherwise date_type stays
			// NORMAL_TYPE.
			if (datatype == Sql3Type.SQL3TYPE_EMPTY) {
				RefObject<String> tempRef_type = new RefObject<String>(type);
				RefObject<Integer> tempRef_sqlvar_len = new RefObject<Integer>(sqlvar_len);
				RefObject<Sql3Type> tempRef_datatype = new RefObject<Sql3Type>(datatype);
				RefObject<DateType> tempRef_date_type = new RefObject<DateType>(date_type);
				RefObject<String> tempRef_dataTypeString = new RefObject<String>(dataTypeString);
				RefObject<TypeAffinity> tempRef_typeAffinity = new RefObject<TypeAffinity>(typeAffinity);
				sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvar_len, tempRef_datatype, tempRef_date_type, tempRef_dataTypeString, false, false, tempRef_typeAffinity);
				type = tempRef_type.argvalue;
				sqlvar_len = tempRef_sqlvar_len.argvalue;
				datatype = tempRef_datatype.argvalue;
				date_type = tempRef_date_type.argvalue;
				dataTypeString = tempRef_dataTypeString.argvalue;
				typeAffinity = tempRef_typeAffinity.argvalue;
			}
			Logger.getInstance().writeDevToLog("Sql3AddVal(): SQL3 type field = %1$s, field length = %2$s, datatype - %3$s", fld.getIsn(), len, datatype);
		}

		switch (datatype) {
			case SQL3TYPE_STR:
				if (qoutes == 1 || qoutes == 3) {
					if (qoutes == 3)
						val = val.trim();
					to_db_type = fld.getDbType();
					if (!DotNetToJavaStringHelper.isNullOrEmpty(to_db_type)) {
						to_db_type.toUpperCase();
					}

					stmt.argvalue += "'";
					// quotes inside the literal are doubled
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				} else if (qoutes == 2 || qoutes == 4) {
					if (qoutes == 4)
						val = val.trim();
					stmt.argvalue += val;
					stmt.argvalue += "";
				}
				break;
			case SQL3TYPE_R4:
				stmt.argvalue += Float.parseFloat(val);
				break;
			case SQL3TYPE_I2:
				// Throws NumberFormatException outside -32768..32767.
				stmt.argvalue += (int) Short.parseShort(val);
				break;
			case SQL3TYPE_I4:
				stmt.argvalue += Long.parseLong(val);
				break;
			case SQL3TYPE_R8: 
				double dbl = Double.parseDouble(val);
				String db_type = fld.getDbType();
				// Check if this is a field of 'NUMERIC' in RDBMS
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type)) {
					db_type = db_type.toUpperCase();
					if (db_type.contains("NUMERIC") || db_type.contains("DECIMAL")) {
						// With whole=3 and dec=2 this gives 999 + 0.9 + 0.09 = 999.99; only the
						// upper bound is clamped.
						for (int i = 0; i < fld.getWhole(); i++) {
							max_val_for_digits *= 10;
							max_val_for_digits += 9;
						}
						tmp_D = 10;
						for (int j = 0; j < fld.getDec(); j++) {
							max_val_for_digits += 9 / tmp_D;
							tmp_D *= 10;
						}
						if (dbl > max_val_for_digits)
							dbl = max_val_for_digits;
					}
				}
				stmt.argvalue += dbl;
				break;
			case SQL3TYPE_DECIMAL:
			case SQL3TYPE_NUMERIC:
				String numeric = val;
				numeric = numeric.trim();
				db_type = fld.getDbType();
				// Check if this is a field of 'NUMERIC' in RDBMS
				if (!DotNetToJavaStringHelper.isNullOrEmpty(db_type)) {
					db_type = db_type.toUpperCase();
					if (db_type.contains("NUMERIC") || db_type.contains("DECIMAL")) {
						max_numeric = "";
						// Largest value of the field: nines with '.' at index 'fld.getWhole()'
						char[] neCha = DotNetToJavaStringHelper.padRight(max_numeric, fld.getWhole() + fld.getDec() + 1, '9').toCharArray();
						neCha[fld.getWhole()] = '.';
						max_numeric = new String(neCha);

						// The comparison is on the text, not numeric; with no decimals the length
						// test also clamps longer text.
						if (numeric.compareTo(max_numeric) > 0 || (fld.getDec() == 0 && numeric.length() > max_numeric.length()))
							numeric = max_numeric;
					}
				}
				stmt.argvalue += numeric;
				break;
			case SQL3TYPE_UI1: // char
				// Only the first character is used; an empty val throws.
				tinyVal = val.charAt(0);
				stmt.argvalue += tinyVal;
				break;
			case SQL3TYPE_WSTR:
			case SQL3TYPE_BSTR:
				if (qoutes == 1 || qoutes == 3) {
					if (qoutes == 3)
						val = val.trim();
					stmt.argvalue += "'";
					// quotes inside the literal are doubled
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				} else if (qoutes == 2 || qoutes == 4) {
					if (qoutes == 4)
						val = val.trim();
					stmt.argvalue += val;
					stmt.argvalue += "";
				}
				break;
			case SQL3TYPE_DBTIMESTAMP:
				if (fld.getStorage() == FldStorage.DATE_STRING) {
					if (fld.getPartOfDateTime() != -1) {
						RefObject<String> tempRef_str_date = new RefObject<String>(str_date);
						// str_date is empty here, so the length passed is 0; date-time parts are
						// cracked to 19 characters.
						sqliteLow.libDateCrack(val, tempRef_str_date, str_date.length(), 19, time_val);
						str_date = tempRef_str_date.argvalue;
					} else {
						RefObject<String> tempRef_str_date2 = new RefObject<String>(str_date);
						sqliteLow.libDateCrack(val, tempRef_str_date2, str_date.length(), fld.storageFldSize(), time_val);
						str_date = tempRef_str_date2.argvalue;
					}
					// The substrings expect year at 0-3, month 5-6, day 8-9, hour 11-12, minute
					// 14-15 and second 17-18.
					if (date_type != DateType.DATE_TO_SQLCHAR && time_val == null) {
						if (fld.getPartOfDateTime() == -1)
							tmp_date = String.format("'%1$s-%2$s-%3$s'", str_date.substring(0, 4), str_date.substring(5, 7),
									str_date.substring(8, 10));
						else
							tmp_date = String.format("'%1$s-%2$s-%3$s %4$s:%5$s:%6$s'", str_date.substring(0, 4), str_date.substring(5, 7),
									str_date.substring(8, 10), str_date.substring(11, 13), str_date.substring(14, 16),
									str_date.substring(17, 19));
						stmt.argvalue += tmp_date;
					} else {
						stmt.argvalue += "'";
						stmt.argvalue += (str_date != null ? str_date.replace("'", "''") : str_date);
						stmt.argvalue += "'";
					}
				} else if (fld.getStorage() == FldStorage.TIME_STRING) {
					RefObject<String> tempRef_str_date3 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date3, str_date.length(), 19, time_val);
					str_date = tempRef_str_date3.argvalue;
					// A time alone gets a fixed date part so it forms a full timestamp.
					tmp_date = String.format("'2000-01-01 %1$s:%2$s:%3$s'", str_date.substring(11, 13),
							str_date.substring(14, 16), str_date.substring(17, 19));
					stmt.argvalue += tmp_date;
				} else {
					stmt.argvalue += "'";
					stmt.argvalue += (val != null ? val.replace("'", "''") : val);
					stmt.argvalue += "'";
				}
				break;
			case SQL3TYPE_DBDATE:
				// For other storages nothing is appended.
				if (fld.getStorage() == FldStorage.DATE_STRING) {
					RefObject<String> tempRef_str_date4 = new RefObject<String>(str_date);
					sqliteLow.libDateCrack(val, tempRef_str_date4, str_date.length(), 10, time_val);
					dateStr = tempRef_str_date4.argvalue;
					tmp_date = String.format("'%1$s-%2$s-%3$s'", dateStr.substring(0, 4), dateStr.substring(5, 7),
							dateStr.substring(8, 10));
					stmt.argvalue += tmp_date;
				}
				break;
			case SQL3TYPE_DBTIME:
				if (fld.getStorage() == FldStorage.TIME_STRING) {
					stmt.argvalue += String.format("'%1$s'", (val != null ? val.replace("'", "''") : val));
				}
				break;
			case SQL3TYPE_ROWID:
				// rowid must fit in an int.
				int rowid = Integer.parseInt(val);

				stmt.argvalue += rowid;
				break;
			case SQL3TYPE_BOOL:
				// Only "1" becomes true; any other text becomes false.
				stmt.argvalue += val.equals("1") ? "true" : "false";
				break;
			default:
				break;
		}

		Logger.getInstance().writeDevToLog("Sql3AddVal(): <<<<<");
	}

}
