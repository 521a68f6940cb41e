package com.torrazo.richclient.local.data.gatewaytypes.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrazo.MgRIASQLiteGateway.SQLiteGateway;
import com.torrazo.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// a data source definition with its keys and segments, as the gateway reads it.
@RunWith(RobolectricTestRunner.class)
public class DataSourceDefinitionTest {

	private static DBKey key(int isn, DBField... fields) {
		DBKey key = new DBKey();
		key.setIsn(isn);
		for (DBField fld : fields) {
			DBSegment seg = new DBSegment();
			seg.setField(fld);
			key.Segments.add(seg);
		}
		return key;
	}

	@Test
	public void keysSegmentsMasksAndClone() throws Exception {
		DataSourceDefinition dsd = new DataSourceDefinition();
		DBField a = new DBField(), b = new DBField();
		a.setIsn(1);
		b.setIsn(2);
		dsd.Fields.add(a);
		dsd.Fields.add(b);
		DBKey byB = key(1, b), byAB = key(5, a, b), sort = key(7, a);
		byB.setMask(DBKey.KeyMasks.DUPLICATE_KEY_MODE_MASK);
		sort.setMask(DBKey.KeyMasks.KEY_SORT_MASK);
		dsd.Keys.add(byB);
		dsd.Keys.add(byAB);
		dsd.Keys.add(sort);
		dsd.Segments.add(byAB.Segments.get(1));

		// the gateway positions by the unique key that is no sort key, the row identifier key first
		SQLiteGateway gateway = new SQLiteGateway();
		assertSame(byAB, gateway.findPoskey(dsd));
		dsd.setPositionIsn(5);
		assertSame(byAB, dsd.getPositionKey());
		dsd.setPositionIsn(1); // a new position isn finds its own key
		assertSame(byB, dsd.getPositionKey());
		assertNull(dsd.tryGetKey(3));

		// paired masks share a bit
		assertTrue(dsd.checkMask(DataSourceDefinition.DbhMask.ACCESS_READ_WRITE_MASK));
		dsd.setMask(DataSourceDefinition.DbhMask.ACCESS_READ_ONLY_MASK);
		assertFalse(dsd.checkMask(DataSourceDefinition.DbhMask.ACCESS_READ_WRITE_MASK));
		assertTrue(byAB.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK) && byAB.checkMask(DBKey.KeyMasks.KEY_TYPE_REAL));
		assertTrue(byAB.Segments.get(0).checkMask(DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK));

		// a copy's keys and segments point at the copy's own fields
		DataSourceDefinition copy = (DataSourceDefinition) dsd.Clone();
		assertNotSame(a, copy.Fields.get(0));
		assertSame(copy.Fields.get(0), copy.Keys.get(1).Segments.get(0).getField());
		assertSame(copy.Fields.get(1), copy.Segments.get(0).getField());
		assertNotSame(copy.Segments.get(0), copy.Keys.get(1).Segments.get(1));

		dsd.setRowIdentifier(Enums.DBHRowIdentifier.UniqueKey.getValue());
		DBKey byA = key(9, a);
		dsd.Keys.add(byA);
		dsd.setPositionIsn(9);
		assertSame(byA, gateway.findPoskey(dsd));
	}
}
