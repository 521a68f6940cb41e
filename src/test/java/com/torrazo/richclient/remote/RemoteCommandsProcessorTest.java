package com.torrazo.richclient.remote;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.MsgInterface;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsProcessorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static final String[] SETTINGS = { "Server", "HttpReq", "AppName" };
	private final String[] saved = new String[SETTINGS.length];
	private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private RemoteCommandsProcessor rcp;

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(EmptyWindow.class).setup(); // the cache and the message boxes need a window
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
		ClientManager cm = ClientManager.getInstance();
		String[] values = { "127.0.0.1:" + server.getAddress().getPort(), "rc", "app" };
		for (int i = 0; i < SETTINGS.length; i++) {
			saved[i] = cm.getExecutionProperty(SETTINGS[i]);
			cm.setExecutionProperty(SETTINGS[i], values[i]);
		}
		cm.setShouldScrambleAndUnscrambleMessages(false);
		RemoteCommandsProcessor.resetInstance();
		rcp = RemoteCommandsProcessor.getInstance();
	}

	@After
	public void stop() {
		server.stop(0);
		ClientManager cm = ClientManager.getInstance();
		for (int i = 0; i < SETTINGS.length; i++)
			cm.setExecutionProperty(SETTINGS[i], saved[i]);
		cm.setContextID(RemoteCommandsProcessor.RC_NO_CONTEXT_ID);
		cm.setShouldScrambleAndUnscrambleMessages(true);
		cm.setSkipAuthenticationDialog(false);
		RemoteCommandsProcessor.resetInstance();
		PersistentOnlyCacheManager.resetInstance();
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	// a stand-in server: handshake of a context that asks for a password (refused, -11 once the
	// logon is cancelled), requests (a cached-file query is answered with the file's URL), the file
	private void answer(HttpExchange exchange) throws IOException {
		String query = String.valueOf(exchange.getRequestURI().getQuery()), body = "v1";
		if (exchange.getRequestMethod().equals("POST")) {
			String request = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
			posts.add(request);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(request);
			body = "<xml id=\"MGDATA\">" + (file.find() ? "<command type=\"result\" filename=\"" + file.group(1)
					+ "\" val=\"" + url("/files/x.txt") + "\"/>" : "") + "</xml>";
		} else if (query.startsWith("RICHCLIENT=INITIAL"))
			body = CommandsProcessorBase.Scramble("<handshake ContextId=\"5\" HttpTimeout=\"30\" InputPassword=\"Y\" ScrambleMessages=\"N\"/>");
		else if (query.equals("UNREADABLE"))
			body = "<RIA_ERROR_RESPONSE>x";
		else if (query.contains("RCAUTHENTICATIONREQUEST"))
			body = "<RIA_ERROR_RESPONSE>" + CommandsProcessorBase.Scramble("<xmlerr code=\""
					+ (query.contains("SESSION=-1") ? -11 : -157) + "\" msg=\"refused\"/>");
		else
			exchange.getResponseHeaders().add("Last-Modified", "Wed, 21 Oct 2015 07:28:00 GMT");
		byte[] bytes = body.getBytes(UTF_8);
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(200, head ? -1 : bytes.length);
		if (!head)
			exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	// the server URL is the servlet path (HttpReq) on the server of the settings, or HttpReq
	// itself when it is a URL; without HttpReq it is the server alone
	@Test
	public void serverUrlIsBuiltFromTheSettings() {
		assertEquals(url("/rc"), rcp.getServerUrl());
		ClientManager.getInstance().setExecutionProperty("HttpReq", "HTTPS://other.org/x");
		rcp.updateServerUrl("http://example.com:81");
		assertEquals("HTTPS://other.org/x", rcp.getServerUrl());
		ClientManager.getInstance().setExecutionProperty("HttpReq", null);
		rcp.updateServerUrl("http://example.com:81");
		assertEquals("http://example.com:81", rcp.getServerUrl());
	}

	// an error answer whose body cannot be unscrambled is thrown, not returned as content
	@Test(expected = ServerError.class)
	public void unreadableErrorResponseIsThrown() throws Exception {
		rcp.execute(url("/rc?UNREADABLE"), null);
	}

	// the path is rebuilt with '+' as %20 and an empty CTX gets the context id and session counter
	@Test
	public void urlIsNormalizedWithContextAndSession() {
		ClientManager.getInstance().setContextID(7);
		assertEquals("http://srv:81/a/b%20c.png?CTX=7&SESSION=3&x=1",
				RemoteCommandsProcessor.validateURL("http://srv:81/a/b+c.png?CTX=&x=1", 3));
	}

	// the server answers a cached-file query with a result command naming the file's URL; the file
	// comes into the cache and is copied to the client's name only when its time differs
	@Test
	public void cachedFileQueryIsAnsweredAndCopiedOnlyWhenChanged() throws Exception {
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"F12\"/></xml>", 0,
				new OpeningTaskDetails(), null);
		Task task = MGDataCollection.getInstance().GetTaskByID("F12");
		File client = new File(tmp.getRoot(), "x.txt");
		String serverName = "C:\\files\\" + client.getPath();
		assertEquals(url("/files/x.txt"), rcp.serverFileToUrl(serverName, task, false));
		assertTrue(rcp.CopyToDefaultFolder(serverName, task));
		assertEquals("v1", new String(Files.readAllBytes(client.toPath()), UTF_8));
		long time = client.lastModified();
		Files.write(client.toPath(), "mine".getBytes(UTF_8));
		client.setLastModified(time);
		assertTrue(rcp.CopyToDefaultFolder(serverName, task));
		assertEquals("mine", new String(Files.readAllBytes(client.toPath()), UTF_8));
		task.stop();
	}

	// a range that the server puts on a task whose data it holds goes back to the server as a dataview
	// command with the next request, the one that asks for the view
	@Test
	public void rangeOnServerDataGoesWithTheNextRequest() throws Exception {
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"R28\"/><command type=\"addrange\""
				+ " taskid=\"R28\" fld=\"1\" min=\"a\" max=\"b\"/></xml>", 0, new OpeningTaskDetails(), null);
		assertTrue(posts.isEmpty());
		rcp.execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
		assertTrue(posts.toString(), posts.get(0).contains("<command type=\"dataview\" taskid=\"R28\""
				+ " oper=\"ADD_USER_RANGE\" fld=\"1\" min=\"a\" nullmin=\"0\" discardmin=\"0\" max=\"b\""));
		MGDataCollection.getInstance().GetTaskByID("R28").stop();
	}

	// the logon dialog asks; a refused password is reported and the dialog asks again; Cancel ends the logon as
	// cancelled
	@Test
	public void refusedLogonIsReportedAndCancelled() throws Exception {
		FutureTask<Boolean> logon = new FutureTask<Boolean>(rcp::startSession);
		new Thread(logon).start();
		shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the logon dialog's OK
		AlertDialog box = shownDialog();
		assertEquals(ClientManager.getInstance().getMessageString(MsgInterface.USRINP_STR_BADPASSW),
				shadowOf(box).getMessage().toString());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog again = shownDialog();
		assertNotNull(again.findViewById(android.R.id.text2)); // the password box
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 1000 && !logon.isDone(); i++) {
			shadowOf(Looper.getMainLooper()).idle(); // the request's progress shows on the UI thread
			Thread.sleep(10);
		}
		assertFalse(logon.get(0, TimeUnit.SECONDS));
	}

	private static AlertDialog shownDialog() throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
				return (AlertDialog) ShadowDialog.getLatestDialog();
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}
}
