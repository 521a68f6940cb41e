package com.torrazo.richclient.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.text.Editable;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.controls.MyForm;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.host.Host;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalCommandsProcessor;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.FlowMonitorQueue;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsHooks;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.TagData;
import com.torrazo.unipaas.management.gui.MgControlBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Supplier;

import junit.framework.AssertionFailedError;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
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
	@Rule
	public final EventsHooks hooks = new EventsHooks();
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

	/** The stand-in stops and starts again at the same address: no context is open. */
	private void restartServer() throws Exception {
		int port = server.getPort();
		server.stop();
		server = new AppServer(port, files.getRoot());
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

	// the events loop waits for the next event: no handler (such as a copy into local data) runs on past the test
	private static boolean eventsLoopIdle() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey().getName().equals("EventsLoop")
					&& Arrays.stream(thread.getValue()).noneMatch(frame -> frame.getMethodName().equals("take")))
				return false;
		return true;
	}

	/** No session goes on after the test: the program's singletons are as in a new process. */
	@After
	public void endSession() throws Exception {
		if (host != null)
			host.runUntil(SessionTest::eventsLoopIdle, 10000);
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
		cm.setExecutionProperty("HostsOfflineApplication", "N");
		cm.setErrorToBeWrittenInServerLog("");
		RemoteCommandsProcessor.resetInstance();
		GUIMainClass.GUIMain.resetInstance();
	}

	// the two handshake steps open the context; a wrong password is refused with the logon error (-157)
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
		restartServer();
		widget(task, "ok", Button.class).performClick();
		AlertDialog error = dialog();
		assertTrue(message(error), message(error).contains("is not open on the server"));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.activities.get(0).isFinishing() && host.top().isFinishing(), 10000));
	}

	// the initial request brings the startup task; its form opens in a form window with its controls placed on it;
	// property and value changes, the focus and other GUI commands reach the views
	@Test
	public void startupFormOpens() throws Exception {
		Task task = startSession();
		EmptyWindow window = (EmptyWindow) host.top();
		assertSame(window.getForm(), ControlsMap.getInstance().object2Widget(task.getForm()));
		assertEquals("Greeter", window.getTitle().toString());
		assertSame(task, ClientManager.getInstance().getLastFocusedTask());
		assertEquals("Welcome to Greeter", text(task, "greeting"));
		assertSame(window.getForm(), widget(task, "greeting", View.class).getParent());
		MgControlBase ok = task.getForm().GetCtrl("OK"); // a name in any case
		assertSame(task.getForm().getCtrls().get(2), ok);
		Button button = widget(task, "ok", Button.class);
		assertEquals("Greet", button.getText().toString());
		assertEquals(task.getForm().uom2pix(32, false), GuiUtils.getBounds(button).top); // its top, at the device's dpi
		assertNotNull(ControlsMap.getInstance().object2Widget(task.getForm().GetCtrl("guests")));
		GuiCommandQueue.getInstance().add(CommandType.SET_FOCUS, task.getForm().GetCtrl("name"));
		GuiCommandQueue.getInstance().invoke();
		View name = widget(task, "name", View.class);
		assertTrue(name.isFocused());
		assertSame(name, ((TagData) window.getForm().getTag()).LastFocusedControl());

		task.getForm().GetCtrl("member").setProp(Property.PROP_TYPE_LABEL, "Guest");
		ok.setProp(Property.PROP_TYPE_ENABLED, "0");
		task.getForm().GetCtrl("name").setValue("Paris", false);
		task.getForm().GetCtrl("name").setProp(Property.PROP_TYPE_VISIBLE, "0");
		MgColor red = new MgColor();
		red.setRed(255);
		GuiCommandQueue.getInstance().add(CommandType.PROP_SET_FOREGROUND_COLOR, task.getForm().GetCtrl("greeting"), 0, red);
		GuiCommandQueue.getInstance().invoke();
		host.runUntil(() -> false, 100);
		assertEquals("Guest", widget(task, "member", CompoundButton.class).getText().toString());
		assertFalse(button.isEnabled());
		assertEquals("Paris", text(task, "name"));
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertEquals(Color.RED, widget(task, "greeting", TextView.class).getCurrentTextColor());
	}

	// the back key asks the runtime to close the form: its task ends and closes the window; the window reports its
	// resize and, once gone, its disposal
	@Test
	public void startupFormCloses() throws Exception {
		Task task = startSession();
		EmptyWindow window = (EmptyWindow) host.top();
		ArrayList<String> raised = new ArrayList<String>();
		Events.WindowResizeDelegate resize = Events.WindowResizeEvent;
		Events.WindowResizeEvent = form -> {
			raised.add("resize " + (form == task.getForm()));
			resize.invoke(form);
		};
		Events.DisposeDelegate dispose = Events.DisposeEvent;
		Events.DisposeEvent = form -> {
			raised.add("dispose " + (form == task.getForm()));
			dispose.invoke(form);
		};
		MyForm form = window.getForm();
		form.layout(0, 0, form.getWidth() + 10, form.getHeight());
		window.onBackPressed();
		assertFalse(window.isFinishing()); // until the runtime closes it
		assertTrue(host.runUntil(() -> window.isFinishing(), 10000));
		assertTrue(task.getInEndTask());
		new Instrumentation().callActivityOnDestroy(window);
		assertEquals("resize true", raised.get(0)); // and again as its controls take their places
		assertEquals("dispose true", raised.get(raised.size() - 1));
	}

	// typed text and a click go to the server, whose answer shows in the form, its table and the button's
	// computed text; nothing typed: its warning
	@Test
	public void clickSendsEventAndShowsAnswer() throws Exception {
		Task task = startSession();
		assertEquals("Welcome to Greeter", cell(task, "guestgreeting", 0));
		assertEquals("", widget(task, "name", TextView.class).getText().toString()); // the empty alpha field: its hint shows
		widget(task, "ok", Button.class).performClick();
		AlertDialog warning = dialog();
		assertEquals("Type a name first", message(warning));
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		type(task, "name", "Ada");
		widget(task, "ok", Button.class).performClick();
		assertTrue(text(task, "greeting"), host.runUntil(() -> text(task, "greeting").equals("Hello, Ada! You are guest 1."), 10000));
		assertTrue(host.runUntil(() -> "Hello, Ada! You are guest 1.".equals(cell(task, "guestgreeting", 1)), 10000));
		assertEquals("Ada", cell(task, "guestname", 1));
		assertEquals("Greet again", widget(task, "ok", Button.class).getText().toString()); // computed from the name
	}

	// a combo shows its field's value among its items (a data control's: colour names standing for letters); a picked
	// item and a tick are stored in their fields, and go to the server with the next event
	@Test
	public void choiceAndCheckBoxStoreValues() throws Exception {
		Task task = startSession();
		Supplier<String> colorAndMember = () -> ((Field) task.getField(2)).getValue(false) + ((Field) task.getField(3)).getValue(false);
		MgComboBox color = widget(task, "color", MgComboBox.class);
		assertEquals("Green", color.getSelectedItem());
		color.setSelection(2);
		widget(task, "member", CompoundButton.class).performClick();
		host.runUntil(() -> colorAndMember.get().equals("B1"), 10000);
		assertEquals("B1", colorAndMember.get());
		type(task, "name", "Ada");
		widget(task, "ok", Button.class).performClick();
		assertTrue(host.runUntil(() -> text(task, "greeting").startsWith("Hello, Ada"), 10000));
		assertEquals("B1", colorAndMember.get()); // the record as the server got it
		assertEquals("Blue", color.getSelectedItem());
	}

	// the greeter copies its records into the guest book kept on the device (DataViewToDataSource), a later copy
	// updates them; the book's table holds 3 records at first and fetches the next chunk as it scrolls; its button
	// has the server range the view, then raises view refresh (internal event 295)
	@Test
	public void guestBookKeepsTheGuests() throws Exception {
		Task task = startSession();
		String[] names = { "Di", "Cy", "Ada", "Bob", "Cy" };
		for (int i = 0; i < names.length; i++) {
			String greeting = "Hello, " + names[i] + "! You are guest " + (i + 1) + ".";
			Editable name = widget(task, "name", TextView.class).getEditableText();
			name.replace(0, name.length(), names[i]);
			widget(task, "ok", Button.class).performClick();
			assertTrue(host.runUntil(() -> text(task, "greeting").equals(greeting)
					&& "1".equals(((Field) task.getField(4)).getValue(false)), 10000)); // the copy succeeded
		}
		widget(task, "book", Button.class).performClick();
		assertTrue(host.runUntil(() -> {
			Task opened = MGDataCollection.getInstance().GetTaskByID("T2");
			return opened != null && opened.getForm() != null && opened.getForm().isOpened() && "Cy".equals(cell(opened, "bookguest", 2));
		}, 10000));
		Task book = MGDataCollection.getInstance().GetTaskByID("T2");
		assertEquals("Ada", cell(book, "bookguest", 0));
		assertEquals("Hello, Cy! You are guest 5.", cell(book, "bookgreeting", 2)); // copied again: updated
		assertNull(cell(book, "bookguest", 3));
		widget(book, "book", TableControl.class).TableItems().setSelection(2);
		assertTrue(host.runUntil(() -> "Di".equals(cell(book, "bookguest", 3)), 10000));

		widget(book, "last", Button.class).performClick();
		assertTrue(host.runUntil(() -> widget(book, "book", TableControl.class).getItemsCount() == 2, 10000));
		assertEquals("Cy", cell(book, "bookguest", 0)); // the guests from the one greeted last on
	}

	// the web server echoes; a server that is not there fails the echo
	@Test
	public void echo() throws Exception {
		server = new AppServer(0, null);
		String url = "http://127.0.0.1:" + server.getPort() + "/RichClient";
		assertTrue(RemoteCommandsProcessor.echoWebRequester(url, false));
		server.stop();
		assertFalse(RemoteCommandsProcessor.echoWebRequester(url, false));
	}

	// a server file is asked for, fetched into the cache and found there under its local name; the form's image shows one
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding the picture as the device does
	public void serverFileIsCached() throws Exception {
		File note = new File(files.getRoot(), "texts/note.txt");
		note.getParentFile().mkdirs();
		Files.write(note.toPath(), "a note".getBytes(StandardCharsets.UTF_8));
		Task task = startSession();
		assertNotNull(widget(task, "logo", ImageView.class).getDrawable());
		String local = RemoteCommandsProcessor.getInstance().getLocalFileName("texts\\note.txt", task, false);
		assertEquals("a note", new String(Files.readAllBytes(new File(local).toPath()), StandardCharsets.UTF_8));
		assertEquals(note.lastModified(), new File(local).lastModified());
		assertEquals("", RemoteCommandsProcessor.getInstance().getLocalFileName("texts\\none.txt", task, false));
	}

	// an uploaded file reaches the server's folder
	@Test
	public void fileIsUploaded() throws Exception {
		startSession();
		byte[] content = { 1, 2, 3, 0, (byte) 0xFF };
		byte[] reply = RemoteCommandsProcessor.getInstance().uploadFileToServer("in/data.bin", content, null);
		assertTrue(new String(reply, StandardCharsets.UTF_8).contains("size=\"5\""));
		assertArrayEquals(content, Files.readAllBytes(new File(files.getRoot(), "in/data.bin").toPath()));
	}

	// monitor entries go at once, or (logging the client sequence) into the client log that the next request carries
	@Test
	public void monitorDataAndClientLogReachServer() throws Exception {
		Task task = startSession();
		RemoteCommandsProcessor rcp = RemoteCommandsProcessor.getInstance();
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

	// the client log of an earlier run goes to the server after the initial request, after a line naming its context
	@Test
	public void earlierClientLogReachesServer() throws Exception {
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).get();
		File log = new File(CacheUtils.getRootCacheFolderName(), "CS7.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "<xml id=\"MGDATA\"><verify info=\"earlier\"/></xml>".getBytes(StandardCharsets.UTF_8));
		ClientManager.getInstance().setExecutionProperty("LogClientSequenceForActivityMonitor", "Y");
		try {
			startSession();
			assertTrue(host.runUntil(() -> !log.exists(), 10000)); // sent, then deleted
		} finally {
			ClientManager.getInstance().setExecutionProperty("LogClientSequenceForActivityMonitor", "N");
		}
		assertEquals(Arrays.asList("Client log file (Context : 7 ) ", "earlier"), server.monitor);
	}

	// after the server lost the context, the error it answers is shown and the tasks that need it end
	@Test
	public void serverErrorIsShown() throws Exception {
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		Task task = startSession();
		restartServer();
		type(task, "name", "Ada");
		widget(task, "ok", Button.class).performClick();
		AlertDialog error = dialog();
		assertTrue(message(error), message(error).contains("is not open on the server"));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> task.getInEndTask(), 10000));
	}

	// an offline program meets a restarted server: the request goes again without context and is served, and so are
	// the next ones
	@Test
	public void offlineProgramMeetsRestartedServer() throws Exception {
		server = new AppServer(0, files.getRoot());
		server.deploy(true);
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		Task task = startSession();
		restartServer();
		type(task, "name", "Ada");
		widget(task, "ok", Button.class).performClick();
		assertTrue(text(task, "greeting"), host.runUntil(() -> text(task, "greeting").equals("Hello, Ada! You are guest 1."), 10000));
		Editable name = widget(task, "name", TextView.class).getEditableText();
		name.replace(0, name.length(), "Bob");
		widget(task, "ok", Button.class).performClick();
		assertTrue(text(task, "greeting"), host.runUntil(() -> text(task, "greeting").equals("Hello, Bob! You are guest 2."), 10000));
	}

	// the initial response of an offline startup program is kept; once the program changed it is dropped
	@Test
	public void offlineStartupInfoSavedAndChecked() throws Exception {
		server = new AppServer(0, files.getRoot());
		server.deploy(true);
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		startSession();
		File saved = new File(LocalCommandsProcessor.getInstance().getLastOfflineExecutionPropertiesFileName());
		String content = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.contains("initialresponse") && content.contains("name=\"Greeter\""));
		assertFalse(content.contains("Welcome")); // the records are not kept
		endTasks();
		server.deploy(false);
		startSession();
		assertFalse(saved.exists());
	}

	// each request moves the session counter on by one; the server refuses a request out of sequence, the
	// client a counter that skips one
	@Test
	public void sessionCounterAdvances() throws Exception {
		startSession();
		RemoteCommandsProcessor rcp = RemoteCommandsProcessor.getInstance();
		long counter = rcp.GetSessionCounter();
		rcp.uploadFileToServer("a.txt", new byte[] { 1 }, null);
		rcp.execute(CommandsProcessorBase.SendingInstruction.NO_TASKS_OR_COMMANDS); // a request with no content
		assertEquals(counter + 2, rcp.GetSessionCounter());
		try {
			rcp.checkAndSetSessionCounter(counter + 4);
			fail();
		} catch (AssertionFailedError e) {
			assertEquals(counter + 2, rcp.GetSessionCounter());
		}
		rcp.checkAndSetSessionCounter(counter + 3); // a reply that got lost
		try {
			rcp.execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			fail();
		} catch (ServerError e) {
			assertEquals(-200, e.getCode());
		}
	}
}
