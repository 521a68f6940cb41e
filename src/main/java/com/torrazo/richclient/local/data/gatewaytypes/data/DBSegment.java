package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

/**
 * One segment of a key, pointing at the field it covers. Its direction and length state are bits
 * in flags.
 */
public class DBSegment implements Cloneable
{

	/* Key-Segment masks - segment definition itself */
	public static final int DB_SEG_DIR_DESCENDING_MASK = 0x0001; // Segment is
																	// defined
																	// for
																	// descending
																	// order of
																	// keys
	public static final int DB_SEG_LEN_FIELD_MASK = 0x0002; // the key segment
															// length different
															// from field
															// length

	public enum SegMasks {
		/**
		 * Ascending and SEG_LEN_CHANGED have no bit of their own: they mean the descending or
		 * length bit is clear. A segment with flags of 0 is therefore ascending and reports
		 * SEG_LEN_CHANGED.
		 */
		SEG_DIR_DESCENDING_MASK(0), // Segment is defined for descending order
									// of keys
		SEG_DIR_ASCENDING_MASK(1), // Segment is defined for ascending order of
									// keys
		SEG_LEN_FIELD_MASK(2), // the key segment length different from field
								// length
		SEG_LEN_CHANGED(3); // After dbh-sort, the db segment length may be
							// changed to reflect the length of the key in the
							// master file

		private int intValue;
		/**
		 * No initializer, for the same reason as in KeyMasks: constructors fill the map before
		 * static initializers would run.
		 */
		private static SparseArray<SegMasks> mappings;

		private static SparseArray<SegMasks> getMappings() {
			if (mappings == null)
				synchronized (SegMasks.class) {
					if (mappings == null) {
						mappings = new SparseArray<SegMasks>();
					}
				}
			return mappings;
		}

		private SegMasks (int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		public static SegMasks forValue(int value) {
			return getMappings().get(value);
		}
	}

	private int isn; // in its key
	private int flags;
	private DBField field; // a pointer to field itself

	public int getIsn() {
		return isn;
	}

	public void setIsn(int isn) {
		this.isn = isn;
	}

	public DBField getField() {
		return field;
	}

	public void setField(DBField field) {
		this.field = field;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setMask(SegMasks mask) {
		switch (mask) {
		case SEG_DIR_ASCENDING_MASK:
			flags &= ~DB_SEG_DIR_DESCENDING_MASK;
			break;
		case SEG_DIR_DESCENDING_MASK:
			flags |= DB_SEG_DIR_DESCENDING_MASK;
			break;
		case SEG_LEN_FIELD_MASK:
			flags |= DB_SEG_LEN_FIELD_MASK;
			break;
		case SEG_LEN_CHANGED:
			flags &= ~DB_SEG_LEN_FIELD_MASK;
			break;
		default:
			break;
		}
	}

	public boolean checkMask(SegMasks mask) {
		boolean ret = true;
		switch (mask) {
		case SEG_DIR_ASCENDING_MASK:
			if ((flags & DB_SEG_DIR_DESCENDING_MASK) != 0)
				ret = false;
			break;
		case SEG_DIR_DESCENDING_MASK:
			if ((flags & DB_SEG_DIR_DESCENDING_MASK) == 0)
				ret = false;
			break;
		case SEG_LEN_FIELD_MASK:
			if ((flags & DB_SEG_LEN_FIELD_MASK) == 0)
				ret = false;
			break;
		case SEG_LEN_CHANGED:
			if ((flags & DB_SEG_LEN_FIELD_MASK) != 0)
				ret = false;
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * The copy drops its field so it never points at a field of the source. The owner must set it
	 * from its own copied fields.
	 */
	public Object Clone() throws CloneNotSupportedException {
		DBSegment tempDbSegment = (DBSegment) clone();
		tempDbSegment.setField(null);

		return tempDbSegment;
	}
}
