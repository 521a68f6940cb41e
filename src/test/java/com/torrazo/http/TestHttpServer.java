/*
 * Binds an HttpServer to a free loopback port and sends every path to one handler that runs on a
 * cached thread pool. Tests build request URLs with url(), which reads the port the system
 * actually assigned. Each handler call records the request headers and method in shared lists. It
 * then builds the echo body, applies the query parameters in order, and lets failuresToGo override
 * the status. stop() closes the server and the pool.
 */
package com.torrazo.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 for the tests. It answers a GET with its path and query, a
 * POST with its body, and the session counter header with the counter plus one. Query parameters:
 * status=N answers N with an HTML page, sleep=ms waits first, set=cookie sets a cookie.
 * Paths under /static carry a Last-Modified time.
 */
public class TestHttpServer
{
	private static final String LAST_MODIFIED = "Wed, 21 Oct 2015 07:28:00 GMT";

	/**
	 * Handler threads append to these lists in arrival order while test threads read them, so both
	 * lists are synchronized.
	 */
	public final List<Headers> requests = Collections.synchronizedList(new ArrayList<Headers>());
	public final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * The test thread sets this and handler threads decrement it; volatile makes each thread see
	 * the latest count.
	 */
	public volatile int failuresToGo; // the next requests answered 503
	private final HttpServer _server;
	private final ExecutorService _executor = Executors.newCachedThreadPool();

	public TestHttpServer() throws IOException
	{
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", this::answer);
		_server.setExecutor(_executor);
		_server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
	}

	public void stop()
	{
		// stop(0) does not wait for exchanges in progress. shutdownNow interrupts pool threads,
		// which ends a handler blocked in sleep().
		_server.stop(0);
		_executor.shutdownNow();
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		requests.add(exchange.getRequestHeaders());
		methods.add(exchange.getRequestMethod());
		String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
		// A POST echoes its raw body. Any other method echoes the path and the decoded query, so a
		// GET of /p?x=a%20b returns "/p?x=a b".
		byte[] body = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
				: (exchange.getRequestURI().getPath() + (query.isEmpty() ? "" : "?" + query)).getBytes(StandardCharsets.UTF_8);
		int status = 200;
		// An empty query splits into one empty string that matches no prefix. With
		// status=404&status=500 the later value wins, and sleep= runs before anything is sent.
		for (String param : query.split("&"))
		{
			if (param.startsWith("status="))
				status = Integer.parseInt(param.substring(7));
			else if (param.startsWith("sleep="))
				sleep(Long.parseLong(param.substring(6)));
			else if (param.startsWith("set="))
				exchange.getResponseHeaders().add("Set-Cookie", param.substring(4));
		}
		// A forced failure replaces both any status= value and the echo body. Tests set this to 1
		// to fail one request and let the retry through.
		if (failuresToGo > 0)
		{
			failuresToGo--;
			status = 503;
		}
		if (status != 200)
			body = ("<HTML>status " + status + "</HTML>").getBytes(StandardCharsets.UTF_8);

		String counter = exchange.getRequestHeaders().getFirst("RIASessionCounter");
		if (counter != null)
			exchange.getResponseHeaders().add("RIASessionCounter", String.valueOf(Long.parseLong(counter) + 1));
		exchange.getResponseHeaders().add("RIAExecutionTime", "7");
		exchange.getResponseHeaders().add("RIAMiddlewareWaitTime", "3");
		if (exchange.getRequestURI().getPath().startsWith("/static"))
			exchange.getResponseHeaders().add("Last-Modified", LAST_MODIFIED);

		boolean head = exchange.getRequestMethod().equals("HEAD");
		// For HEAD, a length of -1 tells HttpServer there is no body. Otherwise the exact body
		// length is declared.
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream output = exchange.getResponseBody())
		{
			if (!head)
				output.write(body);
		}
	}

	private static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so the pool thread still sees the shutdown.
			Thread.currentThread().interrupt();
		}
	}
}
