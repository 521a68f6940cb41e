/*
 * Sends the client's requests over a pooled Apache HttpClient. execute builds a GET or a POST,
 * prepare adds the timeouts, headers and cookies, and the response body is read before the status
 * is checked; the session counter and the data sizes are passed on only on success. GetContent
 * wraps execute in a loop that asks the failure handler, after each MgHttpException, whether to
 * send the request again. The custom headers, outgoing cookies and failure handler are
 * per-instance state that is set before requests are sent. The special authentication handler is
 * made once, on first need, from the RSACookies property, and every IOException becomes an
 * MgHttpException through failure.
 */
package com.torrazo.http;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.util.Logger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP transport: a GET when there is no request content, a POST of it otherwise. Every
 * request reads its timeout from HttpClientEvents and carries the internal headers; every
 * response goes to the HttpClientEvents hooks. A failed request raises MgHttpException and, when
 * retry is allowed, the failure handler decides whether to send it again.
 */
public class HttpClient
{
	// internal headers
	private static final String SESSION_COUNTER_HEADER = "RIASessionCounter"; // both ways
	/**
	 * The global session id and runtime context id headers are added only when their values are
	 * non-empty, and the first-request header only while IsFirstRequest holds; the session counter
	 * header is added to every request.
	 */
	private static final String GLOBAL_SESSION_ID_HEADER = "RIAGlobalUniqueSessionID";
	private static final String RUNTIME_CTX_ID_HEADER = "RIARuntimeCtxID";
	private static final String FIRST_REQUEST_HEADER = "RIAFirstRequest";

	private final CloseableHttpClient _client;
	/**
	 * A LinkedHashMap, so headers go out in the order they were first added; adding a name again
	 * replaces its value but keeps its place.
	 */
	private final Map<String, String> _requestHeaders = new LinkedHashMap<String, String>();
	private String _outgoingCookies;
	private ICommunicationsFailureHandler _communicationsFailureHandler;
	private ISpecialAuthenticationHandler _specialAuthenticationHandler;
	/**
	 * Stays false until the first call of getSpecialAuthenticationHandler. After that the property
	 * is never read again, so a handler that was absent then stays absent for this instance.
	 */
	private boolean _specialAuthenticationChecked;

	public HttpClient()
	{
		RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory> create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory());
		try
		{
			sockets.register("https", SSLConnectionSocketFactory.getSocketFactory());
		}
		catch (LinkageError e)
		{
			// a host whose own org.apache.http.conn.ssl classes hide httpclient's: http only
			Logger.getInstance().writeDevToLog("HttpClient: no https (%1$s)", e.toString());
		}
		// Cookie management is off, so cookies travel only in the Cookie header that prepare
		// builds. Automatic retries are off, so a failed request is resent only through
		// GetContent's handler loop.
		_client = HttpClientBuilder.create()
				.setConnectionManager(new PoolingHttpClientConnectionManager(sockets.build()))
				.disableCookieManagement().disableContentCompression().disableAutomaticRetries().build();
	}

	/**
	 * Requests are sent uncompressed.
	 */
	public static String getCompressionLevel()
	{
		// Matches the constructor, which also disables content compression.
		return "NONE";
	}

	public static long getRequestContentLength(Object requestContent)
	{
		// Counts the bytes as they are sent: a String counts its UTF-8 bytes, so "é" gives 2, and
		// null gives 0, as for a GET.
		return requestContent == null ? 0 : toBytes(requestContent).length;
	}

	private static byte[] toBytes(Object requestContent)
	{
		// Anything that is not a byte[] is sent as the UTF-8 bytes of its toString().
		return requestContent instanceof byte[] ? (byte[]) requestContent
				: requestContent.toString().getBytes(StandardCharsets.UTF_8);
	}

	public ICommunicationsFailureHandler getCommunicationsFailureHandler()
	{
		return _communicationsFailureHandler;
	}

	public void setCommunicationsFailureHandler(ICommunicationsFailureHandler handler)
	{
		_communicationsFailureHandler = handler;
	}

	/**
	 * Cookies ("name=value; ...") sent with every request.
	 */
	public void SetOutgoingCookies(String cookies)
	{
		_outgoingCookies = cookies;
	}

	public void addRequestHeader(String name, String value)
	{
		_requestHeaders.put(name, value);
	}

	public void clearRequestHeaders()
	{
		_requestHeaders.clear();
	}

	/**
	 * @param requestContent null, a String (sent as UTF-8) or a byte[]
	 * @param contentType null for a form (String) or octet stream (byte[])
	 * @return the response body
	 */
	public byte[] GetContent(String url, Object requestContent, String contentType, boolean allowRetry) throws Exception
	{
		// Loops until a request succeeds or the handler declines, with no count limit here. On
		// each failure communicationFailed is called before getShouldRetryLastRequest is asked.
		while (true)
		{
			try
			{
				return execute(url, requestContent, contentType);
			}
			catch (MgHttpException ex)
			{
				Logger.getInstance().writeServerToLog("HttpClient.GetContent failed: %1$s", ex.getMessage());
				// Without allowRetry or a handler, the first failure is logged and then
				// propagates.
				if (!allowRetry || _communicationsFailureHandler == null)
					throw ex;
				_communicationsFailureHandler.communicationFailed(url, ex);
				if (!_communicationsFailureHandler.getShouldRetryLastRequest())
					throw ex;
			}
		}
	}

	/**
	 * The Last-Modified time of the resource in milliseconds, or null when the server gives none.
	 */
	public String GetRemoteTime(String url) throws MgHttpException
	{
		// The HEAD goes through the same prepare, so it carries the same timeout, headers and
		// cookies as GET and POST.
		HttpHead request = new HttpHead(toURI(url));
		prepare(request);
		try (CloseableHttpResponse response = _client.execute(request))
		{
			Header lastModified = response.getFirstHeader("Last-Modified");
			// A status of 400 or above, or a missing header, gives null; DateUtils.parseDate also
			// returns null for a date it can't parse.
			Date time = response.getStatusLine().getStatusCode() < 400 && lastModified != null
					? DateUtils.parseDate(lastModified.getValue()) : null;
			// Milliseconds since the epoch, as a decimal string.
			return time == null ? null : String.valueOf(time.getTime());
		}
		catch (IOException e)
		{
			throw failure(e);
		}
	}

	private byte[] execute(String url, Object requestContent, String contentType) throws MgHttpException
	{
		HttpRequestBase request;
		if (requestContent == null)
			request = new HttpGet(toURI(url));
		else
		{
			HttpPost post = new HttpPost(toURI(url));
			ByteArrayEntity entity = new ByteArrayEntity(toBytes(requestContent));
			// With no contentType given, a byte[] is sent as application/octet-stream and a String
			// as a UTF-8 form.
			entity.setContentType(contentType != null ? contentType : requestContent instanceof byte[]
					? "application/octet-stream" : "application/x-www-form-urlencoded; charset=UTF-8");
			post.setEntity(entity);
			request = post;
		}
		prepare(request);

		try (CloseableHttpResponse response = _client.execute(request))
		{
			// The body is read fully before the status is checked, so an error page is available
			// for the message; a response with no entity gives an empty array.
			byte[] content = response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
			ISpecialAuthenticationHandler authenticationHandler = getSpecialAuthenticationHandler();
			// The handler sees every response, error responses included, before the status check.
			if (authenticationHandler != null)
				authenticationHandler.ShouldHandle(response);

			// Any status from 400 up throws InaccessibleUrl, so internal headers and data sizes
			// are processed only for successful responses.
			if (response.getStatusLine().getStatusCode() >= 400)
			{
				// shown to the user: the server's own error page, or just the status
				String message = HttpClientEvents.ShouldDisplayGenericError() && content.length > 0
						? new String(content, StandardCharsets.UTF_8) : response.getStatusLine().toString();
				throw new MgHttpException(message, MgHttpException.InaccessibleUrl);
			}

			processInternalHeaders(response);
			// Reports the request's bytes as sent and the response body's length.
			HttpClientEvents.UpdateUpDownDataSizes(getRequestContentLength(requestContent), content.length);
			return content;
		}
		catch (IOException e)
		{
			throw failure(e);
		}
	}

	private void prepare(HttpRequestBase request)
	{
		// One value serves as the connect, socket read and pool lease timeout, which RequestConfig
		// takes in milliseconds.
		int timeout = HttpClientEvents.GetHttpTimeout();
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
				.setConnectionRequestTimeout(timeout).build());

		// Custom headers go first. addHeader appends, so a custom header that shares a name with
		// an internal one is sent alongside it rather than replacing it.
		for (Map.Entry<String, String> header : _requestHeaders.entrySet())
			request.addHeader(header.getKey(), header.getValue());

		String globalSessionId = HttpClientEvents.GetGlobalUniqueSessionID();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(globalSessionId))
			request.addHeader(GLOBAL_SESSION_ID_HEADER, globalSessionId);
		String runtimeCtxId = HttpClientEvents.GetRuntimeCtxID();
		if (!DotNetToJavaStringHelper.isNullOrEmpty(runtimeCtxId))
			request.addHeader(RUNTIME_CTX_ID_HEADER, runtimeCtxId);
		if (HttpClientEvents.IsFirstRequest())
			request.addHeader(FIRST_REQUEST_HEADER, "Y");
		request.addHeader(SESSION_COUNTER_HEADER, String.valueOf(HttpClientEvents.GetSessionCounter()));

		// Outgoing "a=1" and handler cookies "b=2" are joined as "a=1; b=2"; either one alone is
		// sent as it is, and with neither no Cookie header is added.
		String cookies = _outgoingCookies;
		ISpecialAuthenticationHandler authenticationHandler = getSpecialAuthenticationHandler();
		if (authenticationHandler != null)
		{
			String required = (String) authenticationHandler.getPermissionInfo();
			if (!DotNetToJavaStringHelper.isNullOrEmpty(required))
				cookies = DotNetToJavaStringHelper.isNullOrEmpty(cookies) ? required : cookies + "; " + required;
		}
		if (!DotNetToJavaStringHelper.isNullOrEmpty(cookies))
			request.addHeader("Cookie", cookies);
	}

	/**
	 * The server's session counter goes to CheckAndSetSessionCounter.
	 */
	private void processInternalHeaders(HttpResponse response)
	{
		HttpClientEvents.ProcessInternalHttpHeaders(response);
		// The counter is passed on only when the header is present, trimmed and parsed as a long.
		Header sessionCounter = response.getFirstHeader(SESSION_COUNTER_HEADER);
		if (sessionCounter != null)
			HttpClientEvents.CheckAndSetSessionCounter(Long.parseLong(sessionCounter.getValue().trim()));
	}

	/**
	 * Made on first use when the execution property RSACookies names the authentication cookies.
	 */
	private ISpecialAuthenticationHandler getSpecialAuthenticationHandler()
	{
		if (!_specialAuthenticationChecked)
		{
			String rsaCookies = HttpClientEvents.GetExecutionProperty("RSACookies");
			if (!DotNetToJavaStringHelper.isNullOrEmpty(rsaCookies))
				_specialAuthenticationHandler = new RSAAuthenticationHandler(rsaCookies);
			_specialAuthenticationChecked = true;
		}
		return _specialAuthenticationHandler;
	}

	private static MgHttpException failure(IOException e)
	{
		// Only a SocketTimeoutException maps to ReceiveTimeout. Apache's ConnectTimeoutException
		// is not one, so a connect timeout counts as ConnectionFailed, like every other
		// IOException.
		return new MgHttpException(e.getMessage() != null ? e.getMessage() : e.toString(),
				e instanceof SocketTimeoutException ? MgHttpException.ReceiveTimeout : MgHttpException.ConnectionFailed);
	}

	/**
	 * Escapes what a URI can't hold (spaces, non-ASCII, ...) as %XX of its UTF-8 bytes.
	 */
	private static String toURI(String url)
	{
		// Works byte by byte on the UTF-8 form: a space (0x20) becomes '%' followed by IntToHex(2)
		// and IntToHex(0), and "é" yields two escapes. '%' itself passes through, so an already
		// escaped "%20" stays unchanged.
		StringBuilder uri = new StringBuilder(url.length());
		for (byte b : url.getBytes(StandardCharsets.UTF_8))
		{
			char ch = (char) (b & 0xFF);
			if (ch <= ' ' || ch >= 0x7F || "\"<>\\^`{|}".indexOf(ch) >= 0)
				uri.append('%').append(HttpUtility.IntToHex(ch >> 4)).append(HttpUtility.IntToHex(ch & 0xF));
			else
				uri.append(ch);
		}
		return uri.toString();
	}
}
