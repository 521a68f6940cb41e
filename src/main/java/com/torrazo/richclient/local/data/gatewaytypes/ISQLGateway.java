/*
 * Declares the operations a database gateway offers. Data sources are given as a
 * DataSourceDefinition with their DatabaseDefinition, and transactions are chosen by an int mode.
 * Cursors live in a GatewayAdapterCursor and join cursors in a DBJoinCursor, alongside the SQL
 * statement-building helpers. Most operations report a GatewayErrorCode. Other results come back
 * through RefObject holders, and the statement helpers return plain ints.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * A database gateway: data sources (files), transactions, cursors and their SQL building blocks.
 */
public interface ISQLGateway {
	GatewayErrorCode fileOpen(DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fileName,
			Enums.Access access, Enums.DbShare share, Enums.DbOpen mode, List<DataSourceDefinition> referencedDbhVec)
			throws FileNotFoundException;

	/**
	 * TransactionModes.getValue supplies matching ints: OPEN_WRITE 1, OPEN_READ 2, COMMIT 3, ABORT
	 * 4.
	 */
	GatewayErrorCode trans(int transmode);

	GatewayErrorCode filExist(DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname);

	GatewayErrorCode fileDelete(DataSourceDefinition dbh, DatabaseDefinition dbDefinition, String fname);

	/**
	 * The record count comes back through the count holder, not through the returned code.
	 */
	GatewayErrorCode filRecCount(DataSourceDefinition dbh, RefObject<Integer> count);

	GatewayErrorCode fileClose(DataSourceDefinition dbh);

	GatewayErrorCode fileRename(DataSourceDefinition sourceDbh, DataSourceDefinition destinationDbh,
			DatabaseDefinition dbDefinition);

	GatewayErrorCode crsrPrepare(GatewayAdapterCursor dbCrsr, DatabaseDefinition dbDefinition);

	GatewayErrorCode crsrOpen(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrFetch(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrGetCurr(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrKeyChk(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrUpdate(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrDelete(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrInsert(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrUnlock(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrFetchBLOBs(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrClose(GatewayAdapterCursor dbCrsr);

	GatewayErrorCode crsrRelease(GatewayAdapterCursor dbCrsr);

	/**
	 * Besides the returned code, it reports through two holders: dbmsCode for a number and buf for
	 * text.
	 */
	GatewayErrorCode lastError(DatabaseDefinition dbDefinition, boolean clear, RefObject<Integer> dbmsCode,
			RefObject<String> buf);

	/**
	 * LocalClientDbDisconnectCommand passes a database location and a holder set to null. On a
	 * non-success result, it uses the holder's string as the error description.
	 */
	GatewayErrorCode dbDisconnect(String databaseLocation, RefObject<String> tableName);

	GatewayErrorCode crsrPrepareJoin(DBJoinCursor dbJoinCrsr, DatabaseDefinition dbDefinition);

	GatewayErrorCode crsrBeginJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrOpenJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrCloseJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrEndJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrReleaseJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrFetchJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrGetCurrJoin(DBJoinCursor dbJoinCrsr);

	GatewayErrorCode crsrFetchBLOBsJoin(DBJoinCursor dbJoinCrsr);

	/**
	 * The statement text comes back through the holder. The int result is the helper's own value,
	 * not a GatewayErrorCode.
	 */
	int buildFieldListStmt(GatewayAdapterCursor dbCrsr, RefObject<String> statement, boolean addPrefix);

	int buildAllDBHFieldListStmt(GatewayAdapterCursor dbCrsr, String fieldlist);

	int buildWhereKeyStmt(GatewayAdapterCursor dbCrsr, String stmt, int stmtSizeInChars, DBKey key, boolean hasPrefix);

	int buildDbposToWhereKeyStmt(GatewayAdapterCursor dbCrsr, String whereClause, int whereClauseLen, DBKey key,
			boolean useFldCurrVal);

	void sql3BuildWhereFullWithValues(GatewayAdapterCursor dbCrsr, String whereStmt, int whereStmtLen);

	int sql3CursorAlloc(String crsrName, int cursorIdx);

	int sql3SelectUsingKey(GatewayAdapterCursor dbCrsr, DBKey key);
}
