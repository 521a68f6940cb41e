/*
 * Accumulates session totals across calls: request counts, times, byte sizes before and after
 * compression, and server-reported timings read from response headers. Every mutator and
 * getRequests is synchronized on the instance, so concurrent updates don't interleave.
 */
package com.torrazo.richclient.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Totals of the session's requests to the server; the request count numbers the recent network activities.
 */
public class Statistics
{
	// internal headers of a response: server execution and middleware wait time (ms)
	private static final String EXECUTION_TIME_HEADER = "RIAExecutionTime";
	private static final String MIDDLEWARE_WAIT_TIME_HEADER = "RIAMiddlewareWaitTime";

	private int _requests;
	private long _elapsedTime;
	private long _uploadedBytes;
	private long _downloadedBytes;
	private long _uploadedAfterCompression;
	private long _downloadedBeforeDecompression;
	private long _serverExecutionTime;
	private long _middlewareWaitTime;

	/**
	 * Each call counts one request and adds its elapsed time and byte sizes.
	 */
	public synchronized void RecordRequest(long elapsedTime, long uploadedBytes, long downloadedBytes)
	{
		_requests++;
		_elapsedTime += elapsedTime;
		_uploadedBytes += uploadedBytes;
		_downloadedBytes += downloadedBytes;
	}

	public synchronized void UpdateUploadDownload(long uploadedAfterCompression, long downloadedBeforeDecompression)
	{
		_uploadedAfterCompression += uploadedAfterCompression;
		_downloadedBeforeDecompression += downloadedBeforeDecompression;
	}

	public synchronized void ProcessExecutionTimeAndMiddlewareWaitTime(HttpResponse response)
	{
		// A header that is missing or not a number adds 0.
		_serverExecutionTime += headerValue(response, EXECUTION_TIME_HEADER);
		_middlewareWaitTime += headerValue(response, MIDDLEWARE_WAIT_TIME_HEADER);
	}

	private static long headerValue(HttpResponse response, String name)
	{
		Header header = response.getFirstHeader(name);
		try
		{
			// For example, a header value of " 42 " adds 42.
			return header == null ? 0 : Long.parseLong(header.getValue().trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public synchronized int getRequests()
	{
		return _requests;
	}
}
