/*
 * Runs server responses through ClientManager and checks the order in which the queued server
 * commands execute, using an IResultValue callback as a probe. Verify commands show an AlertDialog
 * under Robolectric, and shownMessage() reads back the latest one. A separate test serializes
 * client commands from a CommandsTable and checks that the table is then empty.
 */
package com.torrazo.richclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommandsTableTest {

	/**
	 * Returns null when no dialog has been shown yet, so callers can log before the first verify.
	 */
	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	// the server's commands run in frame order: a verify of the aborted task's descendant, the
	// abort, the results (also the one after the blocking openurl), the openurl, then the parked verify
	@Test
	public void serverCommandsRunInFrameOrder() throws Exception {
		// Verify commands need an activity to show their dialog on.
		Robolectric.buildActivity(EmptyWindow.class).setup();
		final StringBuilder log = new StringBuilder();
		// Each result appends its value, the dialog text visible at that moment, and whether P8 is
		// already gone from the shared task collection.
		IResultValue res = new IResultValue() {
			public void SetResultValue(String result, StorageAttribute type) {
				log.append(result).append(' ').append(shownMessage()).append(' ')
						.append(MGDataCollection.getInstance().GetTaskByID("P8") == null).append(';');
			}
		};
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"P8\"><task id=\"C8\"/></task>"
				+ "<command type=\"verify\" taskid=\"C8\" text=\"child\"/><command type=\"result\" val=\"a\"/>"
				+ "<command type=\"abort\" taskid=\"P8\"/><command type=\"openurl\"/>"
				+ "<taskxml><task id=\"W8\"/></taskxml><command type=\"result\" val=\"b\"/>"
				+ "<command type=\"verify\" taskid=\"W8\" text=\"after\"/></xml>", 0, new OpeningTaskDetails(), res);
		// Both entries read "child" and "true". So the child's verify and the abort both ran
		// before either result, and the "after" verify had not run when b was delivered.
		assertEquals("a child true;b child true;", log.toString());
		assertEquals("after", shownMessage());
		// Stops the task created from taskxml so it does not stay in the shared MGDataCollection
		// for the other tests.
		MGDataCollection.getInstance().GetTaskByID("W8").stop();
	}

	// an abort of task "8" leaves the verify of task "18" in place
	@Test
	public void abortKeepsTheCommandOfATaskWithTheSameEndingTag() throws Exception {
		Robolectric.buildActivity(EmptyWindow.class).setup();
		// Task "18" ends in "8", so this checks that an abort matches task ids exactly and not by
		// their endings.
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"8\"/><task id=\"18\"/>"
				+ "<command type=\"verify\" taskid=\"18\" text=\"kept\"/><command type=\"abort\" taskid=\"8\"/></xml>",
				0, new OpeningTaskDetails(), null);
		assertEquals("kept", shownMessage());
		MGDataCollection.getInstance().GetTaskByID("18").stop();
	}

	// queued client commands are serialized in order (unset attributes left out, values
	// escaped) and the table is emptied
	@Test
	public void clientCommandsAreSerializedInOrder() {
		CommandsTable cmds = new CommandsTable();
		cmds.add(CommandFactory.createEventCommand("T9", 0, null, 0, "Save \"all\""));
		// The serialized form shows only what was set: field 2, min "a<b" and the four flags. No
		// max appears.
		cmds.add(new AddUserRangeDataviewCommand("T9", new Task.UserRange(2, "a<b", false, false, null, true, true)));
		StringBuilder message = new StringBuilder();
		cmds.buildXML(message);
		// Quotes inside attribute values become \q and '<' becomes \l.
		assertEquals("<command type=\"event\" taskid=\"T9\" userevent=\"Save \\qall\\q\"/>"
				+ "<command type=\"dataview\" taskid=\"T9\" oper=\"ADD_USER_RANGE\" fld=\"2\" min=\"a\\lb\" nullmin=\"0\""
				+ " discardmin=\"0\" nullmax=\"1\" discardmax=\"1\"/>", message.toString());
		// buildXML drains the table, so a second build adds nothing.
		assertEquals(0, cmds.getSize());
	}
}
