package com.torrazo.MgRIASQLiteGateway;

/**
 * An SQL cursor of the gateway (entry of cursorTbl): the statement it runs (index into stmtTbl,
 * 9999 = none), its input and output SQLDAs and its start position state.
 */
public class Sql3Cursor {
	public String name;
	public boolean inUse;
	public int stmtIdx = 9999;
	public Sql3Sqlda inputSqlda;
	public Sql3Sqlda outputSqlda;
	public int startPosLevel = 9999;
	public boolean doOpen;
	public boolean isRange;
	public boolean isStartPos;
	public boolean doDummyFetch;
	public boolean doDummyFetchBlob;
}
