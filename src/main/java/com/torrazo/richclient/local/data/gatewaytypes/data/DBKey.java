/*
 * Describes one index key: its segments in order, its number within its file, a name, and a set of
 * property bits in flags. KeyMasks gives each property a name; setMask turns that name into a bit
 * operation on flags and checkMask tests it, so callers need not use the DB_KEY_* bits directly.
 * Four properties come in pairs that share one bit, so one member of each pair reads true whenever
 * the bit is clear. Clone copies the key with new segment copies whose field links are null until
 * a caller relinks them.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

import java.util.ArrayList;

public class DBKey implements Cloneable
{
	/* Db key-masks */
	public static final int DB_KEY_MODE_DUPLICATE_MASK = 0x0001,
			DB_KEY_ORDER_ONEWAY_MASK = 0x0002, DB_KEY_RANGE_FULL_MASK = 0x0004,
			DB_KEY_TYPE_VIRTUAL_MASK = 0x0008, DB_KEY_CLUSTERED_MASK = 0x0010,
			DB_KEY_DROP_REIDX_MASK = 0x0020, DB_KEY_HINT_MASK = 0x0040,
			DB_KEY_SORT_MAGIC_MASK = 0x0080, DB_KEY_VALID_MASK = 0x0100,
			DB_KEY_SORT_MASK = 0x0200, DB_KEY_PRIMARY_MASK = 0x0400,
			DB_KEY_SYS_PRIMARY_MASK = 0x0800, DB_KEY_MAGIC_KEY_MASK = 0x1000;

	/**
	 * The int values are codes, not bit positions; setMask and checkMask turn each one into a
	 * DB_KEY_* bit, e.g. KEY_PRIMARY_MASK (14) becomes 0x0400.
	 */
	public enum KeyMasks {
		DUPLICATE_KEY_MODE_MASK(0), // index-is-duplicate
		UNIQUE_KEY_MODE_MASK(1), // index-is-unique
		ONE_WAY_KEY_MASK(2), // index-is-oneway
		TWO_WAY_KEY_MASK(3), // index-is-two way
		KEY_RANGE_FULL(4), // index-range-when-reorgz-full
		KEY_RANGE_QUICK(5), // index-range-when-reorgz-quick
		KEY_TYPE_VIRTUAL(6), // index-is-virtual
		KEY_TYPE_REAL(7), // index-is-real
		KEY_CLUSTERED_MASK(8), // index-is-clustered
		KEY_DROP_REINDEX(9), // index-invalid-on-Data-Modified
		KEY_HINT_MASK(10), // index-recs-not-reordered-when-reorgz
		KEY_SORT_MAGIC_MASK(11), // sorted before record unlocking on unlock
									// record
		KEY_VALID_MASK(12), // key-is-valid
		KEY_SORT_MASK(13), // key-is-sort-key (magic-sort?)
		KEY_PRIMARY_MASK(14), // primary key
		KEY_SYSTEM_PRIMARY_MASK(15), // system-generated primary key of type
										// ISN
		MAGIC_KEY_MASK(16); // index-is-magic (was sorted in temp file in Magic
							// runtime)

		private int intValue;
		private static SparseArray<KeyMasks> mappings;

		/**
		 * The constant constructors call this during class initialisation; a field initialiser
		 * would run only after every constant was built, so the map is created here on the first
		 * call instead.
		 */
		private static SparseArray<KeyMasks> getMappings() {
			if (mappings == null)
				synchronized (KeyMasks.class) {
					if (mappings == null) {
						mappings = new SparseArray<KeyMasks>();
					}
				}
			return mappings;
		}

		private KeyMasks (int value)
		{
			intValue = value;
			getMappings().put(value, this);
		}

		public int getValue() {
			return intValue;
		}

		/**
		 * Returns null for a code with no constant, such as 17, because SparseArray.get gives null
		 * for an absent key.
		 */
		public static KeyMasks forValue(int value) {
			return getMappings().get(value);
		}
	}

	public ArrayList<DBSegment> Segments = new ArrayList<DBSegment>(); // array
																		// of
																		// pointers
																		// to
																		// DB
																		// key-segments
																		// in
																		// the
																		// key

	private int isn; // key index in its file
	/**
	 * Read and written through setMask and checkMask. setFlags replaces every bit at once, and it
	 * is the only way here to clear a single-bit property such as KEY_PRIMARY_MASK.
	 */
	private int flags; // db-key-mask (duplicate/none, one-way/two-way, other
						// masks...)

	public String getKeyDBName() {
		return keyDBName;
	}

	public void setKeyDBName(String keyDBName) {
		this.keyDBName = keyDBName;
	}

	private String keyDBName;

	public int getIsn() {
		return isn;
	}

	public void setIsn(int isn) {
		this.isn = isn;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setMask(KeyMasks mask) {
		switch (mask) {
		case DUPLICATE_KEY_MODE_MASK:
			flags |= DB_KEY_MODE_DUPLICATE_MASK;
			break;
		case UNIQUE_KEY_MODE_MASK:
			// Unique is the clear state of the duplicate bit, so this case and the other
			// second-of-pair cases clear a bit instead of setting it; e.g. flags 0x0401 becomes
			// 0x0400.
			flags &= ~DB_KEY_MODE_DUPLICATE_MASK;
			break;
		case ONE_WAY_KEY_MASK:
			flags |= DB_KEY_ORDER_ONEWAY_MASK;
			break;
		case TWO_WAY_KEY_MASK:
			flags &= ~DB_KEY_ORDER_ONEWAY_MASK;
			break;
		case KEY_RANGE_FULL:
			flags |= DB_KEY_RANGE_FULL_MASK;
			break;
		case KEY_RANGE_QUICK:
			flags &= ~DB_KEY_RANGE_FULL_MASK;
			break;
		case KEY_TYPE_VIRTUAL:
			flags |= DB_KEY_TYPE_VIRTUAL_MASK;
			break;
		case KEY_TYPE_REAL:
			flags &= ~DB_KEY_TYPE_VIRTUAL_MASK;
			break;
		case KEY_CLUSTERED_MASK:
			flags |= DB_KEY_CLUSTERED_MASK;
			break;
		case KEY_DROP_REINDEX:
			flags |= DB_KEY_DROP_REIDX_MASK;
			break;
		case KEY_HINT_MASK:
			flags |= DB_KEY_HINT_MASK;
			break;
		case KEY_SORT_MAGIC_MASK:
			flags |= DB_KEY_SORT_MAGIC_MASK;
			break;
		case KEY_VALID_MASK:
			flags |= DB_KEY_VALID_MASK;
			break;
		case KEY_SORT_MASK:
			flags |= DB_KEY_SORT_MASK;
			break;
		case KEY_PRIMARY_MASK:
			flags |= DB_KEY_PRIMARY_MASK;
			break;
		case KEY_SYSTEM_PRIMARY_MASK:
			flags |= DB_KEY_SYS_PRIMARY_MASK;
			break;
		case MAGIC_KEY_MASK:
			flags |= DB_KEY_MAGIC_KEY_MASK;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when the property holds. For single properties that means the bit is set; for
	 * the second member of a pair it means the bit is clear. With flags 0 only UNIQUE, TWO_WAY,
	 * KEY_RANGE_QUICK and KEY_TYPE_REAL are true; with 0x0401 DUPLICATE and PRIMARY are true.
	 */
	public boolean checkMask(KeyMasks mask) {
		boolean ret = true;
		switch (mask) {
		case DUPLICATE_KEY_MODE_MASK:
			if ((flags & DB_KEY_MODE_DUPLICATE_MASK) == 0)
				ret = false;
			break;
		case UNIQUE_KEY_MODE_MASK:
			if ((flags & DB_KEY_MODE_DUPLICATE_MASK) != 0)
				ret = false;
			break;
		case ONE_WAY_KEY_MASK:
			if ((flags & DB_KEY_ORDER_ONEWAY_MASK) == 0)
				ret = false;
			break;
		case TWO_WAY_KEY_MASK:
			if ((flags & DB_KEY_ORDER_ONEWAY_MASK) != 0)
				ret = false;
			break;
		case KEY_RANGE_FULL:
			if ((flags & DB_KEY_RANGE_FULL_MASK) == 0)
				ret = false;
			break;
		case KEY_RANGE_QUICK:
			if ((flags & DB_KEY_RANGE_FULL_MASK) != 0)
				ret = false;
			break;
		case KEY_TYPE_VIRTUAL:
			if ((flags & DB_KEY_TYPE_VIRTUAL_MASK) == 0)
				ret = false;
			break;
		case KEY_TYPE_REAL:
			if ((flags & DB_KEY_TYPE_VIRTUAL_MASK) != 0)
				ret = false;
			break;
		case KEY_CLUSTERED_MASK:
			if ((flags & DB_KEY_CLUSTERED_MASK) == 0)
				ret = false;
			break;
		case KEY_DROP_REINDEX:
			if ((flags & DB_KEY_DROP_REIDX_MASK) == 0)
				ret = false;
			break;
		case KEY_HINT_MASK:
			if ((flags & DB_KEY_HINT_MASK) == 0)
				ret = false;
			break;
		case KEY_SORT_MAGIC_MASK:
			if ((flags & DB_KEY_SORT_MAGIC_MASK) == 0)
				ret = false;
			break;
		case KEY_VALID_MASK:
			if ((flags & DB_KEY_VALID_MASK) == 0)
				ret = false;
			break;
		case KEY_SORT_MASK:
			if ((flags & DB_KEY_SORT_MASK) == 0)
				ret = false;
			break;
		case KEY_PRIMARY_MASK:
			if ((flags & DB_KEY_PRIMARY_MASK) == 0)
				ret = false;
			break;
		case KEY_SYSTEM_PRIMARY_MASK:
			if ((flags & DB_KEY_SYS_PRIMARY_MASK) == 0)
				ret = false;
			break;
		case MAGIC_KEY_MASK:
			if ((flags & DB_KEY_MAGIC_KEY_MASK) == 0)
				ret = false;
			break;
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Object.clone copies isn, flags and keyDBName but would share the Segments list, so the list
	 * is replaced. Each segment is copied with DBSegment.Clone, which sets its field to null, so
	 * the copied segments point at no field until a caller such as DataSourceDefinition.Clone
	 * relinks them by field isn.
	 */
	public Object Clone() throws CloneNotSupportedException {
		DBKey tempDBKey = (DBKey) clone();
		tempDBKey.Segments = new ArrayList<DBSegment>();

		for (int segmentIdx = 0; segmentIdx < Segments.size(); segmentIdx++) {
			DBSegment tempDBSegment = Segments.get(segmentIdx);
			tempDBSegment = (DBSegment) tempDBSegment.Clone();
			tempDBKey.Segments.add(tempDBSegment);
		}

		return tempDBKey;
	}
}
