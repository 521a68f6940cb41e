package com.torrazo.richclient.tasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GUIMainClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private Task opened;

	@After
	public void stopTask() throws Exception {
		opened.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Task openTask(String id) throws Exception {
		String xml = "<xml id=\"MGDATA\"><task id=\"" + id + "\" name=\"Main\"><form name=\"Main\">"
				+ "<control type=\"B\" name=\"ok\"><prop id=\"303\" val=\"OK\"/></control>"
				+ "</form></task></xml>";
		GUIMainClass.GUIMain.getInstance().init(); // as the launcher does
		ClientManager.getInstance().EventsManager().registerHooks(); // as at the start of a session
		ClientManager.getInstance().processResponse(xml, 0, new OpeningTaskDetails(), null);
		shadowOf(Looper.getMainLooper()).idle();
		return opened = MGDataCollection.getInstance().GetTaskByID(id);
	}

	// a click on a button reaches EventsManager, which makes it an event command for the server
	@Test
	public void buttonClickBecomesEventCommand() throws Exception {
		Robolectric.buildActivity(EmptyWindow.class).setup();
		ClientManager.getInstance().setContextID(RemoteCommandsProcessor.RC_NO_CONTEXT_ID); // no server: the command stays queued
		Task task = openTask("H7F2");
		((View) ControlsMap.getInstance().object2Widget(task.getForm().GetCtrl("ok"))).performClick();
		ClientManager.getInstance().EventsManager().handleEvents();
		StringBuilder request = new StringBuilder();
		task.getMGData().getCmdsToServer().buildXML(request);
		assertTrue(request.toString(), request.indexOf("taskid=\"H7F2\"") > 0 && request.indexOf("magicevent=\"1001\"") > 0
				&& request.indexOf("ctrl=\"ok\"") > 0);
	}
}
