/*
 * Feeds data view chunks to a task through the shared parser and checks how the task cache holds
 * replaced chunks and gives them back. It also checks that positions dropped from the cache are
 * reported in the next request. A second test builds a TableCache key from XML and checks the
 * order of its columns.
 */
package com.torrazo.richclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.TableCache;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DvCacheTest {

	/**
	 * fillDataView reads from ClientManager's shared parser, so the chunk's XML is placed there
	 * first.
	 */
	private static void chunk(Task task, String xml) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata(xml);
		parser.setCurrIndex(0);
		task.fillDataView();
	}

	// a chunk replaced by one of another position goes to the task's cache and comes back from
	// it; positions dropped from the cache are named in the next request
	@Test
	public void chunksKeptInCache() throws Exception {
		Task task = TaskXml.load("<task id=\"T2\">" + TaskXml.HEADER + "<dataview dvpos=\"1\">"
				+ TaskXml.rec(1, "a", 1, true, "000") + "</dataview></task>");
		DataView dv = task.DataView();
		// The chunk at position 2 replaces the one at position 1, which is kept in the cache under
		// key 1.
		chunk(task, "<dataview dvpos=\"2\">" + TaskXml.rec(5, "e", 5, true, "000") + TaskXml.rec(6, "f", 6, true, "000")
				+ "</dataview>");
		assertEquals(1, task.getTaskCache().getCachedDataView(1).getRecByIdx(0).getId());
		// cached="1" carries no records: position 1 comes back from the cache, and position 2 goes
		// into the cache in its place.
		chunk(task, "<dataview dvpos=\"1\" cached=\"1\"/>");
		assertEquals(1, dv.getSize());
		assertEquals("a         ", ((Field) task.getField(0)).getValue(false));
		assertEquals(6, task.getTaskCache().getCachedDataView(2).getRecByIdx(1).getId());

		// Removing position 1 and then clearing the cache drops both positions, and buildXML then
		// names them in delcache.
		task.getTaskCache().removeDvFromCache(1, true);
		task.getTaskCache().clearCache();
		assertNull(task.getTaskCache().getCachedDataView(2));
		StringBuilder request = new StringBuilder();
		dv.buildXML(request);
		assertTrue(request.toString(), request.toString().startsWith("<dataview curr=\"1\" delcache=\"1,2\" changed=\"1\">"));
	}

	// a key of a cached table from its XML names the table's columns in document order
	@Test
	public void keyFromXml() throws Exception {
		TableCache table = new TableCache();
		for (String name : new String[] { "A", "B" }) {
			// Each field's index is the table's size before it is added, so A is 0 and B is 1.
			Field fld = new Field(null, table.getFieldsTab().getSize());
			fld.fillData(new ArrayList<String>(Arrays.asList("name", name, "type", "A")));
			table.getFieldsTab().add(fld);
		}
		XmlParser parser = ClientManager.getInstance().getParser();
		// Column ids are field indexes, so the first column, id 1, is B.
		parser.setXMLdata("<key id=\"7\"><column id=\"1\" size=\"5\" dir=\"A\"/><column id=\"0\"/></key>");
		parser.setCurrIndex(0);
		Key key = new Key(table);
		key.FillData();
		assertEquals(7, key.GetKeyId());
		assertEquals("B", key.GetColumns().get(0).getName());
		assertEquals("A", key.GetColumns().get(1).getName());
	}
}
