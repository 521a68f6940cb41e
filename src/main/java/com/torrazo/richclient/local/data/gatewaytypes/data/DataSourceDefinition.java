/*
 * Holds the definition of one data source: its id, file and database names, fields, keys and
 * segments, a set of handler property bits, and a cached key for the current position. setMask and
 * checkMask map each DbhMask name onto the DB_DBH_* bits in flags; read-only/read-write and
 * table/view each share one bit. getPositionKey finds the key for positionIsn in Keys and caches
 * it, and setPositionIsn drops that cache. Clone makes a deep copy whose keys and segments are
 * relinked to the copy's own fields by field isn.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class DataSourceDefinition implements Cloneable
{
	/* Db handler masks */
	public static final int DB_DBH_ACCESS_READONLY_MASK = 0x00000001,
			DB_DBH_DEFAULT_NAME_MASK = 0x00000002,
			DB_DBH_CHK_EXIST_MASK = 0x00000004,
			DB_DBH_UNIQUE_KEY_MASK = 0x00000010,
			DB_DBH_UNUSABLE_MASK = 0x00000020, DB_DBH_GTPED_MASK = 0x00000040,
			DB_DBH_VIRTUAL_MASK = 0x00000080,
			DB_DBH_MODIFIED_MASK = 0x00000100, DB_DBH_HINT_MASK = 0x00000200,
			DB_DBH_FTYPE_TABLE_MASK = 0x00000400,
			DB_DBH_BINARY_TABLE_MASK = 0x00000800;

	/**
	 * Values are codes that setMask and checkMask translate, not bit positions; forValue returns
	 * null for any code outside 0 to 12.
	 */
	public enum DbhMask {
		ACCESS_READ_ONLY_MASK(0),
		ACCESS_READ_WRITE_MASK(1),
		DEFAULT_NAME_MASK(2), // db-default-name (may be complex, need DBH
								// record)
		CHECK_EXIST_MASK(3),
		UNIQUE_KEY_MASK(4),
		UNUSABLE_MASK(5), // Is Data source complete and do not have to be
							// re-created
		GT_PED_MASK(6),
		VIRTUAL_MASK(7),
		MODIFIED_MASK(8),
		HINT_MASK(9), // Records are Hinted
		FILE_TYPE_TABLE_MASK(10),
		FILE_TYPE_VIEW_MASK(11),
		BINARY_TABLE_MASK(12);

		private int intValue;
		private static SparseArray<DbhMask> mappings;

		private static SparseArray<DbhMask> getMappings() {
			if (mappings == null)
				synchronized (DataSourceDefinition.DbhMask.class) {
					if (mappings == null) {
						mappings = new SparseArray<DbhMask>();
					}
				}
			return mappings;
		}

		private DbhMask (int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static DbhMask forValue(int value) {
			return getMappings().get(value);
		}
	}

	private DataSourceId id;
	private String name; // file name
	public ArrayList<DBField> Fields = new ArrayList<DBField>(); // array of
																	// pointers
																	// to fields
																	// in the db
																	// handler
	public ArrayList<DBKey> Keys = new ArrayList<DBKey>(); // array of pointers
															// to keys in the
															// files
	public ArrayList<DBSegment> Segments = new ArrayList<DBSegment>(); // array
																		// of
																		// Segment
																		// Id in
																		// the
																		// key

	// API to file address
	private String fileUrl;

	private int flags; // db-dbh-mask
	private String dBaseName; // database name
	private int positionIsn;// isn - primary key ISN (after position)
	/**
	 * Cache filled by getPositionKey and cleared by setPositionIsn and Clone, so a change of
	 * positionIsn through the setter never leaves the old key in place.
	 */
	private DBKey positionKey;// key whose isn matches positionIsn
	private int arraySize; // recArraySz -number of records in unisys rows
							// buffer - size of array

	private char rowIdentifier; // row idenifier (1- '0', 2- '1')
	private char checkExist; // (1- '0', 2- '1',4- '2')
	private char delUpdMode; // (1- '0', 2- '1')//under dbHandler

	/**
	 * id starts as a new DataSourceId, so toString can read it right after construction.
	 */
	public DataSourceDefinition() {
		super();
		id = new DataSourceId();
	}

	public DataSourceId getId() {
		return id;
	}

	public void setId(DataSourceId id) {
		this.id = id;
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getDBaseName() {
		return dBaseName;
	}

	public void setDBaseName(String dBaseName) {
		this.dBaseName = dBaseName;
	}

	public int getPositionIsn() {
		return positionIsn;
	}

	public void setPositionIsn(int positionIsn) {
		this.positionIsn = positionIsn;
		// Drops the cached key so the next getPositionKey call searches Keys for the new isn
		// instead of returning the key for the old one.
		positionKey = null;
	}

	public int getArraySize() {
		return arraySize;
	}

	public void setArraySize(int arraySize) {
		this.arraySize = arraySize;
	}

	public char getRowIdentifier() {
		return rowIdentifier;
	}

	public void setRowIdentifier(char rowIdentifier) {
		this.rowIdentifier = rowIdentifier;
	}

	public char getCheckExist() {
		return checkExist;
	}

	public void setCheckExist(char checkExist) {
		this.checkExist = checkExist;
	}

	public char getDelUpdMode() {
		return delUpdMode;
	}

	public void setDelUpdMode(char delUpdMode) {
		this.delUpdMode = delUpdMode;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	/**
	 * Searches Keys for positionIsn only while nothing is cached. The first match is kept and
	 * returned on later calls, until positionIsn is set. When no key matches it returns null
	 * and searches again on the next call.
	 */
	public DBKey getPositionKey() {
		if (positionKey == null)
			for (DBKey key : Keys)
				if (getPositionIsn() == key.getIsn()) {
					positionKey = key;
					break;
				}

		return positionKey;
	}

	/**
	 * Sets the bit for single properties. ACCESS_READ_WRITE_MASK and FILE_TYPE_VIEW_MASK clear the
	 * bit their partner sets; e.g. flags 0x401 with ACCESS_READ_WRITE_MASK becomes 0x400. No case
	 * clears a single property's bit; only setFlags can do that.
	 */
	public void setMask(DbhMask mask) {
		switch (mask) {
		case ACCESS_READ_ONLY_MASK:
			flags |= DB_DBH_ACCESS_READONLY_MASK;
			break;
		case ACCESS_READ_WRITE_MASK:
			flags &= ~DB_DBH_ACCESS_READONLY_MASK;
			break;
		case BINARY_TABLE_MASK:
			flags |= DB_DBH_BINARY_TABLE_MASK;
			break;
		case CHECK_EXIST_MASK:
			flags |= DB_DBH_CHK_EXIST_MASK;
			break;
		case DEFAULT_NAME_MASK:
			flags |= DB_DBH_DEFAULT_NAME_MASK;
			break;
		case FILE_TYPE_TABLE_MASK:
			flags |= DB_DBH_FTYPE_TABLE_MASK;
			break;
		case FILE_TYPE_VIEW_MASK:
			flags &= ~DB_DBH_FTYPE_TABLE_MASK;
			break;
		case GT_PED_MASK:
			flags |= DB_DBH_GTPED_MASK;
			break;
		case HINT_MASK:
			flags |= DB_DBH_HINT_MASK;
			break;
		case MODIFIED_MASK:
			flags |= DB_DBH_MODIFIED_MASK;
			break;
		case UNIQUE_KEY_MASK:
			flags |= DB_DBH_UNIQUE_KEY_MASK;
			break;
		case UNUSABLE_MASK:
			flags |= DB_DBH_UNUSABLE_MASK;
			break;
		case VIRTUAL_MASK:
			flags |= DB_DBH_VIRTUAL_MASK;
			break;
		default:
			break;
		}
	}

	/**
	 * The second member of a pair is true when its bit is clear, so flags 0 reports
	 * ACCESS_READ_WRITE_MASK and FILE_TYPE_VIEW_MASK true and every other property false.
	 */
	public boolean checkMask(DbhMask mask) {
		boolean ret = true;
		switch (mask) {
		case ACCESS_READ_ONLY_MASK:
			if ((flags & DB_DBH_ACCESS_READONLY_MASK) == 0)
				ret = false;
			break;
		case ACCESS_READ_WRITE_MASK:
			if ((flags & DB_DBH_ACCESS_READONLY_MASK) != 0)
				ret = false;
			break;
		case BINARY_TABLE_MASK:
			if ((flags & DB_DBH_BINARY_TABLE_MASK) == 0)
				ret = false;
			break;
		case CHECK_EXIST_MASK:
			if ((flags & DB_DBH_CHK_EXIST_MASK) == 0)
				ret = false;
			break;
		case DEFAULT_NAME_MASK:
			if ((flags & DB_DBH_DEFAULT_NAME_MASK) == 0)
				ret = false;
			break;
		case FILE_TYPE_TABLE_MASK:
			if ((flags & DB_DBH_FTYPE_TABLE_MASK) == 0)
				ret = false;
			break;
		case FILE_TYPE_VIEW_MASK:
			if ((flags & DB_DBH_FTYPE_TABLE_MASK) != 0)
				ret = false;
			break;
		case GT_PED_MASK:
			if ((flags & DB_DBH_GTPED_MASK) == 0)
				ret = false;
			break;
		case HINT_MASK:
			if ((flags & DB_DBH_HINT_MASK) == 0)
				ret = false;
			break;
		case MODIFIED_MASK:
			if ((flags & DB_DBH_MODIFIED_MASK) == 0)
				ret = false;
			break;
		case UNIQUE_KEY_MASK:
			if ((flags & DB_DBH_UNIQUE_KEY_MASK) == 0)
				ret = false;
			break;
		case UNUSABLE_MASK:
			if ((flags & DB_DBH_UNUSABLE_MASK) == 0)
				ret = false;
			break;
		case VIRTUAL_MASK:
			if ((flags & DB_DBH_VIRTUAL_MASK) == 0)
				ret = false;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Returns null instead of throwing for an index outside Keys; with three keys, k = 2 gives the
	 * last key and k = 3 or -1 gives null.
	 */
	public DBKey tryGetKey(int k) {
		return (k >= 0 && k < Keys.size()) ? Keys.get(k) : null;
	}

	@Override
	public String toString() {
		// Produces text like {Data Source Def: "X" on "Y" (ctlIdx,isn)}; a null name or database
		// name appears as the word null.
		return "{Data Source Def: \"" + name + "\" on \"" + dBaseName + "\" ("
				+ id.getCtlIdx() + "," + id.getIsn() + ")}";
	}

	/**
	 * Object.clone copies the scalar fields and the id reference but would share the three lists,
	 * so each list is rebuilt from copies. positionKey is reset so the copy later finds its own
	 * key in its new Keys instead of the original's key.
	 */
	public Object Clone() throws CloneNotSupportedException {
		DataSourceDefinition tempDataSourceDef = (DataSourceDefinition) clone();
		tempDataSourceDef.positionKey = null;

		tempDataSourceDef.Fields = new ArrayList<DBField>();
		// Fields are copied first because the key and segment loops below look up the copy's
		// fields by isn.
		for (int fieldIdx = 0; fieldIdx < Fields.size(); fieldIdx++) {
			DBField tempField = Fields.get(fieldIdx);
			tempField = (DBField) tempField.Clone();
			tempDataSourceDef.Fields.add(tempField);
		}

		tempDataSourceDef.Keys = new ArrayList<DBKey>();
		for (int keyIdx = 0; keyIdx < Keys.size(); keyIdx++) {
			DBKey tempKey = Keys.get(keyIdx);
			tempKey = (DBKey) tempKey.Clone();

			// DBKey.Clone leaves each segment's field null, so the isn to match is read from the
			// original key's segment at the same index, and that original field must not be null.
			// The first copied field with that isn is linked; if none matches, the field stays
			// null.
			for (int segmentIdx = 0; segmentIdx < tempKey.Segments.size(); segmentIdx++) {
				DBSegment tempDBSegment = tempKey.Segments.get(segmentIdx);
				for (DBField tempField : tempDataSourceDef.Fields) {
					if (tempField.getIsn() == Keys.get(keyIdx).Segments
							.get(segmentIdx).getField().getIsn()) {
						tempDBSegment.setField(tempField);
						break;
					}
				}
			}

			tempDataSourceDef.Keys.add(tempKey);
		}

		// Top-level segments are copied separately from the keys' segments, so in the copy they
		// are distinct objects even where the original list and a key held the same segment.
		tempDataSourceDef.Segments = new ArrayList<DBSegment>();
		for (int segmentIdx = 0; segmentIdx < Segments.size(); segmentIdx++) {
			DBSegment tempDBSegment = Segments.get(segmentIdx);
			tempDBSegment = (DBSegment) tempDBSegment.Clone();

			// Same relinking as for key segments, with the same rule that the original segment's
			// field must not be null.
			for (DBField tempField : tempDataSourceDef.Fields) {
				if (tempField.getIsn() == Segments.get(segmentIdx).getField()
						.getIsn()) {
					tempDBSegment.setField(tempField);
					break;
				}
			}
			tempDataSourceDef.Segments.add(tempDBSegment);
		}

		return tempDataSourceDef;
	}
}
