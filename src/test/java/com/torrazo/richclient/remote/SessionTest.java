package com.torrazo.richclient.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.host.Host;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.gui.low.LgText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/**
 * The session with the application server (its stand-in), started as the device starts the
 * program: launcher, form window, handshake, initial request.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private String shippedServer;
	private AppServer server;
	private Host host;

	@Before
	public void keepSettings() {
		shippedServer = ClientManager.getInstance().getExecutionProperty("Server");
	}

	/** Starts the program against the stand-in; returns the startup task once its form shows. */
	private Task startSession() throws Exception {
		launch();
		return startupTask();
	}

	/** Launches the program against the stand-in as the device does. */
	private void launch() throws Exception {
		if (server == null)
			server = new AppServer(0, files.getRoot());
		ClientManager.getInstance().setExecutionProperty("Server", "127.0.0.1:" + server.getPort());
		// a new process each time: the program's singletons and hooks start anew
		RemoteCommandsProcessor.resetInstance();
		PersistentOnlyCacheManager.resetInstance();
		HttpManager.resetInstance();
		GUIMainClass.GUIMain.resetInstance();
		ClientManager.getInstance().EventsManager().registerHooks();
		host = new Host();
		host.launch();
	}

	private Task startupTask() throws Exception {
		assertTrue("no startup form", host.runUntil(() -> {
			Task task = MGDataCollection.getInstance().GetTaskByID("T1");
			return task != null && task.getForm() != null && task.getForm().isOpened() && widget(task, "guests", Object.class) != null;
		}, 20000));
		host.runUntil(() -> false, 100);
		return MGDataCollection.getInstance().GetTaskByID("T1");
	}

	private static <T> T widget(Task task, String ctrl, Class<T> cls) {
		Object control = task.getForm().GetCtrl(ctrl);
		return control == null ? null : cls.cast(ControlsMap.getInstance().object2Widget(control));
	}

	private static String text(Task task, String ctrl) {
		return widget(task, ctrl, TextView.class).getText().toString().trim();
	}

	/** What the user types goes at the end of a text box's text. */
	private static void type(Task task, String ctrl, String text) {
		widget(task, ctrl, TextView.class).getEditableText().append(text);
	}

	/** The text of a control in a row of a table (null while the row is not shown). */
	private static String cell(Task task, String ctrl, int row) {
		LgText cell = (LgText) ControlsMap.getInstance().object2Widget(task.getForm().GetCtrl(ctrl), row);
		return cell == null ? null : cell.Text();
	}

	private AlertDialog dialog() throws Exception {
		assertTrue("no message", host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The tasks end, as when the program ends. */
	private static void endTasks() throws Exception {
		ArrayList<Task> tasks = new ArrayList<Task>();
		MGDataCollection.getInstance().forEachTask((task, none) -> tasks.add(task), null);
		for (Task task : tasks)
			task.stop();
	}

	/** No session goes on after the test: the program's singletons are as in a new process. */
	@After
	public void endSession() throws Exception {
		endTasks();
		shadowOf(Looper.getMainLooper()).idle();
		if (server != null)
			server.stop();
		ClientManager cm = ClientManager.getInstance();
		cm.setExecutionProperty("Server", shippedServer);
		cm.setContextID(RemoteCommandsProcessor.RC_NO_CONTEXT_ID);
		cm.setUsername(null);
		cm.setPassword(null);
		cm.setSkipAuthenticationDialog(false);
		RemoteCommandsProcessor.resetInstance();
		GUIMainClass.GUIMain.resetInstance();
	}

	// J4: the two handshake steps open the context; a wrong password is refused with the logon error (-157)
	@Test
	public void handshakeLogsOn() throws Exception {
		server = new AppServer(0, files.getRoot(), "ada:lovelace");
		ClientManager cm = ClientManager.getInstance();
		cm.setExecutionProperty("Server", "127.0.0.1:" + server.getPort());
		RemoteCommandsProcessor.resetInstance();
		cm.setSkipAuthenticationDialog(true);
		cm.setUsername("ada");
		cm.setPassword("wrong");
		try {
			RemoteCommandsProcessor.getInstance().startSession();
			fail();
		} catch (ServerError e) {
			assertEquals(-157, e.getCode());
			assertFalse(cm.getSkipAuthenticationDialog()); // the user is to be asked next time
		}
		cm.setSkipAuthenticationDialog(true);
		cm.setUsername("ada");
		cm.setPassword("lovelace");
		Task task = startSession();
		assertTrue(cm.getContextID() > 0);
		assertFalse(cm.getShouldScrambleAndUnscrambleMessages());
		assertEquals("Welcome to Greeter, ada", text(task, "greeting"));
	}

	private static String message(AlertDialog box) {
		return ((TextView) box.findViewById(android.R.id.message)).getText().toString();
	}

	// a refused logon (SkipAuthenticationDialog, wrong password) is shown in a box; closing it ends the program
	@Test
	public void refusedLogonEndsTheProgram() throws Exception {
		server = new AppServer(0, files.getRoot(), "ada:lovelace");
		ClientManager.getInstance().setSkipAuthenticationDialog(true);
		ClientManager.getInstance().setUsername("ada");
		ClientManager.getInstance().setPassword("wrong");
		launch();
		AlertDialog box = dialog();
		assertEquals("Error", shadowOf(box).getTitle().toString()); // the client's text before the server's
		assertEquals("Wrong user name or password", message(box));
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.activities.get(0).isFinishing() && host.top().isFinishing(), 10000));
	}

	// the logon dialog asks for the user name and password; a wrong one is reported and asked again
	@Test
	public void logonDialogAsksAgain() throws Exception {
		server = new AppServer(0, files.getRoot(), "ada:lovelace");
		launch();
		for (String password : new String[] { "wrong", "lovelace" }) {
			AlertDialog logon = dialog();
			assertEquals("Logon - Greeter", shadowOf(logon).getTitle().toString());
			((TextView) logon.findViewById(android.R.id.text1)).setText("ada");
			((TextView) logon.findViewById(android.R.id.text2)).setText(password);
			logon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (password.equals("wrong")) {
				AlertDialog box = dialog();
				assertEquals("Invalid user name or password", message(box));
				box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		assertEquals("Welcome to Greeter, ada", text(startupTask(), "greeting"));
	}

	// a server error while an event is handled is shown; after the context is gone (-197) the program ends
	@Test
	public void serverErrorOfEventEndsTheProgram() throws Exception {
		Task task = startSession();
		int port = server.getPort();
		server.stop();
		server = new AppServer(port, files.getRoot()); // restarted: no context is open
		widget(task, "ok", Button.class).performClick();
		AlertDialog error = dialog();
		assertTrue(message(error), message(error).contains("is not open on the server"));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.activities.get(0).isFinishing() && host.top().isFinishing(), 10000));
	}

	// J5, J42: the initial request brings the startup task; its form opens in a form window with its controls
	@Test
	public void startupFormOpens() throws Exception {
		Task task = startSession();
		assertSame(((EmptyWindow) host.top()).getForm(), ControlsMap.getInstance().object2Widget(task.getForm()));
		assertEquals("Welcome to Greeter", text(task, "greeting"));
		assertEquals("Greet", widget(task, "ok", Button.class).getText().toString());
		assertNotNull(widget(task, "name", TextView.class));
		assertNotNull(ControlsMap.getInstance().object2Widget(task.getForm().GetCtrl("guests")));
	}

	// J6, J45: typed text and a click go to the server, whose answer shows in the form and its table; nothing
	// typed: its warning
	@Test
	public void clickSendsEventAndShowsAnswer() throws Exception {
		Task task = startSession();
		assertEquals("Welcome to Greeter", cell(task, "guestgreeting", 0));
		assertEquals("", widget(task, "name", TextView.class).getText().toString()); // the empty alpha field: its hint shows
		widget(task, "ok", Button.class).performClick();
		AlertDialog warning = dialog();
		assertEquals("Type a name first", ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		type(task, "name", "Ada");
		widget(task, "ok", Button.class).performClick();
		assertTrue(text(task, "greeting"), host.runUntil(() -> text(task, "greeting").equals("Hello, Ada! You are guest 1."), 10000));
		assertTrue(host.runUntil(() -> "Hello, Ada! You are guest 1.".equals(cell(task, "guestgreeting", 1)), 10000));
		assertEquals("Ada", cell(task, "guestname", 1));
	}

	// J11: the web server echoes; a server that is not there fails the echo
	@Test
	public void echo() throws Exception {
		server = new AppServer(0, null);
		String url = "http://127.0.0.1:" + server.getPort() + "/RichClient";
		assertTrue(RemoteCommandsProcessor.echoWebRequester(url, false));
		server.stop();
		assertFalse(RemoteCommandsProcessor.echoWebRequester(url, false));
	}

	// J12: a server file is asked for, fetched into the cache and found there under its local name
	@Test
	public void serverFileIsCached() throws Exception {
		File note = new File(files.getRoot(), "texts/note.txt");
		note.getParentFile().mkdirs();
		Files.write(note.toPath(), "a note".getBytes(StandardCharsets.UTF_8));
		Task task = startSession();
		String local = RemoteCommandsProcessor.getInstance().getLocalFileName("texts\\note.txt", task, false);
		assertEquals("a note", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
		assertEquals(note.lastModified(), new File(local).lastModified());
		assertEquals("", RemoteCommandsProcessor.getInstance().getLocalFileName("texts\\none.txt", task, false));
	}

	// J13: an uploaded file reaches the server's folder
	@Test
	public void fileIsUploaded() throws Exception {
		startSession();
		byte[] content = { 1, 2, 3, 0, (byte) 0xFF };
		byte[] reply = RemoteCommandsProcessor.getInstance().uploadFileToServer("in/data.bin", content, null);
		assertTrue(new String(reply, StandardCharsets.UTF_8).contains("size=\"5\""));
		assertArrayEquals(content, Files.readAllBytes(new File(files.getRoot(), "in/data.bin").toPath()));
	}

	// J14: monitor entries go at once, or (logging the client sequence) into the client log that the next request carries
	@Test
	public void monitorDataAndClientLogReachServer() throws Exception {
		Task task = startSession();
		RemoteCommandsProcessor rcp = RemoteCommandsProcessor.getInstance();
		FlowMonitorQueue.getInstance().enable(true); // the activity monitor is on
		FlowMonitorQueue.getInstance().addFlowVerifyInfo("now");
		rcp.sendMonitorOnly();
		assertTrue(server.monitor.contains("now"));

		ClientManager.getInstance().setExecutionProperty("LogClientSequenceForActivityMonitor", "Y");
		try {
			FlowMonitorQueue.getInstance().addFlowVerifyInfo("later");
			rcp.sendMonitorOnly();
			assertFalse(server.monitor.contains("later"));
			task.getMGData().getCmdsToServer().clear();
			rcp.execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			assertTrue(server.monitor.contains("later"));
		} finally {
			ClientManager.getInstance().setExecutionProperty("LogClientSequenceForActivityMonitor", "N");
		}
	}

	// J15: after the server lost the context, the error it answers is shown and the tasks that need it end
	@Test
	public void serverErrorIsShown() throws Exception {
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		try {
			Task task = startSession();
			int port = server.getPort();
			server.stop();
			server = new AppServer(port, files.getRoot()); // restarted: no context is open
			type(task, "name", "Ada");
			widget(task, "ok", Button.class).performClick();
			AlertDialog error = dialog();
			String text = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
			assertTrue(text, text.contains("is not open on the server"));
			error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(host.runUntil(() -> task.getInEndTask(), 10000));
		} finally {
			ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "N");
		}
	}

	// an offline program meets a restarted server: the request goes again without context and is served
	@Test
	public void offlineProgramMeetsRestartedServer() throws Exception {
		server = new AppServer(0, files.getRoot());
		server.deploy(true);
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		try {
			Task task = startSession();
			int port = server.getPort();
			server.stop();
			server = new AppServer(port, files.getRoot()); // restarted: no context is open
			type(task, "name", "Ada");
			widget(task, "ok", Button.class).performClick();
			assertTrue(text(task, "greeting"), host.runUntil(() -> text(task, "greeting").equals("Hello, Ada! You are guest 1."), 10000));
		} finally {
			ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "N");
		}
	}

	// J16: the initial response of an offline startup program is kept; once the program changed it is dropped
	@Test
	public void offlineStartupInfoSavedAndChecked() throws Exception {
		server = new AppServer(0, files.getRoot());
		server.deploy(true);
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		try {
			startSession();
			File saved = new File(LocalCommandsProcessor.getInstance().getLastOfflineExecutionPropertiesFileName());
			String content = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
			assertTrue(content, content.contains("initialresponse") && content.contains("name=\"Greeter\""));
			assertFalse(content.contains("Welcome")); // the records are not kept
			endTasks();
			server.deploy(false);
			startSession();
			assertFalse(saved.exists());
		} finally {
			ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "N");
		}
	}

	// J19: each request moves the session counter on by one; the server refuses a request out of sequence, the
	// client a counter that skips one
	@Test
	public void sessionCounterAdvances() throws Exception {
		startSession();
		RemoteCommandsProcessor rcp = RemoteCommandsProcessor.getInstance();
		long counter = rcp.GetSessionCounter();
		rcp.uploadFileToServer("a.txt", new byte[] { 1 }, null);
		assertEquals(counter + 1, rcp.GetSessionCounter());
		try {
			rcp.checkAndSetSessionCounter(counter + 3);
			fail();
		} catch (AssertionFailedError e) {
			assertEquals(counter + 1, rcp.GetSessionCounter());
		}
		rcp.checkAndSetSessionCounter(counter + 2); // a reply that got lost
		try {
			rcp.execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			fail();
		} catch (ServerError e) {
			assertEquals(-200, e.getCode());
		}
	}
}
