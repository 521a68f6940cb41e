/*
 * Checks the storage converters on a single DBField that is switched between storages. At each
 * setting StorageBase.forField picks the converter, and each value is converted from the runtime
 * form to the gateway form and back.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// each storage converter, runtime form to gateway form and back.
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	private static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	@Test
	public void convertsEachStorageBothWays() throws Exception {
		DBField fld = new DBField();
		fld.setStorage(Enums.FldStorage.NUMERIC_SIGNED);
		fld.setLength(4);
		// NUMERIC_SIGNED of length 4 gives an int, so 40000 passes through unchanged.
		assertEquals(40000, StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, num(40000)));
		assertEquals(40000, new NUM_TYPE((String) StorageBase.forField(fld).convertGatewayToRuntimeField(fld, 40000)).NUM_2_LONG());
		fld.setLength(2); // a short takes at most 32767
		assertEquals((short) 32767, StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, num(40000)));
		// values out of range clamp to the short's limits: 40000 gives 32767 and -40000 gives
		// -32768.
		assertEquals((short) -32768, StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, num(-40000)));
		assertEquals(-5, new NUM_TYPE((String) StorageBase.forField(fld).convertGatewayToRuntimeField(fld, (short) -5)).NUM_2_LONG());

		fld.setStorage(Enums.FldStorage.NUMERIC_FLOAT);
		fld.setLength(8);
		fld.setPicture("5.2");
		// NUMERIC_FLOAT of length 8 gives a double. Converted back, 42.0 reads as 42 and 42.5
		// keeps its fraction.
		assertEquals(42.0, StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, num(42)));
		assertEquals(42, new NUM_TYPE((String) StorageBase.forField(fld).convertGatewayToRuntimeField(fld, 42.0)).NUM_2_LONG());
		assertEquals(42.5, new NUM_TYPE((String) StorageBase.forField(fld).convertGatewayToRuntimeField(fld, 42.5)).to_double(), 0);

		fld.setStorage(Enums.FldStorage.TIME_STRING); // HHMMSS, the runtime's seconds
		// 45015 seconds are 12 h (43200) + 30 min (1800) + 15 s, which gives "123015".
		assertEquals("123015", StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, num(45015)));
		assertEquals(num(45015), StorageBase.forField(fld).convertGatewayToRuntimeField(fld, "123015"));

		fld.setStorage(Enums.FldStorage.BLOB);
		fld.setBlobContent(Enums.BlobContent.BINARY);
		String blob = BlobType.createFromBytes(new byte[] { 1, 2, 3 }, BlobType.CONTENT_TYPE_BINARY);
		// a binary blob becomes a GatewayBlob holding the raw bytes and their count, 3 here, and
		// converts back to the same blob string.
		GatewayBlob gatewayBlob = (GatewayBlob) StorageBase.forField(fld).convertRuntimeFieldToGateway(fld, blob);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) gatewayBlob.Blob);
		assertEquals(3, gatewayBlob.BlobSize);
		assertEquals(blob, StorageBase.forField(fld).convertGatewayToRuntimeField(fld, gatewayBlob));
	}
}
