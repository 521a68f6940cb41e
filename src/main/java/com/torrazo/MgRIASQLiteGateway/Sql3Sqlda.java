package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.RefObject;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DateType;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.util.Enums.FldStorage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * SQL descriptor area: the variables of a statement, either its parameters or its fetched
 * columns, in statement order. sqln variables are allocated, sqld of them are in use. A time part
 * of a date-time (partOfDateTime -2) has a variable but no column or parameter of its own.
 */
public class Sql3Sqlda {
	public String name;
	public SQLiteGateway sqliteGateway;
	public int sqln;
	public int sqld;
	public ArrayList<Sql3SqlVar> sqlVars = new ArrayList<Sql3SqlVar>();

	public Sql3Sqlda(SQLiteGateway sqliteGateway) {
		this.sqliteGateway = sqliteGateway;
		name = "sqlda" + sqliteGateway.sqldaNum++;
	}

	public final void sql3SqldaAlloc(int count) {
		sqlVars = new ArrayList<Sql3SqlVar>(count);
		for (int i = 0; i < count; i++)
			sqlVars.add(new Sql3SqlVar());
		sqln = sqld = count;
	}

	public final void sql3SqldaFree() {
		sqlVars.clear();
		sqln = sqld = 0;
	}

	/** Describes the cursor's fields as the columns of its get-current statement. */
	public final void sql3SqldaCurrOutput(GatewayAdapterCursor dbCrsr) {
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		for (int i = 0; i < fields.size(); i++)
			describe(sqlVars.get(i), dbCrsr, fields.get(i), partOfDateTime(fields, fields.get(i)), false);
	}

	/**
	 * Describes the columns the cursor's reads fetch: its fields, then for a view the key fields it
	 * lacks (the position key ones at their keyArray index), for a table the rowid.
	 */
	public final void sql3SqldaOutput(GatewayAdapterCursor dbCrsr) {
		sql3SqldaCurrOutput(dbCrsr);
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		int idx = fields.size();
		if (!sqliteGateway.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition).isView) {
			sqlVars.get(idx).sql3SqlvarTid();
			return;
		}
		GatewayCursor crsr = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		if (dbCrsr.getDefinition().Key != null)
			for (DBSegment seg : dbCrsr.getDefinition().Key.Segments)
				if (!fields.contains(seg.getField()) && !isTimePart(seg.getField()))
					describe(sqlVars.get(idx++), dbCrsr, seg.getField(), -1, false);
		if (crsr.posKey != null) {
			ArrayList<Integer> keyArray = sqliteGateway.sql3MakeDbpoSegArray(dbCrsr);
			for (int j = 0; j < keyArray.size(); j++)
				if (keyArray.get(j) >= fields.size()) {
					DBField fld = crsr.posKey.Segments.get(j).getField();
					describe(sqlVars.get(keyArray.get(j)), dbCrsr, fld, isTimePart(fld) ? -2 : -1, false);
				}
		}
	}

	/** Copies the fetched values into the cursor's current record, in gateway form. */
	public final void sql3SqldaToBuff(GatewayAdapterCursor dbCrsr) {
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		for (int i = 0; i < fields.size(); i++) {
			Sql3SqlVar var = sqlVars.get(i);
			DBField fld = fields.get(i);
			Object value = var.sqlData;
			if (fld.isBlob()) {
				GatewayBlob blob = new GatewayBlob();
				blob.blobContent = fld.getBlobContent();
				blob.Blob = var.nullIndicator == 1 ? null : value;
				blob.BlobSize = blob.Blob instanceof byte[] ? ((byte[]) blob.Blob).length
						: blob.Blob instanceof String ? ((String) blob.Blob).length() : 0;
				value = blob;
			} else if (isDate(dbh, fld) || var.partOfDateTime == -2)
				// SQL form (2024-01-31, 13:45:01) to runtime form (20240131, 134501)
				value = digits(String.valueOf(value), fld.getStorage() == FldStorage.TIME_STRING ? 6 : 8);
			dbCrsr.getCurrentRecord().get(i).setValue(value);
		}
	}

	/** Copies the fetched null indicators into the current record and, if asked, the cursor's. */
	public final void sql3SqlindToBuff(GatewayAdapterCursor dbCrsr, boolean toGatewayCursor) {
		GatewayCursor crsr = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		for (int i = 0; i < dbCrsr.getDefinition().getFieldsDefinition().size(); i++) {
			boolean isNull = sqlVars.get(i).nullIndicator == 1;
			dbCrsr.getCurrentRecord().get(i).setIsNull(isNull);
			if (toGatewayCursor)
				crsr.nullIndicator.set(i, isNull ? 1 : 0);
		}
	}

	/**
	 * Fills the parameters of the INSERT built by buildInsertStmt (same fields, same order), and
	 * makes the spare last variable of a table the rowid. The values are set at execution.
	 */
	public final void sql3SqldaInput(GatewayAdapterCursor dbCrsr, boolean isPrepared) {
		GatewayCursor crsr = sqliteGateway.gatewayCursorTbl.get(dbCrsr);
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		int v = 0;
		for (int idx = 0; idx < fields.size(); idx++) {
			DBField fld = fields.get(idx);
			if (isTimePart(fld) || sqliteGateway.sql3CheckDbtype(fld, "INTEGER PRIMARY KEY")
					|| !dbCrsr.getDefinition().getIsFieldUpdated().get(idx) || sqliteGateway.sql3CheckDbtype(fld, "TIMESTAMP"))
				continue;
			Sql3SqlVar var = sqlVars.get(v++);
			if (!isPrepared)
				describe(var, dbCrsr, fld, -1, true);
			var.nullIndicator = crsr.nullIndicator.get(idx);
		}
		if (v < sqld)
			sqlVars.get(v).sql3SqlvarTid();
	}

	/**
	 * Fills the parameters of the UPDATE built by buildUpdateStmt: the new values of the updated
	 * fields (a null one is written as NULL and has none; a time part is counted and not bound),
	 * then the record's position. whNullBuf gets 1 for each field set to null. Returns 0.
	 */
	public final int sql3SqldaUpdate(GatewayAdapterCursor dbCrsr, int[] whNullBuf, boolean isPrepared) {
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		int v = 0;
		for (int idx = 0; idx < fields.size(); idx++) {
			DBField fld = fields.get(idx);
			if (!dbCrsr.getDefinition().getIsFieldUpdated().get(idx) || sqliteGateway.sql3CheckDbtype(fld, "INTEGER PRIMARY KEY"))
				continue;
			boolean isNull = fld.isAllowNull() && dbCrsr.getCurrentRecord().isNull(idx);
			whNullBuf[idx] = isNull ? 1 : 0;
			if (isNull && !isTimePart(fld))
				continue;
			if (isTimePart(fld)) {
				if (!isNull)
					sqlVars.get(v++).partOfDateTime = -2;
				continue;
			}
			Sql3SqlVar var = sqlVars.get(v++);
			if (!isPrepared)
				describe(var, dbCrsr, fld, -1, true);
			var.nullIndicator = 0;
			var.sqlData = toSqlData(dbCrsr, fld, dbCrsr.getCurrentRecord().getValue(idx), timeOf(dbCrsr, fld), var, false);
		}
		sql3SqldaFromDbpos(dbCrsr, v, dbCrsr.getDefinition().getCurrentPosition(), false, isPrepared);
		return 0;
	}

	/**
	 * Fills variables from a position, from variable first on: for a table the rowid; for a view
	 * the position key values, where a NULL one gets a variable only as part of a key (isKey).
	 * Returns the number of variables filled.
	 */
	public final int sql3SqldaFromDbpos(GatewayAdapterCursor dbCrsr, int first, DbPos dbPos, boolean isKey,
			boolean isPrepared) {
		ByteBuffer pos = ByteBuffer.wrap(dbPos.get()).order(ByteOrder.LITTLE_ENDIAN);
		if (!sqliteGateway.dbdTbl.get(dbCrsr.getDefinition().DataSourceDefinition).isView) {
			// a table position: length 4, then the rowid
			sqlVars.get(first).sql3SqlvarTid();
			sqlVars.get(first).sqlData = pos.remaining() >= 8 ? pos.getInt(4) : 0;
			return 1;
		}
		int v = first;
		for (DBSegment seg : sqliteGateway.gatewayCursorTbl.get(dbCrsr).posKey.Segments) {
			if (pos.remaining() < 2)
				break;
			byte[] data = new byte[pos.getShort() & 0xFFFF];
			pos.get(data);
			if (data.length == 0 && !isKey)
				continue;
			Sql3SqlVar var = sqlVars.get(v++);
			if (!isPrepared)
				describe(var, dbCrsr, seg.getField(), isTimePart(seg.getField()) ? -2 : -1, false);
			var.nullIndicator = data.length == 0 ? 1 : 0;
			var.sqlData = fromBytes(var, data);
		}
		return v - first;
	}

	/** Puts the non-NULL variables into vars from index start on; returns how many. */
	public final int sql3SqldaNoNullCopy(ArrayList<Sql3SqlVar> vars, int start) {
		int n = 0;
		for (int i = 0; i < sqld && start + n < vars.size(); i++)
			if (sqlVars.get(i).nullIndicator != 1)
				vars.set(start + n++, sqlVars.get(i));
		return n;
	}

	/** Fills the parameters of all the cursor's ranges, as buildRangesStmt wrote them. */
	public final int sql3SqldaAllRanges(GatewayAdapterCursor dbCrsr, GatewayCursor crsr, boolean isPrepared) {
		return fillRanges(dbCrsr, 0, isPrepared);
	}

	/** Fills the range parameters from variable number first (1 = the first variable) on. */
	public final int sql3SqldaRange(GatewayAdapterCursor dbCrsr, int first, boolean isPrepared) {
		return fillRanges(dbCrsr, first - 1, isPrepared);
	}

	/** The SQL range text takes no parameters (see sql3StmtBuildSqlRngs), so there is none to fill. */
	public final int sql3SqldaRange(GatewayAdapterCursor dbCrsr, Sql3SqlVar sqlVar, boolean isPrepared) {
		return 0;
	}

	// one parameter for each bound of a range that the statement compares with a value
	private int fillRanges(GatewayAdapterCursor dbCrsr, int first, boolean isPrepared) {
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		int v = first;
		for (RangeData range : dbCrsr.getRanges()) {
			DBField fld = dbCrsr.getDefinition().getFieldsDefinition().get(range.getFieldIndex());
			char datetimeRange = 1;
			if (fld.getPartOfDateTime() != 0) {
				if (fld.getStorage() == FldStorage.DATE_STRING)
					datetimeRange = 3;
				else if (range.getDatetimeRangeIdx() != 0)
					continue; // merged into the range of its date
				else
					datetimeRange = 2;
			}
			boolean dateFl = isDate(dbh, fld);
			if (dateFl && fld.getPartOfDateTime() == 0)
				datetimeRange = 1;
			char rangeFl = sqliteGateway.sql3GetFieldRangeType(dbCrsr, range, fld, dateFl, datetimeRange);
			if (rangeFl == 1 || rangeFl == 3 || rangeFl == 4 || rangeFl == 6)
				fillRangeVar(sqlVars.get(v++), dbCrsr, fld, range.getMin().getValue(), true, isPrepared);
			if (rangeFl == 2 || rangeFl == 3 || rangeFl == 7)
				fillRangeVar(sqlVars.get(v++), dbCrsr, fld, range.getMax().getValue(), false, isPrepared);
		}
		return v - first;
	}

	private void fillRangeVar(Sql3SqlVar var, GatewayAdapterCursor dbCrsr, DBField fld, FieldValue value,
			boolean isMin, boolean isPrepared) {
		if (!isPrepared)
			describe(var, dbCrsr, fld, -1, false);
		var.isMinRange = isMin;
		var.nullIndicator = 0;
		var.sqlData = toSqlData(dbCrsr, fld, value.getValue(), null, var, isMin);
	}

	// the type, length and flags of the field's variable, as sqlvarFill gives them
	private void describe(Sql3SqlVar var, GatewayAdapterCursor dbCrsr, DBField fld, int partOfDateTime, boolean insertOrUpdate) {
		Sql3Field field = new Sql3Field();
		field.name = fld.getDbName();
		field.fld = fld;
		field.sqlVar = var;
		field.gatewayAdapterCursor = dbCrsr;
		field.dataSourceDefinition = dbCrsr.getDefinition().DataSourceDefinition;
		field.storage = fld.getStorage();
		field.fieldLen = fld.getLength();
		field.whole = fld.getWhole();
		field.dec = fld.getDec();
		field.allowNull = fld.isAllowNull();
		field.partOfDateTime = partOfDateTime;
		var.sqlType = SqliteEnums.Sql3Type.SQL3TYPE_EMPTY;
		var.isBlob = fld.isBlob();
		sqliteGateway.sqlvarFill(new RefObject<Sql3Field>(field), insertOrUpdate, insertOrUpdate, insertOrUpdate);
	}

	// a runtime value in the form its parameter is bound with
	private Object toSqlData(GatewayAdapterCursor dbCrsr, DBField fld, Object value, String time, Sql3SqlVar var,
			boolean isMinRange) {
		RefObject<String> date = new RefObject<String>(null);
		if (fld.isBlob())
			return ((GatewayBlob) value).Blob;
		if (!isDate(dbCrsr.getDefinition().DataSourceDefinition, fld)) {
			RefObject<Object> data = new RefObject<Object>(null);
			sqliteGateway.sql3AddValSqldata(data, var.sqlLen, var.sqlType, var.sqlLen, fld, value.toString(), 3, isMinRange);
			return data.argvalue;
		}
		if (fld.getStorage() == FldStorage.TIME_STRING)
			sqliteGateway.sql3TimeToInternal((String) value, date);
		else if (fld.getPartOfDateTime() != 0)
			sqliteGateway.sql3DateTimeToInternal((String) value, time, date, fld.getLength());
		else
			sqliteGateway.sql3DateToInternal((String) value, date, fld.getLength());
		return date.argvalue;
	}

	// value of the time part of a date-time date field in the current record, or null
	private static String timeOf(GatewayAdapterCursor dbCrsr, DBField fld) {
		List<DBField> fields = dbCrsr.getDefinition().getFieldsDefinition();
		for (int i = 0; i < fields.size(); i++)
			if (fld.getPartOfDateTime() != 0 && fields.get(i).getIsn() == fld.getPartOfDateTime()
					&& !dbCrsr.getCurrentRecord().isNull(i))
				return (String) dbCrsr.getCurrentRecord().getValue(i);
		return null;
	}

	// a value of a view position, as buildDbPos and sql3DbposBuildFromBuf wrote it
	private static Object fromBytes(Sql3SqlVar var, byte[] data) {
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		switch (var.sqlType) {
		case SQL3TYPE_I2:
		case SQL3TYPE_UI1:
		case SQL3TYPE_BOOL:
			return data.length >= 2 ? buf.getShort() : (short) 0;
		case SQL3TYPE_I4:
		case SQL3TYPE_I8:
			return data.length >= 4 ? buf.getInt() : 0;
		case SQL3TYPE_R4:
			return data.length >= 4 ? buf.getFloat() : 0f;
		case SQL3TYPE_R8:
			return data.length >= 8 ? buf.getDouble() : 0d;
		case SQL3TYPE_BYTES:
			return data;
		default:
			int len = 0;
			while (len < data.length && data[len] != 0)
				len++;
			return new String(data, 0, len);
		}
	}

	private boolean isDate(DataSourceDefinition dbh, DBField fld) {
		return fld.getStorage() == FldStorage.DATE_STRING && sqliteGateway.sql3DateType(dbh, fld) != DateType.DATE_TO_SQLCHAR
				|| fld.getStorage() == FldStorage.TIME_STRING && sqliteGateway.sql3DateType(dbh, fld) == DateType.DATE_TO_DATE;
	}

	private static boolean isTimePart(DBField fld) {
		return fld.getStorage() == FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0;
	}

	// -1, -2 (time part) or the index of its time part, as libFillData reads it
	private static int partOfDateTime(List<DBField> fields, DBField fld) {
		if (fld.getPartOfDateTime() == 0)
			return -1;
		if (fld.getStorage() == FldStorage.TIME_STRING)
			return -2;
		for (int i = 0; i < fields.size(); i++)
			if (fields.get(i).getIsn() == fld.getPartOfDateTime())
				return i;
		return -1;
	}

	private static String digits(String value, int count) {
		String digits = value.replaceAll("[^0-9]", "");
		return digits.length() > count ? digits.substring(0, count) : digits;
	}
}
