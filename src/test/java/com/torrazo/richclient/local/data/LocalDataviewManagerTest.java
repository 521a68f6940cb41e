package com.torrazo.richclient.local.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.MainApplication;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LocalDataviewManagerTest {
	static final String DEFINITIONS = "<localdefinitions><database name=\"LOCAL\" location=\"views.db\" password=\"\"/>"
			+ "<datasource ctl_idx=\"0\" isn=\"1\" name=\"Items\" dbase=\"LOCAL\" flags=\"1028\" pos_isn=\"1\" row_id=\"0\">"
			+ "<fld isn=\"1\" name=\"ID\" attr=\"N\" storage=\"NUMERIC_SIGNED\" len=\"4\" whole=\"9\" pic=\"9\"/>"
			+ "<fld isn=\"2\" name=\"NAME\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"10\" pic=\"10\" nullable=\"1\"/>"
			+ "<key isn=\"1\" db_name=\"ITEMS_ID\" flags=\"0\"><seg isn=\"1\" fld=\"1\" flags=\"0\"/></key>"
			+ "</datasource></localdefinitions>";
	private Task task;

	static Task loadTask(String id) throws Exception {
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ClientManager.getInstance().getLocalManager().getApplicationDefinitions().fillData(DEFINITIONS);
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"" + id + "\" local_data=\"1\">"
				+ "<dvheader><fld name=\"ID\" type=\"N\" size=\"9\" pic=\"9\"/><fld name=\"NAME\" type=\"A\" size=\"10\"/></dvheader>"
				+ "<localview chunk=\"3\"><view ds=\"1\" key=\"0\"/><fld idx=\"0\" view=\"-1\" col=\"0\"/>"
				+ "<fld idx=\"1\" view=\"-1\" col=\"1\"/></localview></task></xml>", 0, new OpeningTaskDetails(), null);
		return MGDataCollection.getInstance().GetTaskByID(id);
	}

	private ReturnResult run(IClientCommand command) throws Exception {
		ReturnResult result = task.getDataviewManager().execute(command);
		assertTrue(result.getErrorDescription(), result.getSuccess());
		return result;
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
	private String names() {
		DataView dv = task.DataView();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < dv.getSize(); i++)
			names.append(i == dv.getCurrRecIdx() ? "*" : "").append(dv.getRecByIdx(i).getFieldVal(1).trim()).append(' ');
		return names.toString().trim();
	}

	private int recId(int idx) {
		return task.DataView().getRecByIdx(idx).getId();
	}

	private void setName(String name) throws Exception {
		((Field) task.getField(1)).setValueAndStartRecompute(name, false, false, false, false);
	}

	// J61: a local-data task, built from task XML, reads its data source chunk by chunk
	@Test
	public void localTaskFetchesLocatesRangesSortsAndRollsBack() throws Exception {
		task = loadTask("L61");
		run(DataViewCommandType.INIT);
		run(DataViewCommandType.PREPARE);
		run(DataViewCommandType.OPEN_TRANSACTION);
		for (int id : new int[] { 5, 2, 7, 1, 4, 3, 6 }) {
			run(new EventCommand(task.getTaskTag(), 31, 0)); // create mode: a new record
			((Field) task.getField(0)).setValueAndStartRecompute(num(id), false, false, false, false);
			setName("n" + id);
			run(DataViewCommandType.EXECUTE_LOCAL_UPDATES);
		}
		run(DataViewCommandType.CLOSE_TRANSACTION);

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

		run(new AddUserRangeDataviewCommand(task.getTaskTag(), new Task.UserRange(1, num(2), false, false, num(4), false, false)));
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n2 n3 n4", names());
		run(new ColumnSortEventCommand(task.getTaskTag(), recId(0), new SortCollection.Sort(0, false)));
		assertEquals("*n4 n3 n2", names());

		// a change written in a transaction is gone after the rollback
		run(DataViewCommandType.OPEN_TRANSACTION);
		setName("changed");
		run(DataViewCommandType.EXECUTE_LOCAL_UPDATES);
		run(new RollbackEventCommand(task.getTaskTag(), RollbackEventCommand.RollbackType.ROLLBACK));
		run(DataViewCommandType.CLOSE_TRANSACTION);
		run(new RefreshEventCommand(task.getTaskTag(), recId(0), Enums.ViewRefreshMode.FIRST_RECORD, 1, false));
		assertEquals("*n4 n3 n2", names());
	}
}
