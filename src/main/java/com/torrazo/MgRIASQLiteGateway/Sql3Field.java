package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

/**
 * A field being described into a Sql3SqlVar (sqlvarFill): the field, its value and null indicator.
 */
public class Sql3Field {
	public String name;
	public DBField fld;
	public Sql3SqlVar sqlVar;
	public GatewayAdapterCursor gatewayAdapterCursor;
	public DataSourceDefinition dataSourceDefinition;
	public Enums.FldStorage storage;
	public int fieldLen;
	public int whole;
	public int dec;
	public boolean allowNull;
	public int partOfDateTime = -1; // -1 none, -2 time part of a date-time, else index of the time part
	public Integer nullIndicator = 0;
	public Object buf;

	public boolean isBlob() {
		return fld != null && fld.isBlob();
	}
}
