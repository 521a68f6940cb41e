package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * What a cursor reads: the data source, the fields (with their updated and differential-update
 * flags, by index), the sort key and direction, the start and current positions and the cursor
 * flags. Shared by the runtime cursor and its gateway cursor.
 */
public class CursorDefinition {
	public DataSourceDefinition DataSourceDefinition;
	public DBKey Key;
	public Enums.Order Direction = Enums.Order.ASCENDING;

	private ArrayList<DBField> fieldsDefinition = new ArrayList<DBField>();
	private ArrayList<Boolean> isFieldUpdated = new ArrayList<Boolean>();
	private ArrayList<Boolean> differentialUpdate = new ArrayList<Boolean>();
	private EnumSet<CursorProperties> flags = EnumSet.noneOf(CursorProperties.class);
	private DbPos currentPosition = new DbPos(true);
	private DbPos startPosition = new DbPos(true);

	public CursorDefinition(DataSourceDefinition dataSourceDefinition, List<DBField> fields) {
		DataSourceDefinition = dataSourceDefinition;
		for (DBField fld : fields) {
			fieldsDefinition.add(fld);
			isFieldUpdated.add(false);
			differentialUpdate.add(fld.getDiffUpdate() == 'Y');
		}
	}

	public ArrayList<DBField> getFieldsDefinition() {
		return fieldsDefinition;
	}

	public ArrayList<Boolean> getIsFieldUpdated() {
		return isFieldUpdated;
	}

	public ArrayList<Boolean> getDifferentialUpdate() {
		return differentialUpdate;
	}

	public boolean isFlagSet(CursorProperties flag) {
		return flags.contains(flag);
	}

	public void setFlag(CursorProperties flag) {
		flags.add(flag);
	}

	public void clearFlag(CursorProperties flag) {
		flags.remove(flag);
	}

	public DbPos getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(DbPos currentPosition) {
		this.currentPosition = currentPosition;
	}

	public DbPos getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(DbPos startPosition) {
		this.startPosition = startPosition;
	}

	/** The runtime's cursors are all ONLINE. */
	public CursorMode getCursorMode() {
		return CursorMode.ONLINE;
	}

	/** 1 for a cursor that reads a single record; the runtime's cursors have no such limit. */
	public int getLimitTo() {
		return 0;
	}

	/** Number of blob fields. */
	public int getBlobs() {
		int blobs = 0;
		for (DBField fld : fieldsDefinition)
			if (fld.isBlob())
				blobs++;
		return blobs;
	}
}
