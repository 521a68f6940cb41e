package com.torrazo.richclient.local.application.DataSources.Converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// J65: values converted between field types by the strategy of the source type.
@RunWith(RobolectricTestRunner.class)
public class DataSourceConverterTest {
	private final DataSourceConverter converter = new DataSourceConverter(new LocalManager());

	private static DBField field(char attr, String picture) {
		DBField fld = new DBField();
		fld.setAttr(attr);
		fld.setPicture(picture);
		fld.setName("F" + attr);
		return fld;
	}

	private static FieldValue value(Object value) {
		FieldValue fieldValue = new FieldValue();
		fieldValue.setValue(value);
		return fieldValue;
	}

	private static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	private Object convert(DBField source, DBField destination, Object value) throws Exception {
		FieldValue result = new FieldValue();
		converter.convertValue("T", source, destination, value(value), result);
		return result.getValue();
	}

	@Test
	public void convertsWithEachStrategyAndFails() throws Exception {
		assertEquals(42, new NUM_TYPE((String) convert(field('A', "10"), field('N', "5"), "42")).NUM_2_LONG());
		assertEquals("42", ((String) convert(field('N', "5"), field('A', "10"), num(42))).trim());
		assertEquals("1", convert(field('N', "5"), field('B', "5"), num(7)));
		assertEquals("0", convert(field('D', "##/##/####"), field('B', "5"), num(0)));
		assertEquals(num(45000), convert(field('T', "HH:MM:SS"), field('N', "6"), num(45000)));
		assertEquals("1", convert(field('B', "5"), field('A', "1"), "1"));
		DBField blob = field('O', null);
		blob.setStorage(Enums.FldStorage.BLOB);
		String source = BlobType.createFromBytes(new byte[] { 7, 8 }, BlobType.CONTENT_TYPE_BINARY);
		assertArrayEquals(new byte[] { 7, 8 }, BlobType.getBytes((String) convert(blob, blob, source)));

		// a null value for a field that takes no null becomes its default
		DBField notNull = field('A', "5");
		notNull.setDefaultValue("none");
		FieldValue nullValue = new FieldValue(), result = new FieldValue();
		nullValue.setIsNull(true);
		converter.convertValue("T", field('A', "5"), notNull, nullValue, result);
		assertFalse(result.getIsNull());
		assertEquals("none", result.getValue());

		try {
			convert(field('A', "10"), field('D', "##/##/####"), 20240131); // an alpha value must be text
			fail();
		} catch (DataSourceConversionFailedException e) {
			assertEquals("T", e.getDataSourceName());
		}
	}
}
