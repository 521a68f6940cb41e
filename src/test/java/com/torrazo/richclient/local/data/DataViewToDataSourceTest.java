/*
 * Copies the records of a task held by the server into a local table. DataViewOutputCommand runs
 * twice on task R62: the first run inserts its two records. Before the second run one record's
 * NAME changes and a third record is added. Local task L62, loaded on data source 2, then reads
 * the table back.
 */
package com.torrazo.richclient.local.data;

import static com.torrazo.richclient.local.data.LocalDataviewManagerTest.num;
import static com.torrazo.richclient.local.data.LocalDataviewManagerTest.run;
import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataViewToDataSourceTest {
	/**
	 * one server record: ID as numeric and NAME as alpha, serialized one after the other and
	 * XML-escaped into the val attribute.
	 */
	private static String rec(int id, String name) {
		String val = Record.serializeItemVal(num(id), StorageAttribute.NUMERIC, null, false)
				+ Record.serializeItemVal(name, StorageAttribute.ALPHA, null, false);
		return "<rec id=\"" + id + "\" val=\"" + XmlParser.escape(val) + "\" nulls=\"00\"/>";
	}

	// the records of a task that the server holds go into a local table: inserted the first time, the
	// records of an existing key updated the next
	@Test
	public void dataviewCopiedIntoLocalTable() throws Exception {
		Task copies = LocalDataviewManagerTest.loadTask("L62", 2);
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"R62\"><dvheader>"
				+ "<fld name=\"ID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"NAME\" type=\"A\" size=\"10\"/></dvheader>"
				+ "<dataview>" + rec(1, "one") + rec(2, "two") + "</dataview></task></xml>", 0, new OpeningTaskDetails(), null);
		Task source = MGDataCollection.getInstance().GetTaskByID("R62");
		DataViewOutputCommand toLocal = new DataViewOutputCommand("R62", 0, "ID,NAME", 2, "", "ID,NAME");
		run(source, toLocal);

		DataView records = source.DataView();
		// record index 1 (id 2) gets NAME "deux" and a new record id 3 goes in at index 2, so the
		// second run has one update and one insert.
		records.getRecByIdx(1).setFieldVal(1, "deux", false);
		Record three = new Record(3, records, true);
		three.setFieldVal(0, num(3), false);
		three.setFieldVal(1, "three", false);
		records.insertRecord(2, three);
		run(source, toLocal);
		assertEquals("", ClientManager.getInstance().getErrorToBeWrittenInServerLog());

		run(copies, new DataviewCommand("L62", DataViewCommandType.FIRST_CHUNK));
		// the first local chunk lists ids 1, 2 and 3 with the second run's names, and the first
		// record is current.
		assertEquals("*one deux three", LocalDataviewManagerTest.names(copies));
	}
}
