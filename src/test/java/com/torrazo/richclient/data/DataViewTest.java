/*
 * Loads a task with two records through TaskXml and checks the field values of the current record,
 * null handling, and equality. It also checks that an edit is sent once in the data view's request
 * XML and that moving past the last record fails. Finally it reads the view back through
 * getDataViewContent and RecordForDataViewToDataSource using the shared parser.
 */
package com.torrazo.richclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataViewTest {

	// the server's records: the current one gives the fields their values; an edit goes with the next request; the
	// records given to a data source read back by field index
	@Test
	public void recordsFieldsAndChanges() throws Exception {
		// curr="2" makes pear, record id 2, the current record. Its nulls "010" mark QTY as null,
		// and dc="6,1" links data control 6 to dcvals id 1.
		Task task = TaskXml.load("<task id=\"T1\">" + TaskXml.HEADER + "<dcvals id=\"1\" disp=\"0003one\"/><dataview curr=\"2\">"
				+ TaskXml.rec(1, "apple", 3, true, "000") + TaskXml.rec(2, "pear", 7, false, "010").replace("/>", " dc=\"6,1\"/>")
				+ "</dataview></task>");
		DataView dv = task.DataView();
		// Index 1 is pear, the second record, whose control 6 maps to id 1.
		assertEquals(1, dv.getRecByIdx(1).getDcId(6));
		Field name = (Field) task.getField(0), qty = (Field) task.getField(1);
		// Alpha values are padded to the field size of 10.
		assertEquals("pear      ", name.getValue(false));
		assertTrue(qty.isNull());
		assertTrue(name.isEqual("pear", false, StorageAttribute.ALPHA, 1));
		assertTrue(qty.isEqual(null, true, StorageAttribute.NUMERIC, 1));

		// Index 0 is apple, whose quantity 3 is not null.
		dv.setCurrRecByIdx(0, true, false);
		assertEquals(3, new NUM_TYPE(qty.getValue(false)).NUM_2_LONG());
		name.setValueAndStartRecompute("plum", false, false, false, false);
		StringBuilder request = new StringBuilder();
		dv.buildXML(request);
		// curr="1" is apple's record id, and mode U marks the edited record.
		assertTrue(request.toString(), request.indexOf("<dataview curr=\"1\"><rec id=\"1\" mode=\"U\"") == 0);
		request.setLength(0);
		dv.buildXML(request);
		// The change was sent by the first build, so a second build writes nothing.
		assertEquals("", request.toString());
		try {
			// Only indexes 0 and 1 exist.
			dv.setCurrRecByIdx(2, true, false);
			fail();
		} catch (RecordOutOfDataViewException e) {
		}

		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata(dv.getDataViewContent("NAME,QTY", Enums.DataViewOutputType.CLIENT_FILE, "0,1"));
		parser.setCurrIndex(parser.getXMLdata().indexOf("<rec"));
		RecordForDataViewToDataSource rec = new RecordForDataViewToDataSource(dv, null);
		rec._valueInBase64 = true;
		rec.fillData();
		// The edited name "plum" is what the data source reads.
		assertEquals("plum      ", rec.getFieldVal(0));
		assertEquals(3, new NUM_TYPE(rec.getFieldVal(1)).NUM_2_LONG());
		assertEquals("1", rec.getFieldVal(2));
		assertFalse(rec.isNull(1));
		// fillData consumed one rec element and left the parser at the next one.
		assertEquals("rec", parser.getNextTag());
	}
}
