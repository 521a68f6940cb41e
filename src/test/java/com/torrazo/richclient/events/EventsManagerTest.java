/*
 * Checks that a queued event reaches the handler of a task loaded from an MGDATA response once the
 * events manager drains its queue. One event is a user event raised by name and the other comes
 * from a task's timer. Each test loads its tasks through the ClientManager singleton, lets
 * handleEvents run the handler, and reads the shown message back from the latest alert dialog.
 * Shared singleton state, such as the context ID and the last focused task, is put back and the
 * tasks are stopped before asserting.
 */
package com.torrazo.richclient.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventsManagerTest {

	@Before
	public void window() {
		Robolectric.buildActivity(EmptyWindow.class).setup();
	}

	/**
	 * Returns null until some dialog has been shown, which keeps the timer test's loop polling.
	 */
	private static String shownMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	// a user event raised by name is found in the main program and runs its handler
	@Test
	public void userEventRaisedByNameRunsItsHandler() throws Exception {
		ClientManager cm = ClientManager.getInstance();
		cm.setContextID(7007); // a context of its own, so only this test's main program is found
		cm.processResponse("<xml id=\"MGDATA\"><task id=\"H7U1\" main_prg=\"1\"><userevents><event desc=\"Greet\"/></userevents>"
				+ "<handler><event type=\"U\" desc=\"Greet\"/><oper type=\"V\" text=\"Hello\"/></handler></task>"
				+ "<task id=\"H7U2\"/></xml>", 0, new OpeningTaskDetails(), null);
		// The context is reset right after the load, so later loads in the same run are not tied
		// to 7007.
		cm.setContextID(RemoteCommandsProcessor.RC_NO_CONTEXT_ID);
		Task main = MGDataCollection.getInstance().GetTaskByID("H7U1"), other = MGDataCollection.getInstance().GetTaskByID("H7U2");
		Task focused = cm.getLastFocusedTask();
		// Focus goes to H7U2, which has no Greet handler, so the handler that runs is the main
		// program's.
		cm.setLastFocusedTask(other);
		Events.onUserEvent("Greet", new String[] { "Ann" });
		cm.EventsManager().handleEvents();
		// Restoring focus and stopping both tasks before the assertion leaves the singletons clean
		// even when the assertion fails.
		cm.setLastFocusedTask(focused);
		main.stop();
		other.stop();
		assertEquals("Hello", shownMessage());
	}

	// the timer of a task's timer handler ticks on its own thread; its event runs the handler
	@Test
	public void timerEventOfMgTimerRunsItsHandler() throws Exception {
		ClientManager cm = ClientManager.getInstance();
		cm.processResponse("<xml id=\"MGDATA\"><task id=\"H7T1\"><handler><event type=\"T\" seconds=\"1\"/>"
				+ "<oper type=\"V\" text=\"Tick\"/></handler></task></xml>", 0, new OpeningTaskDetails(), null);
		Task task = MGDataCollection.getInstance().GetTaskByID("H7T1");
		// Polls for up to 5 seconds, sleeping 50 ms and draining the queue on each pass; a
		// 1-second timer needs roughly 20 passes.
		long end = System.currentTimeMillis() + 5000;
		while (shownMessage() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			cm.EventsManager().handleEvents();
		}
		task.stop();
		assertEquals("Tick", shownMessage());
	}
}
