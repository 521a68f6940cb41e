/*
 * Runs HttpClient against TestHttpServer, whose requests list keeps the headers of each request it
 * gets. HttpClientEvents holds the hooks as static fields: start saves each one and sets it to
 * null, stop puts the saved values back, so each test sets only the hooks it uses and leaves
 * nothing behind for the next.
 */
package com.torrazo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.Headers;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest
{
	private TestHttpServer server;
	private final Map<Field, Object> hooks = new HashMap<Field, Object>();

	@Before
	public void start() throws Exception
	{
		server = new TestHttpServer();
		// getFields returns the public fields only, including inherited ones.
		for (Field hook : HttpClientEvents.class.getFields())
		{
			hooks.put(hook, hook.get(null));
			hook.set(null, null);
		}
	}

	@After
	public void stop() throws Exception
	{
		server.stop();
		for (Map.Entry<Field, Object> hook : hooks.entrySet())
			hook.getKey().set(null, hook.getValue());
	}

	@Test
	public void requestsAndResponsesGoThroughTheHooks() throws Exception
	{
		final int[] timeoutReads = { 0 };
		final List<Long> counters = new ArrayList<Long>();
		final long[] sizes = new long[2];
		final HttpResponse[] internal = new HttpResponse[1];
		// ++ makes the counter positive before the test, so this always gives 3000; the count then
		// shows the client reads the timeout once.
		HttpClientEvents.GetHttpTimeoutEvent = () -> ++timeoutReads[0] > 0 ? 3000 : 0;
		HttpClientEvents.GetSessionCounterEvent = () -> 4;
		// The client reports 5, one more than the counter 4 it sent.
		HttpClientEvents.CheckAndSetSessionCounterEvent = counters::add;
		HttpClientEvents.UpdateUpDownDataSizesEvent = (up, down) -> { sizes[0] = up; sizes[1] = down; };
		HttpClientEvents.ProcessInternalHttpHeadersEvent = response -> internal[0] = response;
		HttpClientEvents.GetGlobalUniqueSessionIDEvent = () -> "G1";
		HttpClientEvents.IsFirstRequestEvent = () -> true;

		byte[] response = new HttpClient().GetContent(server.url("/p"), "DATA=h\u00e9llo", null, false);

		assertEquals("DATA=h\u00e9llo", new String(response, StandardCharsets.UTF_8));
		assertEquals(1, timeoutReads[0]);
		assertEquals(List.of(5L), counters);
		assertEquals(11, sizes[0]);
		assertEquals(11, sizes[1]);
		// The server's RIAExecutionTime header reaches the client through
		// ProcessInternalHttpHeadersEvent.
		assertEquals("7", internal[0].getFirstHeader("RIAExecutionTime").getValue());
		Headers sent = server.requests.get(0);
		assertEquals("4", sent.getFirst("RIASessionCounter"));
		assertEquals("G1", sent.getFirst("RIAGlobalUniqueSessionID"));
		assertEquals("Y", sent.getFirst("RIAFirstRequest"));
		// With no hook supplying it, no RIARuntimeCtxID header is sent.
		assertNull(sent.getFirst("RIARuntimeCtxID"));
		assertTrue(sent.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
	}

	@Test
	public void keepsTheAuthenticationCookieUntilTheServerStartsOver() throws Exception
	{
		HttpClientEvents.GetExecutionPropertyEvent = name -> name.equals("RSACookies")
				? "InitialCookieName=RSA_CSRF;AuthenticationCookieName=RSA_AUTH;DomainName=127.0.0.1" : null;
		HttpClient client = new HttpClient();
		client.SetOutgoingCookies("lang=en");

		client.GetContent(server.url("/p?set=RSA_AUTH=t1; Path=/"), null, null, false);
		client.GetContent(server.url("/p?set=RSA_AUTH=t2"), null, null, false);
		client.GetContent(server.url("/p?set=RSA_CSRF=x"), null, null, false);
		client.GetContent(server.url("/p"), null, null, false);

		// t1 rides on the next request, t2 replaces it, and a new RSA_CSRF, the initial cookie,
		// drops the authentication cookie, so the last request carries only the outgoing cookie.
		assertEquals("lang=en", server.requests.get(0).getFirst("Cookie"));
		assertEquals("lang=en; RSA_AUTH=t1", server.requests.get(1).getFirst("Cookie"));
		assertEquals("lang=en; RSA_AUTH=t2", server.requests.get(2).getFirst("Cookie"));
		assertEquals("lang=en", server.requests.get(3).getFirst("Cookie"));
		try
		{
			// A spec without AuthenticationCookieName is refused with a message naming it.
			new RSAAuthenticationHandler("InitialCookieName=A;DomainName=d");
			fail();
		}
		catch (RuntimeException e)
		{
			assertTrue(e.getMessage().contains("AuthenticationCookieName"));
		}
	}
}
