package com.torrazo.richclient.local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDataviewManagerTest {
	/** a data source of the tests: ID (unique key), NAME; flags 1028 = a table, created when missing */
	private static String dataSource(int isn, String name, int flags) {
		return "<datasource ctl_idx=\"0\" isn=\"" + isn + "\" name=\"" + name + "\" dbase=\"LOCAL\" flags=\"" + flags + "\" pos_isn=\"1\">"
				+ "<fld isn=\"1\" name=\"ID\" attr=\"N\" storage=\"NUMERIC_SIGNED\" len=\"4\" whole=\"9\" pic=\"9\"/>"
				+ "<fld isn=\"2\" name=\"NAME\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"10\" pic=\"10\" nullable=\"1\"/>"
				+ "<key isn=\"1\" db_name=\"" + name + "_ID\" flags=\"0\"><seg isn=\"1\" fld=\"1\" flags=\"0\"/></key></datasource>";
	}

	static final String DEFINITIONS = "<localdefinitions><database name=\"LOCAL\" location=\"views.db\" password=\"\"/>"
			+ dataSource(1, "Items", 1028) + dataSource(2, "Copies", 1028) + dataSource(3, "Parts", 1028)
			+ dataSource(4, "Colors", 1028) + dataSource(5, "Missing", 1024)
			+ dataSource(6, "Notes", 1028).replace("<key", "<fld isn=\"3\" name=\"NOTE\" attr=\"O\" storage=\"BLOB\" len=\"10\"/><key")
			+ "</localdefinitions>";
	private Task task;

	/** a task on data source ds (ID, NAME) whose data is local, started (its first chunk read); chunks of 3 records */
	static Task loadTask(String id, int ds) throws Exception {
		return loadTask(id, ds, "", "");
	}

	/** the same with more fields: their dvheader and localview elements */
	static Task loadTask(String id, int ds, String header, String view) throws Exception {
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ClientManager.getInstance().getLocalManager().getApplicationDefinitions().fillData(DEFINITIONS);
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"" + id + "\" local_data=\"1\">"
				+ "<dvheader><fld name=\"ID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"NAME\" type=\"A\" size=\"10\"/>" + header
				+ "</dvheader><localview chunk=\"3\"><view ds=\"" + ds + "\" key=\"0\"/><fld idx=\"0\" view=\"-1\" col=\"0\"/>"
				+ "<fld idx=\"1\" view=\"-1\" col=\"1\"/>" + view + "</localview></task></xml>", 0, new OpeningTaskDetails(), null);
		return MGDataCollection.getInstance().GetTaskByID(id);
	}

	static ReturnResult run(Task task, IClientCommand command) throws Exception {
		ReturnResult result = task.getDataviewManager().execute(command);
		assertTrue(result.getErrorDescription(), result.getSuccess());
		return result;
	}

	private ReturnResult run(IClientCommand command) throws Exception {
		return run(task, command);
	}

	private ReturnResult run(DataViewCommandType type) throws Exception {
		return run(new DataviewCommand(task.getTaskTag(), type));
	}

	static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	// the names of the dataview's records, the current one marked with *
	static String names(Task task) {
		DataView dv = task.DataView();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < dv.getSize(); i++)
			names.append(i == dv.getCurrRecIdx() ? "*" : "").append(dv.getRecByIdx(i).getFieldVal(1).trim()).append(' ');
		return names.toString().trim();
	}

	private String names() {
		return names(task);
	}

	private int recId(int idx) {
		return task.DataView().getRecByIdx(idx).getId();
	}

	private void setName(String name) throws Exception {
		((Field) task.getField(1)).setValueAndStartRecompute(name, false, false, false, false);
	}

	// writes records of the ids, named prefix + id, in a transaction
	private void fill(String prefix, int... ids) throws Exception {
		run(DataViewCommandType.OPEN_TRANSACTION);
		for (int id : ids) {
			run(new EventCommand(task.getTaskTag(), 31, 0)); // create mode: a new record
			((Field) task.getField(0)).setValueAndStartRecompute(num(id), false, false, false, false);
			setName(prefix + id);
			run(DataViewCommandType.EXECUTE_LOCAL_UPDATES);
		}
		run(DataViewCommandType.CLOSE_TRANSACTION);
	}

	// a local-data task, built from task XML, reads its data source chunk by chunk
	@Test
	public void localTaskFetchesLocatesRangesSortsAndRollsBack() throws Exception {
		task = loadTask("L61", 1);
		fill("n", 5, 2, 7, 1, 4, 3, 6);

		run(DataViewCommandType.FIRST_CHUNK);
		assertEquals("*n1 n2 n3", names());
		run(new EventCommand(task.getTaskTag(), 1016, recId(2))); // next chunk
		assertEquals("*n1 n2 n3 n4 n5 n6", names());
		run(new EventCommand(task.getTaskTag(), 1015, recId(3))); // previous chunk: the records before n4
		assertEquals("n1 n2 *n3", names());
		run(new RefreshEventCommand(task.getTaskTag(), recId(1), Enums.ViewRefreshMode.CURRENT_LOCATION, 2, false));
		assertEquals("n1 *n2 n3 n4 n5", names());

		run(new LocateQueryEventCommand(task.getTaskTag(), recId(0), 1, "n6", true));
		assertEquals("*n6 n7", names());
		// a server's locate from n5 with no max (discarded) starts the view there
		run(new AddUserLocateDataViewCommand(task.getTaskTag(), new Task.UserRange(1, num(5), false, false, null, false, true)));
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n5 n6 n7", names());
		// an exact text (min equal to max) locates its record
		run(new AddUserLocateDataViewCommand(task.getTaskTag(), new Task.UserRange(2, "n6", false, false, "n6", false, false)));
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n6 n7", names());

		run(new AddUserRangeDataviewCommand(task.getTaskTag(), new Task.UserRange(1, num(2), false, false, num(4), false, false)));
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n2 n3 n4", names());
		run(new ColumnSortEventCommand(task.getTaskTag(), recId(0), new SortCollection.Sort(0, false)));
		assertEquals("*n4 n3 n2", names());

		// a change written in a transaction is gone after the rollback, from the data source and from the view
		run(DataViewCommandType.OPEN_TRANSACTION);
		setName("changed");
		run(DataViewCommandType.EXECUTE_LOCAL_UPDATES);
		run(new RollbackEventCommand(task.getTaskTag(), RollbackEventCommand.RollbackType.ROLLBACK));
		assertEquals("*n4 n3 n2", names());
		assertEquals("n4", ((Field) task.getField(1)).getValue(false).trim());
		run(DataViewCommandType.CLOSE_TRANSACTION);
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n4 n3 n2", names());
		// a range from a text to the same text finds it
		run(new AddUserRangeDataviewCommand(task.getTaskTag(), new Task.UserRange(2, "n3", false, false, "n3", false, false)));
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n3", names());
	}

	// a blob field without db_type takes its records; a command that fails on an error of its own (a bound that is
	// no number) gives its failed result, and the task ends
	@Test
	public void blobFieldAndFailingCommand() throws Exception {
		task = loadTask("L61G", 6, "<fld name=\"NOTE\" type=\"O\" size=\"10\"/>", "<fld idx=\"2\" view=\"-1\" col=\"2\"/>");
		fill("b", 2, 1);
		run(DataViewCommandType.FIRST_CHUNK);
		assertEquals("*b1 b2", names());
		ReturnResult failed = task.getDataviewManager().execute(new AddUserRangeDataviewCommand(task.getTaskTag(),
				new Task.UserRange(1, "zz", false, false, null, false, true)));
		assertFalse(failed.getSuccess());
		assertTrue(task.isAborting());
	}

	// a link reads the linked record by its fields' locate (default values when there is none), a virtual field
	// computed from its init expression filters the records by its range, a data control gets the values of its
	// data source once for all records; a task whose data source cannot be read ends
	@Test
	public void linkVirtualRangeAndDataControlValues() throws Exception {
		task = loadTask("L61A", 3);
		fill("n", 1, 2, 3, 4);
		task = loadTask("L61B", 4);
		fill("c", 2, 3);
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"L61C\" local_data=\"1\">"
				+ "<exp id=\"1\" val=\"000100030,0\"/><exp id=\"2\" val=\"000200012\"/><exp id=\"3\" val=\"000200014\"/>"
				+ "<dvheader><fld name=\"ID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"NAME\" type=\"A\" size=\"10\"/>"
				+ "<fld name=\"CID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"CNAME\" type=\"A\" size=\"10\"/>"
				+ "<fld name=\"VID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"FIRST\" type=\"A\" size=\"10\"/></dvheader>"
				+ "<localview><view ds=\"3\" key=\"0\"/><view id=\"0\" ds=\"4\" key=\"0\" start=\"1\"/>"
				+ "<view id=\"1\" ds=\"4\" key=\"0\" start=\"1\"/>"
				+ "<fld idx=\"0\" view=\"-1\" col=\"0\"/><fld idx=\"1\" view=\"-1\" col=\"1\"/>"
				+ "<fld idx=\"2\" view=\"0\" col=\"0\" lmin=\"1\" lmax=\"1\"/><fld idx=\"3\" view=\"0\" col=\"1\"/>"
				+ "<fld idx=\"4\" init=\"1\" rmin=\"2\" rmax=\"3\"/><fld idx=\"5\" view=\"1\" col=\"1\"/><dc ctrl=\"7\" ds=\"4\" key=\"0\" disp=\"1\" link=\"0\"/>"
				+ "</localview></task></xml>", 0, new OpeningTaskDetails(), null);
		task = MGDataCollection.getInstance().GetTaskByID("L61C");

		DataView dv = task.DataView();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < dv.getSize(); i++)
			rows.append(new NUM_TYPE(dv.getRecByIdx(i).getFieldVal(4)).NUM_2_LONG()).append(':')
					.append(dv.getRecByIdx(i).getFieldVal(3).trim()).append(' ');
		assertEquals("2:c2 3:c3 4:", rows.toString().trim());
		assertEquals("c2", dv.getRecByIdx(2).getFieldVal(5).trim()); // a second link starting at the same field
		int dcId = dv.getRecByIdx(0).getDcId(7);
		assertEquals(dcId, dv.getRecByIdx(2).getDcId(7));
		assertEquals("c2,c3", String.join(",", dv.getDcValues(dcId).getDispVals()).replace(" ", ""));

		// an incremental locate emptied by a backspace (char 255) finds no record: the view stays as it is
		run(new LocateQueryEventCommand(task.getTaskTag(), recId(0), 1, "\u00ff", true));
		assertEquals("*n2 n3 n4", names());

		// a task whose table is missing (and is not to be created) cannot read it: it ends as it starts
		assertNull(loadTask("L61D", 5));
	}
}
