package com.torrazo.unipaas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	// J48: a user event named from outside is looked up from the focused task up through its ancestors and queued
	@Test
	public void userEventByName() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata("<task id=\"E1\"><userevents><event desc=\"Greet\"/></userevents><task id=\"E2\"></task></task>");
		parser.setCurrIndex(0);
		new Task().fillData(MGDataCollection.getInstance().getOrCreateMGData(0), null);
		Task sub = MGDataCollection.getInstance().GetTaskByID("E2");
		ClientManager.getInstance().setLastFocusedTask(sub);

		Events.onUserEvent("Greet", new String[] { "x", "y" });
		Events.onUserEvent("Unknown", new String[] { "z" });
		EventsManager eventsManager = ClientManager.getInstance().EventsManager();
		eventsManager.handleEvents();
		RunTimeEvent event = eventsManager.getLastRtEvent();
		assertEquals('U', event.getType());
		assertEquals("Greet", event.getUsrEvntDesc());
		assertSame(sub, event.getTask());
	}
}
