package com.torrazo.MgRIASQLiteGateway;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gateway state is kept per data source definition in dbdTbl and per adapter cursor in
 * gatewayCursorTbl; the methods here look both up and expect them to be present.
 */
public class SQLiteGateway implements ISQLGateway {
	/// <summary>
	/// Datasource connection handle to dbd map
	/// </summary>
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	/// <summary>
	/// Main cursor to Sql3GatewayCurosr map.
	/// </summary>
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	/**
	 Builds the DB position buffer from the current record data.

	 @param dbPos		- new position
	 @param dbCrsr		- SQL connection
	 @param magicKey	- value used for fields flagged as MAGICKEY
	 @param isInsert	- true when the position is built for an insert

	 \section Comments
	 \arg
	 1. Only fields with differential update flag ON are used for BUILD POSITION and for SQL stmt creation.
	 2. The work after field is found is done by the following functions:
	 a. 'sql3MakeDbpoSegArray' - to create an array which tells where each position key segment
	 takes its value from.
	 b. 'prepare dbpos buffer' - NULL/not NULL
	 if field is NULL put NULL in dbpos buf
	 else put it in dbpos buf.

	 **/
	public void sql3DbposBuildFromBuf(DbPos dbPos, GatewayAdapterCursor dbCrsr, long magicKey, boolean isInsert) {
		int psize = 0;
		Sql3Dbd _dbd = null;
		GatewayCursor cursor = null; // pointer to cursor of right cursor id
		Object buf = null;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		String type = ""; // pointer to value to be compared
		SqliteEnums.DateType dateType = null;
		int sqlvarLen = 0; // sqlvar buffer length
		SqliteEnums.Sql3Type dataType = null; // data type for search, insert and delete SQL stmt
		String dateInfo = ""; // date in internal format

		String dataTypeStr = "";
		SqliteEnums.TypeAffinity typeAffinity = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;

		Logger.getInstance().writeDevToLog("DbposBuildFromBuf(): >>>>>");

		// Main cursor connection handle
		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		// dbCrsr must already be registered in gatewayCursorTbl, or the first cursor dereference
		// fails.
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;

		// Dbd for cursor connection handle
		RefObject<Sql3Dbd> tempRef__dbd = new RefObject<Sql3Dbd>(_dbd);
		tempRef__dbd.argvalue = dbdTbl.get(dbh);
		_dbd = tempRef__dbd.argvalue;

		byte[] dbPosBuf = cursor.dbPosBuf;

		// With no position key nothing is built and dbPos is left unchanged.
		if (cursor.posKey != null) {
			// we should build key buf from actual data
			if (_dbd.isView) {
				DBKey posKey = cursor.posKey;

				// keyArray maps each segment index j to a value index and must exist before the
				// loop.
				if (cursor.keyArray == null)
					sql3MakeDbpoSegArray(dbCrsr);

				for (int j = 0; j < posKey.Segments.size(); ++j) {
					DBSegment seg = posKey.Segments.get(j);
					DBField fld = seg.getField();
					boolean dbCrsrField = false;

					if (sql3IsDbCrsrField(dbCrsr, fld)) { // If field is taken from dbCrsr (vbuf)
						dbCrsrField = true;

						// For a dbCrsr field with the differential update flag on, outside an
						// insert, only the SQL type information is fetched and buf is not
						// refreshed; otherwise the value is read from the current record at its
						// keyArray index.
						if ((Boolean) dbCrsr.getDefinition().getDifferentialUpdate().get(cursor.keyArray.get(j))
								&& !isInsert) {// if field is a part of
							// SQl stmt

							// get type to build SQL stmt
							RefObject<String> tempRef_type = new RefObject<String>(type);
							RefObject<Integer> tempRef_sqlvarLen = new RefObject<Integer>(sqlvarLen);
							RefObject<SqliteEnums.Sql3Type> tempRef_dataType = new RefObject<SqliteEnums.Sql3Type>(
									dataType);
							RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<SqliteEnums.DateType>(dateType);
							RefObject<String> tempRef_dataTypeStr = new RefObject<String>(dataTypeStr);
							RefObject<SqliteEnums.TypeAffinity> tempRef_typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(
									typeAffinity);

							sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvarLen, tempRef_dataType, tempRef_dateType,
									tempRef_dataTypeStr, false, true, tempRef_typeAffinity);
							type = tempRef_type.argvalue;
							sqlvarLen = tempRef_sqlvarLen.argvalue;
							dataType = tempRef_dataType.argvalue;
							dateType = tempRef_dateType.argvalue;
							dataTypeStr = tempRef_dataTypeStr.argvalue;
							typeAffinity = tempRef_typeAffinity.argvalue;
						} else
							buf = dbCrsr.getCurrentRecord().getValue(cursor.keyArray.get(j));

					} else
						buf = cursor.output.sqlVars.get(cursor.keyArray.get(j)).sqlData; // field is part of a dbpos
																							// but it's not a part of
																							// dbCrsr

					if ((seg.getField() == _dbd.identityFld) && isInsert) {
						// Call to get identity before we insert it to the DB
						sql3GetNewIdentity(dbCrsr, (String) buf, seg.getField(), seg.getField().getLength());
					}

					// The values are parsed only at DEVELOPMENT log level, so a non-numeric buf in
					// a number field fails only then.
					if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
						// print information about dbpos buf
						Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): using field %1$s",
								dbCrsr.getFieldIndex(seg.getField()));

						if (fld.isNumber()) {
							if (fld.storageFldSize() == 2) {
								short shortVal = Short.parseShort(buf.toString());

								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", shortVal);
							} else {
								long longVal = Long.parseLong(buf.toString());
								Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", longVal);
							}
						} else {
							Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): data = %1$s", buf);
						}
					}

					short slen;
					// Only dbCrsr fields are checked for NULL; values taken from output sqlvars
					// are always written as non-NULL entries.
					if (dbCrsrField && dbCrsr.getCurrentRecord().isNull(cursor.keyArray.get(j))) { // NULL
						// Each dbpos entry is a 2-byte little-endian length followed by the data;
						// a NULL entry is a zero length with no data, so psize advances by 2 only.
						slen = 0;

						ByteBuffer bufSLen = ByteBuffer.allocate(2);
						bufSLen.order(ByteOrder.LITTLE_ENDIAN);
						copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
						psize += 2;

						Logger.getInstance().writeDevToLog(
								"SQL3DbposBuildFromBuf(): NULL dbpos field %1$s, slen = %2$s, psize = %3$s",
								cursor.keyArray.get(j), slen, psize);
					} else { // NON NULL
						if (!fld.isDefaultStorage())
							slen = (short) seg.getField().getLength();
						else
							slen = (short) fld.getLength();

						if ((fld.getStorage() == Enums.FldStorage.DATE_STRING) // is DB date &&
								// date saved in local
								// format
								&& (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR)
								|| (fld.getStorage() == Enums.FldStorage.TIME_STRING) // is DB time &&
																						// time saved in
																						// local format
										&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
							if (fld.getPartOfDateTime() > 0 // is part of DB datetime
									|| ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) // is DB datetime
							{
								// Datetime fields always get 19 bytes and date-only fields 10,
								// whatever the field length.
								slen = 19;
							} else {
								slen = 10;
							}
							if (fld.getStorage() == Enums.FldStorage.DATE_STRING) {
								RefObject<String> tempRef_dateInfo = new RefObject<String>(dateInfo);
								sql3DateToInternal((String) buf, tempRef_dateInfo, fld.getLength());
								dateInfo = tempRef_dateInfo.argvalue;
							} else {
								RefObject<String> tempRef_dateInfo2 = new RefObject<String>(dateInfo);
								sql3TimeToInternal((String) buf, tempRef_dateInfo2);
								dateInfo = tempRef_dateInfo2.argvalue;
							}

							String buf1 = dateInfo;

							// Put length
							ByteBuffer bufSLen = ByteBuffer.allocate(2);
							bufSLen.order(ByteOrder.LITTLE_ENDIAN);
							copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
							psize += 2;

							// Put date
							byte[] val = convertBytes(dateInfo);
							// psize is not advanced past the date here; the shared step after the
							// branches adds slen.
							copyBytes(val, dbPosBuf, psize);

							buf = buf1;
						} else if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) // is DB time &&
																						// time
								// saved in time format
								&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)) {
							RefObject<String> tempRef_dateInfo3 = new RefObject<String>(dateInfo);
							sql3DateToInternal((String) buf, tempRef_dateInfo3, fld.getLength());
							dateInfo = tempRef_dateInfo3.argvalue;
							slen = 19;

							// Put length
							ByteBuffer bufSLen = ByteBuffer.allocate(2);
							bufSLen.order(ByteOrder.LITTLE_ENDIAN);
							copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
							psize += 2;

							// Put date
							byte[] val = convertBytes(dateInfo);
							copyBytes(val, dbPosBuf, psize);
						} else {
							if (fld.getStorage() == Enums.FldStorage.ALPHA_LSTRING) {
								// The extra byte widens the entry, e.g. length 10 gives 2 + 11 =
								// 13 bytes of psize.
								slen += 1; // For the NULL TERMINATOR
							}

							// Put length
							byte[] val = convertBytes(slen);
							// Unlike the other branches, this length is written through
							// convertBytes rather than an explicit little-endian buffer.
							copyBytes(val, dbPosBuf, psize);
							psize += 2;

							// Put buffer
							if (sql3FieldInfoFlag(dbh, seg.getField(), "MAGICKEY")) {
								val = convertBytes(magicKey);
								copyBytes(val, dbPosBuf, psize);
							} else {
								val = convertBytes(buf);
								copyBytes(val, dbPosBuf, psize);
							}
						}

						// Entries have a fixed width of slen, whether the copied data is shorter
						// or not, so later segments land at predictable offsets.
						psize += slen;

						Logger.getInstance()
								.writeDevToLog(
										"SQL3DbposBuildFromBuf(): NON NULL dbpos field %1$s, slen = %2$s, psize = %3$s",
										cursor.keyArray.get(j), slen, psize);
					}
				}

				if (isInsert && cursor.cInsert != 9999) {
				}

				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): Setting Dbpos,length - %1$s", psize);

				// The whole cursor buffer is handed over, not just the psize bytes written.
				dbPos.set(dbPosBuf);
			} else
				Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): THIS MESSAGE SHOULD NOT BE PRINTED");
		}

		Logger.getInstance().writeDevToLog("SQL3DbposBuildFromBuf(): <<<<<");
	}

	/**
	 boolean buildDbPos(DbPos dbPos, GatewayAdapterCursor dbCrsr, Sql3Sqlda sqlda)

	 @param dbPos		- new position
	 @param dbCrsr		- SQL connection
	 @param sqlda			- returned data from SQL drivers

	 @return value 			- True if dbpos is NULL , False otherwise
	 */
	public final boolean buildDbPos(DbPos dbPos, GatewayAdapterCursor dbCrsr, Sql3Sqlda sqlda) {

		// Stays true until a non-NULL segment or a rowid has been written.
		boolean isPosNull = true;
		GatewayCursor cursor = null; // pointer to cursor of right cursor id
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		Sql3Dbd _dbd = null;
		byte[] dbPosBuf;
		int sql3RowId = 0;
		int j;
		int psize = 0;
		ArrayList<Sql3SqlVar> sqlvar = sqlda.sqlVars;

		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;
		RefObject<Sql3Dbd> tempRef__dbd = new RefObject<Sql3Dbd>(_dbd);
		tempRef__dbd.argvalue = dbdTbl.get(dbh);
		_dbd = tempRef__dbd.argvalue;

		dbPosBuf = cursor.dbPosBuf;

		Logger.getInstance().writeDevToLog("BuildDbPos(): >>>>>");

		if (_dbd.isView) {
			DBKey posKey = cursor.posKey; // dynamic pointer to cursor's mg key
			// Load new position into cursor
			for (j = 0; j < posKey.Segments.size(); j++) // loop for all segments of posKey
			{
				DBSegment seg = posKey.Segments.get(j);
				DBField fld = seg.getField();

				if (Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0) {
					Logger.getInstance().writeDevToLog("BuildDbPos(): using sqlvar[%1$s]", cursor.keyArray.get(j));

					if (fld.isNumber()) {
						if (fld.storageFldSize() == 2) {

							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									Short.parseShort(sqlvar.get(cursor.keyArray.get(j)).sqlData.toString()));
						} else if (fld.storageFldSize() == 4) {
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									Long.parseLong(sqlvar.get(cursor.keyArray.get(j)).sqlData.toString()));
						} else {
							Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
									sqlvar.get(cursor.keyArray.get(j)).sqlName,
									sqlvar.get(cursor.keyArray.get(j)).sqlData.toString());
						}
					} else {
						Logger.getInstance().writeDevToLog("BuildDbPos(): field = %1$s, data = %2$s",
								sqlvar.get(cursor.keyArray.get(j)).sqlName,
								sqlvar.get(cursor.keyArray.get(j)).sqlData.toString());
					}
				}
				short slen;
				// A nullIndicator of 1 marks a NULL column.
				if (sqlvar.get(cursor.keyArray.get(j)).nullIndicator == 1) // place NULL value in dbpos
				{
					slen = 0;

					// Copy length
					ByteBuffer bufSLen = ByteBuffer.allocate(2);
					bufSLen.order(ByteOrder.LITTLE_ENDIAN);
					copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
					psize += 2;

					Logger.getInstance().writeDevToLog("BuildDbPos(): NULL dbpos field %1$s, slen = %2$s",
							dbCrsr.getFieldIndex(seg.getField()), slen);
				} else {

					isPosNull = false;
					if (!fld.isDefaultStorage()) {
						slen = (short) seg.getField().getLength();
					} else {
						slen = (short) fld.getLength();
					}

					if (((fld.getStorage() == Enums.FldStorage.DATE_STRING)
							&& (sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR))
							|| ((fld.getStorage() == Enums.FldStorage.TIME_STRING)
									&& (sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE))) {
						if (fld.getPartOfDateTime() > 0 || ((fld.getDbType() != null) && fld.getDbType().equals("DATETIME"))) {
							slen = 19;
						} else {
							slen = 10;
						}
					}

					ByteBuffer bufSLen = ByteBuffer.allocate(2);
					bufSLen.order(ByteOrder.LITTLE_ENDIAN);
					copyBytes(bufSLen.putShort(slen).array(), dbPosBuf, psize);
					psize += 2;

					// String data is encoded with the platform default charset.
					if (sqlvar.get(cursor.keyArray.get(j)).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_STR) {
						copyBytes((((String) sqlvar.get(cursor.keyArray.get(j)).sqlData)).getBytes(), dbPosBuf, psize);
					} else if (fld.getDbType() != null && fld.getDbType().contains("REAL") && fld.getLength() == 8) {
						// handling differently if field type = "REAL" and length = 8
						double dbl = (Float) sqlvar.get(cursor.keyArray.get(j)).sqlData;
						ByteBuffer bufDbl = ByteBuffer.allocate(8);
						bufDbl.order(ByteOrder.LITTLE_ENDIAN);
						copyBytes(bufDbl.putDouble(dbl).array(), dbPosBuf, psize);
					} else if (sqlvar.get(cursor.keyArray.get(j)).sqlType == SqliteEnums.Sql3Type.SQL3TYPE_DBTIME) {
					} else {
						byte[] val = convertBytes(sqlvar.get(cursor.keyArray.get(j)).sqlData); // copy max field length
						copyBytes(val, dbPosBuf, psize);
					}
					// psize moves by slen whatever the branch copied, matching the layout built by
					// sql3DbposBuildFromBuf.
					psize += slen;
					Logger.getInstance().writeDevToLog("BuildDbPos(): NON NULL dbpos field %d, slen = %d",
							dbCrsr.getFieldIndex(seg.getField()), slen);
				}
			}
			dbPos.set(dbPosBuf);
		}

		else // Here is the handling of the table. Pay attention that both tables and join
		// are using sqlda

		{

			// A receive dbpos for a table differs from a received dbpos for a
			// view
			// because the receiver dbpos for a table is composed of a rowid

			// while receiv dbposfor views is composed of fields.

			boolean DbPosIsZero = false;
			int sqlvarKey;

			// Join cursors read the rowid from the sqlvar of the first keyArray entry; all others
			// use the last sqlvar. A NULL rowid on a join leaves dbPos untouched and the method
			// returns true.
			if (((dbCrsr.getCursorType() == CursorType.PART_OF_JOIN)
					|| (dbCrsr.getCursorType() == CursorType.MAIN_PART_OF_JOIN) || (dbCrsr
						.getCursorType() == CursorType.PART_OF_OUTER)) && (cursor.keyArray != null)) {
				sqlvarKey = cursor.keyArray.get(0);

				if (sqlda.sqlVars.get(sqlvarKey).nullIndicator == 1) {
					DbPosIsZero = true;
				}

			} else {
				sqlvarKey = sqlda.sqld - 1;
			}

			if (!DbPosIsZero) {
				// A table position is a 4-byte little-endian length that is always 4, then the
				// 4-byte little-endian rowid; rowid 5 gives 04 00 00 00 05 00 00 00.
				int rowIdLen = 4;
				// With no sqlvars or a null value, rowid 0 is written.
				if ((sqlda.sqlVars.size() > 0) && ((sqlda.sqlVars.get(sqlvarKey).sqlData) != null)) {
					sql3RowId = (Integer) sqlda.sqlVars.get(sqlvarKey).sqlData;
				}

				// Copy length
				ByteBuffer bufRowIdLen = ByteBuffer.allocate(4);
				bufRowIdLen.order(ByteOrder.LITTLE_ENDIAN);
				// The returned value is used as the offset of the rowid.
				psize = copyBytes(bufRowIdLen.putInt(rowIdLen).array(), dbPosBuf, 0);

				// Copy sql3RowId
				ByteBuffer bufSql3RowId = ByteBuffer.allocate(4);
				bufSql3RowId.order(ByteOrder.LITTLE_ENDIAN);
				copyBytes(bufSql3RowId.putInt(sql3RowId).array(), dbPosBuf, psize);

				// The same buffer also becomes the definition's current position.
				dbCrsr.getDefinition().getCurrentPosition().set(dbPosBuf);
				isPosNull = false;

				dbPos.set(dbPosBuf);
			}

			// This logs the cursor's own output sqlvars, not sqlda.
			Logger.getInstance().writeDevToLog("BuildDbPos(): rowid = %1$s",
					cursor.output.sqlVars.get(cursor.output.sqld - 1).sqlData);
		}

		Logger.getInstance().writeDevToLog("BuildDbPos(): <<<<<");

		return isPosNull;
	}

	/**
	 int sql3BuildWhereKeyWithValues(GatewayAdapterCursor db_crsr, DBKey key, String stmt, int stmtSizeInChars, int pos)
	 @param db_crsr		- SQL connection
	 @param key			- Magic key
	 @param stmt			- SQL statement we are building

	 @return always 0
	 **/
	public int sql3BuildWhereKeyWithValues(GatewayAdapterCursor db_crsr, DBKey key, String stmt, int stmtSizeInChars, int pos) {

		// Always returns 0 and builds nothing; a String argument cannot carry changes back to the
		// caller.
		return 0;
	}

	/**
	 ArrayList<Integer> sql3MakeDbpoSegArray(GatewayAdapterCursor dbCrsr)
	 @param dbCrsr	- connection handle

	 \arg
	 Set the dbpos segs array in the cursor - "keyArray".

	 In this array, each segment of the position key is associated with an array index.

	 @return the cursor's keyArray

	 **/
	public ArrayList<Integer> sql3MakeDbpoSegArray(GatewayAdapterCursor dbCrsr) {
		GatewayCursor cursor = null;
		RefObject<GatewayCursor> tempRef_cursor = new RefObject<GatewayCursor>(cursor);
		tempRef_cursor.argvalue = gatewayCursorTbl.get(dbCrsr);
		cursor = tempRef_cursor.argvalue;
		DBKey PosKey = cursor.posKey;
		int segs = 0;
		int i;
		DBSegment seg = null;
		DBField fld = null;
		boolean cursorField = true;

		// Indexes for segments outside dbCrsr start after the fields and extra sort keys. With 5
		// fields, 2 extra sort keys and 2 such segments, those segments get 7 and 8.
		segs = dbCrsr.getDefinition().getFieldsDefinition().size() + cursor.xtraSortkeyCnt; // keyArray is built in the
		// following way:
		// - if key segment is a dbCrsr field,
		// set its index in dbCrsr
		// - otherwise use the next index
		// after the dbCrsr fields and extra sort keys

		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): >>>>> segs - %1$s", PosKey.Segments.size());

		// Built only once per cursor; later calls return the existing array even if the position
		// key changes.
		if (cursor.keyArray == null) {
			// keyArray - one entry for each segment of PosKey
			cursor.keyArray = new ArrayList<Integer>();
			for (i = 0; i < PosKey.Segments.size(); i++) // go over all segments of posKey
			{
				seg = PosKey.Segments.get(i);
				fld = seg.getField();

				cursorField = sql3IsDbCrsrField(dbCrsr, fld);

				if (cursorField) {
					cursor.keyArray.add(sql3GetDbCrsrIndex(dbCrsr, fld));
				} else {
					cursor.keyArray.add(segs++);
				}
			}
		}

		Logger.getInstance().writeDevToLog("Sql3MakeDbpoSegArray(): <<<<< ");

		return cursor.keyArray;
	}

	/**
	 int sql3GetDbCrsrIndex(GatewayAdapterCursor dbCrsr, DBField fld)

	 \arg
	 This method is invoked on build dbpos by each field in posKey. if that field is also part of
	 dbCrsr, we have to know where to search it in dbCrsr.
	 Returns 9999 when the field is not part of dbCrsr.
	 **/
	public int sql3GetDbCrsrIndex(GatewayAdapterCursor dbCrsr, DBField fld) {
		int i = 0;

		Logger.getInstance()
				.writeDevToLog(
						"Sql3GetDbCrsrIndex(): >>>>> fldName = %1$s, dbCrsr.getDefinition().FieldsDefinition.Count = %2$s",
						fld.getDbName(), dbCrsr.getDefinition().getFieldsDefinition().size());

		// Fields are matched by object identity, not by name.
		while ((i < dbCrsr.getDefinition().getFieldsDefinition().size())
				&& (dbCrsr.getDefinition().getFieldsDefinition().get(i) != fld)) {
			i++;
		}

		// A field not found gives 9999.
		if (i == dbCrsr.getDefinition().getFieldsDefinition().size()) {
			i = 9999;
		}

		Logger.getInstance().writeDevToLog("Sql3GetDbCrsrIndex(): <<<<< returning  %1$s", i);

		return i;
	}

	public final int sql3ResizeBufferForCrsr(GatewayAdapterCursor db_crsr) {
		// Always returns 0 and resizes nothing.
		return 0;
	}

	/**
	 boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param)
	 Check if the specified parameter in the field's DB info has the value "Y".

	 @param fld			- DB field value to check
	 @param param		- Parameter to search
	 @return							- true if the parameter value is "Y" or "y", false otherwise
	 **/
	public final boolean sql3FieldInfoFlag(DataSourceDefinition dbh, DBField fld, String param) {
		boolean returnValue;
		returnValue = false;
		String paramValue = null;

		// Empty or absent DB info gives false.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbInfo())) {
			String infoVal = fld.getDbInfo();
			RefObject<String> tempRef_paramValue = new RefObject<String>(paramValue);
			checkDatabaseInfoFlag(infoVal, param, tempRef_paramValue);
			paramValue = tempRef_paramValue.argvalue;

			if (!DotNetToJavaStringHelper.isNullOrEmpty(paramValue)) {

				// Only an exact "Y" or "y" counts as set.
				if (paramValue.equals("Y") || paramValue.equals("y")) {

					returnValue = true;
				} else {
					returnValue = false;
				}
			}
		}
		return returnValue;
	}
}
