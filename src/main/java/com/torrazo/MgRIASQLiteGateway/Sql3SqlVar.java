package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.MgRIASQLiteGateway.SqliteEnums.DateType;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.Sql3Type;
import com.torrazo.MgRIASQLiteGateway.SqliteEnums.TypeAffinity;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

/**
 * One variable of an SQLDA: a bound parameter or a fetched column, with its type and value.
 */
public class Sql3SqlVar {
	public String sqlName;
	public DBField fld;
	public Sql3Type sqlType = Sql3Type.SQL3TYPE_EMPTY;
	public String dataSourceType = ""; // type name as sql3GetType gives it, e.g. SQL3TYPE_CHAR
	public TypeAffinity typeAffinity = TypeAffinity.TYPE_AFFINITY_NONE;
	public DateType dateType = DateType.NORMAL_TYPE;
	public int sqlLen;
	public Object sqlData;
	public Object sqlData1;
	public int nullIndicator; // 1 = NULL
	public boolean isBlob;
	public boolean isMinRange;
	public int dataPrecision;
	public int dataScale;
	/** -1: not part of a date-time; -2: the time part (no column of its own); else index of the time part. */
	public int partOfDateTime = -1;

	/** Makes this the rowid variable (the tid that identifies a table row). */
	public void sql3SqlvarTid() {
		sqlName = "rowid";
		fld = null;
		sqlType = Sql3Type.SQL3TYPE_ROWID;
		dataSourceType = "SQL3TYPE_ROWID";
		typeAffinity = TypeAffinity.TYPE_AFFINITY_INTEGER;
		dateType = DateType.NORMAL_TYPE;
		sqlLen = 4;
		nullIndicator = 0;
		isBlob = false;
		partOfDateTime = -1;
	}
}
