/*
 * Makes a request fail once with a 503 and checks that InteractiveCommunicationsFailureHandler
 * asks the user whether to retry. The request runs on a worker thread while the test thread drives
 * the main looper until the dialog shows, then clicks a button. A positive answer retries and gets
 * the echoed query. A negative answer ends the request with MgHttpException.
 */
package com.torrazo.richclient.communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.magic.java.elemnts.RefObject;
import com.torrazo.http.MgHttpException;
import com.torrazo.http.TestHttpServer;
import com.torrazo.richclient.http.HttpManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InteractiveCommunicationsFailureHandlerTest
{
	private TestHttpServer server;

	@Before
	public void start() throws Exception
	{
		Robolectric.buildActivity(Activity.class).setup();
		server = new TestHttpServer();
		// The handler is set on the HttpManager singleton, which stop() resets.
		HttpManager.GetInstance().setCommunicationsFailureHandler(new InteractiveCommunicationsFailureHandler());
	}

	@After
	public void stop()
	{
		server.stop();
		HttpManager.resetInstance();
	}

	/** sends the request on a worker thread and answers the question with the given button */
	private FutureTask<byte[]> requestAnswering(int button) throws Exception
	{
		// Exactly one 503, so a retry reaches the normal echo.
		server.failuresToGo = 1;
		FutureTask<byte[]> request = new FutureTask<byte[]>(() -> HttpManager.GetInstance().getContent(
				server.url("/p?q=1"), null, null, false, true, new RefObject<Boolean>(false)));
		// The handler waits for the dialog answer, so the request cannot run on the test thread
		// that also has to idle the main looper.
		new Thread(request).start();
		// Polls up to 1000 × 10 ms, idling the main looper each time so a dialog posted from the
		// worker thread gets shown.
		for (int i = 0; i < 1000 && !(ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(question).getMessage().toString();
		// The question starts with the URL without its query, followed by a newline.
		assertTrue(message, message.startsWith(server.url("/p") + "\n"));
		assertTrue(message, message.endsWith("Do you wish to retry connecting?"));
		question.getButton(button).performClick();
		// Runs the click's effects on the main looper so the waiting worker thread can continue.
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	@Test
	public void asksWhetherToRetryAFailedRequest() throws Exception
	{
		assertEquals("/p?q=1", new String(requestAnswering(AlertDialog.BUTTON_POSITIVE).get(10, TimeUnit.SECONDS),
				StandardCharsets.UTF_8));
		try
		{
			// FutureTask wraps the exception thrown by getContent in ExecutionException.
			requestAnswering(AlertDialog.BUTTON_NEGATIVE).get(10, TimeUnit.SECONDS);
			fail();
		}
		catch (ExecutionException e)
		{
			assertTrue(e.getCause() instanceof MgHttpException);
		}
	}
}
