/*
 * Tests HttpManager.getContent against a TestHttpServer started before each test. The server
 * echoes the request path for a GET and the body for a POST, and it honours sleep and status query
 * parameters. After each test the server is stopped and the HttpManager singleton is reset, so a
 * timeout set in one test does not carry into the next.
 */
package com.torrazo.richclient.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.magic.java.elemnts.RefObject;
import com.torrazo.http.MgHttpException;
import com.torrazo.http.TestHttpServer;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest
{
	private TestHttpServer server;
	/**
	 * JUnit makes a new instance per test, so this flag starts false in every test and collects
	 * the result of each call within it.
	 */
	private final RefObject<Boolean> isError = new RefObject<Boolean>(false);

	@Before
	public void start() throws Exception
	{
		server = new TestHttpServer();
	}

	@After
	public void stop()
	{
		server.stop();
		HttpManager.resetInstance();
	}

	private String get(String path, byte[] body) throws Exception
	{
		// The returned bytes are decoded as UTF-8 so the tests can compare the echoed text.
		byte[] content = HttpManager.GetInstance().getContent(server.url(path), body, null, false, false, isError);
		return new String(content, StandardCharsets.UTF_8);
	}

	// a GET without content, a POST with it; an error reply is marked and its text kept
	@Test
	public void getsAndPostsAndMarksErrorResponses() throws Exception
	{
		assertEquals("/p?q=1", get("/p?q=1", null));
		assertEquals("body", get("/p", "body".getBytes(StandardCharsets.UTF_8)));
		assertFalse(isError.argvalue);
		// The server echoes "<RIA_ERROR_RESPONSE>oops". getContent strips the marker, returns
		// "oops" and sets isError to true.
		assertEquals("oops", get("/p", "<RIA_ERROR_RESPONSE>oops".getBytes(StandardCharsets.UTF_8)));
		assertTrue(isError.argvalue);
	}

	@Test
	public void failedRequestsThrowMgHttpException() throws Exception
	{
		// A 300 ms timeout against a reply delayed 3000 ms must end as a receive timeout.
		HttpManager.GetInstance().setHttpTimeout(300);
		try
		{
			get("/p?sleep=3000", null);
			fail();
		}
		catch (MgHttpException e)
		{
			assertTrue(e.IsReceiveTimeout());
		}
		try
		{
			get("/p?status=404", null);
			fail();
		}
		catch (MgHttpException e)
		{
			// For a 404 the exception message is the server's body, and the failure is neither a
			// connection failure nor a timeout.
			assertEquals("<HTML>status 404</HTML>", e.getMessage());
			assertFalse(e.IsConnectionFailed() || e.IsReceiveTimeout());
		}
		// With the server gone, the next request cannot connect.
		server.stop();
		try
		{
			get("/p?q=1", null);
			fail();
		}
		catch (MgHttpException e)
		{
			assertTrue(e.IsConnectionFailed());
		}
	}

	@Test
	public void aStaticFileComesFromTheCacheOnceFetched() throws Exception
	{
		Robolectric.buildActivity(Activity.class).setup();
		assertEquals("/static/logo.txt", get("/static/logo.txt", null));
		assertEquals("/static/logo.txt", get("/static/logo.txt", null));
		// The first fetch sends HEAD then GET; the second sends only HEAD and takes the content
		// from the cache.
		assertEquals(List.of("HEAD", "GET", "HEAD"), server.methods);

		PersistentOnlyCacheManager cache = PersistentOnlyCacheManager.getInstance();
		String url = server.url("/static/logo.txt");
		// The lookup with the extra "1" argument finds nothing, while the one-argument lookup
		// returns the fetched bytes.
		assertNull(cache.getFile(url, "1"));
		assertEquals("/static/logo.txt", new String(cache.getFile(url), StandardCharsets.UTF_8));
	}
}
