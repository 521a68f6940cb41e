package com.torrazo.MgRIASQLiteGateway;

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
import java.util.HashMap;

public class SQLiteGateway implements ISQLGateway {

	public String sql3PrefixBuf;
	// select statement;
	public String statement;

	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<DataSourceDefinition, Sql3Dbd>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<GatewayAdapterCursor, GatewayCursor>();

	// Build a statement for viewing DBPOS record
	//
	public final int buildWhereViewStmt(GatewayAdapterCursor dbCrsr,
			DbPos dbPos, int stmtOrigPos) {
		int segs, segLen, dbposOfs;
		short idx, plen;
		DBField fld;
		DBSegment seg;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(crsr);
		DBKey key;
		String name, prefix;

		boolean first = true;		
		final String noPrefix = " ";

		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = ref_crsr.argvalue;

		Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): >>>>> ");

		// add prefix for JOIN cursor
		//
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			prefix = sql3PrefixBuf;
			prefix = prefix + String.format("%1$s.", crsr.dbhPrefix.get(0));
		} else
			prefix = noPrefix;

		dbposOfs = 0;
		segs = 0; // total segments of key

		// copy dbPos to crsr
		crsr.dbPosBuf = dbPos.get();

		// process fields
		key = crsr.posKey;
		
				{	// regular file
				Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): Regular file, segs = %1$s", key.Segments.size());
				for (idx = 0; idx < key.Segments.size(); idx++) {
					// segment length
					segLen = 2;
					// The position buffer holds one entry per key segment: a 2-byte length, then
					// that many value bytes. For example, lengths 4 and 0 take 2+4+2 = 8 bytes,
					// and the second segment is NULL.
					byte[] newEndianess= getBytes(crsr.dbPosBuf, dbposOfs, segLen);
					// ByteBuffer reads big-endian by default, so the length is taken high byte
					// first.
					plen = ByteBuffer.wrap(newEndianess).getShort(0);
					dbposOfs += segLen;

					// use Segment object in order to get part of order
					seg = key.Segments.get(idx);
					// get DbField of current segment
					fld = seg.getField();					

					// A Datetime part segment adds no condition, but its bytes must still be
					// skipped so the later segments stay aligned.
					if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)) {
						// must be the first segment of indexed Datetime fld, advance to the next
						// segment
						dbposOfs += plen;
						// Only non-empty parts are counted, in line with the non-NULL segments
						// below.
						if (plen > 0) {
							++segs;
						}
						continue;
					}
					
					// The AND separates only the conditions added here; text already in the
					// statement gets no leading AND.
					if (first)
						first = false;
					else
						statement += String.format("%1$s", " AND ");

					// if the key is composite 
					// DATETIME(local_table.idx1) = DATETIME('2007-09-16 01:53:07');

					name = fld.getDbName();
					Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): field %1$s", name);

					// A zero length marks a NULL value. It needs IS NULL and has no value to skip,
					// so segs is not increased.
					if (plen == 0) {
						statement += String.format("%1$s%2$s IS NULL", prefix, name);
						Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NULL segment %1$s", name);
					} else {
						Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): doing a NON NULL segment %1$s", name);
						// Date and time values go through SQLite date functions on both sides, so
						// a stored text form and the bound value compare equal.
						if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, seg.getField()) != SqliteEnums.DateType.DATE_TO_SQLCHAR
								|| fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, seg.getField()) == SqliteEnums.DateType.DATE_TO_DATE) 
						{ // Datetime field							
							if (fld.getPartOfDateTime() != 0)
								statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, name);
							else if (fld.getStorage() == Enums.FldStorage.TIME_STRING) 
								statement += String.format("TIME(%1$s%2$s) = TIME(?)", prefix, name);
							else
								statement += String.format("DATE(%1$s%2$s) = DATE(?)", prefix, name);						
						} else
							// now simple - no functions or case insensitive
							statement += String.format("%1$s%2$s = ?", prefix, name);
						
						dbposOfs += plen;
						segs++;
					} // plen != 0
				} // for (idx...
				} // regular file
		
		Logger.getInstance().writeDevToLog("BuildWhereViewStmt(): <<<<< ");
		// segs counts the segments that carry a value, including non-empty Datetime parts that
		// added no condition.
		return segs;
	}

	public final int buildWhereAllViewStmt(GatewayAdapterCursor dbCrsr,
			int stmtOrigPos) {
		int segs, pos;
		boolean[] fieldInPos; // true if the field is a part of DbPos
		boolean dateFl;
		int idx, segIdx;
		DBField fld;
		DBKey key;
		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		GatewayCursor crsr = null;
		Sql3Dbd sql3Dbd = null;
		RefObject<GatewayCursor> ref_crsr = new RefObject<GatewayCursor>(crsr);
		RefObject<Sql3Dbd> ref_sql3Dbd = new RefObject<Sql3Dbd>(sql3Dbd);
		String name, prefix;
		final String noPrefix = "";

		segs = pos = 0;

		ref_crsr.argvalue = gatewayCursorTbl.get(dbCrsr);
		crsr = ref_crsr.argvalue;

		ref_sql3Dbd.argvalue = dbdTbl.get(dbh);
		sql3Dbd = ref_sql3Dbd.argvalue;

		Logger.getInstance().writeDevToLog("BuildWhereAllViewStmt(): >>>>> ");

		// add prefix for JOIN cursor
		//
		if (dbCrsr.getCursorType() == CursorType.JOIN) {
			prefix = sql3PrefixBuf;
			prefix = prefix + String.format("%1$s.", crsr.dbhPrefix.get(0));

		} else
			prefix = noPrefix;

		// build a temp array containing all fields belonging to both DBPOS & all
		// view (i.e. all fields except data and/or blobs) and mark fields that
		// belong to DPBOS
		//
		fieldInPos = new boolean[dbCrsr.getDefinition().getFieldsDefinition().size()];

		// Only views add the position-key conditions first; otherwise every field is compared
		// below.
		if (sql3Dbd.isView) {
			// find out which fields belongs to DBPOS
			if (crsr.keyArray == null)
				sql3MakeDbpoSegArray(dbCrsr);

			key = crsr.posKey;
			for (segIdx = 0; segIdx < key.Segments.size(); segIdx++) {
				// Segment indexes outside the field list are ignored, which keeps fieldInPos in
				// range.
				if (crsr.keyArray.get(segIdx) < dbCrsr.getDefinition().getFieldsDefinition().size())
					fieldInPos[crsr.keyArray.get(segIdx)] = true;				
			}

			// build the DBPOS (view) portion of the statement
			//
			segs = buildWhereViewStmt(dbCrsr, dbCrsr.getDefinition().getCurrentPosition(), stmtOrigPos);
			
			// pos is used only in the closing log line.
			pos = statement.length();
		}

		for (idx = 0; idx < dbCrsr.getDefinition().getFieldsDefinition().size(); idx++) {
			fld = (DBField) dbCrsr.getDefinition().getFieldsDefinition().get(idx);

			// Updated fields with a differential update are not compared.
			if ((Boolean) dbCrsr.getDefinition().getIsFieldUpdated().get(idx) && (fld.getDiffUpdate() == 'Y'))
				continue;

			// field is already taken (DBPOS), no need to process it again
			//
			if (fieldInPos[idx])
				continue;

			// part of a Datetime field: only counted, unless it is null
			//
			if (fld.getStorage() == Enums.FldStorage.TIME_STRING && (fld.getPartOfDateTime() != 0)) {
				// A NULL Datetime part is not counted. Any other part is counted but adds no
				// condition, as in the view portion.
				if (fld.isAllowNull() && dbCrsr.getOldRecord().isNull(idx)) {
					// do not add this segment
				} else
					segs++;
				continue;
			}
			// to handle the DATETIME field
			//
			if (fld.getStorage() == Enums.FldStorage.DATE_STRING && sql3DateType(dbh, fld) != SqliteEnums.DateType.DATE_TO_SQLCHAR
					|| fld.getStorage() == Enums.FldStorage.TIME_STRING && sql3DateType(dbh, fld) == SqliteEnums.DateType.DATE_TO_DATE)
				dateFl = true;
			else
				dateFl = false;

			name = fld.getDbName();

			// The leading AND assumes the statement already ends in a condition.
			statement += String.format("%1$s", " AND ");

			// for NULL values

			if (fld.isAllowNull() 
					&& dbCrsr.getOldRecord().isNull(idx)) {
				statement += String.format("%1$s%2$s IS NULL", prefix, name);
			} else {
				if (dateFl) {// Datetime field
					if (fld.getPartOfDateTime() != 0) // if the key is composite
						statement += String.format("DATETIME(%1$s%2$s) = DATETIME(?)", prefix, name);
					else if (fld.getStorage() == Enums.FldStorage.TIME_STRING)									
						statement +=  String.format("(TIME(%1$s%2$s) = TIME(?))", prefix, name);
					else
						statement += String.format("(DATE(%1$s%2$s) == DATE(?))", prefix, name);					
				} else // now simple - no functions or case insensitive
					statement += String.format("%1$s%2$s = ?", prefix, name);
				
				segs++;
			}
		}

		Logger.getInstance().writeDevToLog("SQL3StmtBuildWhereAllView(): <<<<< pos = %1$s", pos);
		// The total includes the segments counted by the view portion.
		return segs;
	}

}
