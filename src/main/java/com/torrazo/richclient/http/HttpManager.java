package com.torrazo.richclient.http;

import android.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.magic.java.elemnts.TimeSpan;
import com.torrazo.http.HttpClient;
import com.torrazo.http.HttpClientEvents;
import com.torrazo.http.HttpUtility;
import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.ICacheManager;
import com.torrazo.richclient.cache.IEncryptor;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;

/**
 * Manages all requests to the server and the responses from the server, with
 * the help of HttpClient and HttpClientEvents. HttpClient performs the actual
 * HTTP calls, HttpClientEvents maintains the handlers to events raised by
 * HttpClient.
 */
public class HttpManager {
	/**
	 * Created lazily by GetInstance and dropped by resetInstance, after which the next GetInstance
	 * builds a new manager with a new HttpClient.
	 */
	private static volatile HttpManager _instance = null;
	public static final int DEFAULT_HTTP_TIMEOUT = 5000; // default value for
														// HttpTimeout

    public static int DEFAULT_OFFLINE_HTTP_TIMEOUT = 2000; 

	// prefix of a response which carries an error
	private static final String RIA_ERROR_RESPONSE = "<RIA_ERROR_RESPONSE>";

	/**
	 * HttpClient reads this through GetHttpTimeoutEvent on each invocation, so a value set here
	 * applies to later reads without re-registering anything.
	 */
	private int _httpTimeout = DEFAULT_HTTP_TIMEOUT; // timeout for http connections

	/**
	 * @return the _HttpTimeout
	 */
	public int getHttpTimeout() {
		return _httpTimeout;
	}


	/**
	 * @param value
	 *            the timeout for http connections
	 */
	public void setHttpTimeout(int value) {
		_httpTimeout = value;
	}


	private HttpClient _httpClient;
	private String _sActivationURIWithoutCookies;
	private String _sActivationURICookies;

	/**
	 * @return the _sActivationURIWithoutCookies
	 */
	public final String getActivationURIWithoutCookies() {
		return _sActivationURIWithoutCookies;
	}


	/**
	 * @param value
	 *            the _sActivationURIWithoutCookies to set
	 */
	public final void setActivationURIWithoutCookies(String value) {
		_sActivationURIWithoutCookies = value;
	}


	/**
	 * Static, so it outlives resetInstance; only resetRecentNetworkActivitiesInstance drops it,
	 * and the next getter call then starts an empty collection.
	 */
	private static RecentNetworkActivities _recentNetworkActivities;

	public synchronized RecentNetworkActivities getRecentNetworkActivities() {
		if (_recentNetworkActivities == null)
			_recentNetworkActivities = new RecentNetworkActivities();
		return _recentNetworkActivities;
	}


	public static void resetRecentNetworkActivitiesInstance() {
		if (_recentNetworkActivities != null)
			_recentNetworkActivities = null;
	}


	private Statistics _statistics;

	public Statistics getStatistics() {
		if (_statistics == null)
			_statistics = new Statistics();
		return _statistics;
	}


	/**
	 * HttpClientEvents keeps the handler in a static field, so the most recently constructed
	 * manager is the one whose timeout is read.
	 */
	private void registerBasicDelegates() {
		HttpClientEvents.GetHttpTimeoutEvent = new HttpClientEvents.GetHttpTimeoutDelegate() {
			@Override
			public int invoke() {
				return getHttpTimeout();
			}
		};
	}


	private void registerStatisticsDelegates() {
		HttpClientEvents.UpdateUpDownDataSizesEvent = new HttpClientEvents.UpdateUpDownDataSizesDelegate() {
			@Override
			public void invoke(long sizeUploadedAfterCompression,
					long sizeDownloadedBeforeDecompression) {
				getStatistics().UpdateUploadDownload(sizeUploadedAfterCompression,
						sizeDownloadedBeforeDecompression);
			}
		};

		// process the internal HTTP headers received from the server
		HttpClientEvents.ProcessInternalHttpHeadersEvent = new HttpClientEvents.ProcessInternalHttpHeadersDelegate() {

			@Override
			public void invoke(HttpResponse response) {

				getStatistics().ProcessExecutionTimeAndMiddlewareWaitTime(response);
			}
		};
	}


	/**
	 * @return the compression level used by the HTTP client
	 */
	public String getCompressionLvl() {
		return HttpClient.getCompressionLevel();
	}


	/**
	 * set the failure handler to be used for requests
	 * 
	 * @param failureHandler
	 */
	public void setCommunicationsFailureHandler(
			ICommunicationsFailureHandler failureHandler) {
		_httpClient.setCommunicationsFailureHandler(failureHandler);
	}


	/**
	 * get the failure handler to be used for requests
	 * 
	 * @return
	 */
	public ICommunicationsFailureHandler getCommunicationsFailureHandler() {
		return _httpClient.getCommunicationsFailureHandler();
	}


	/**
	 * Set the outgoing cookies
	 * 
	 * @param outgoingCookiesStr
	 *            New cookies to return to the server upon every request.
	 */
	private final void SetOutgoingCookies(String outgoingCookiesStr) {

		// Checked only when assertions are enabled; the constructor calls this only with a
		// non-empty string.
		assert (outgoingCookiesStr != null);
		_httpClient.SetOutgoingCookies(outgoingCookiesStr);
	}


	/**
	 * Sets the instance of the HttpManager to null so that when calling
	 * GetInstance() a new instance will be created
	 */
	public static void resetInstance() {
		if (_instance != null)
			_instance = null;
	}


	public static HttpManager GetInstance() {

		if (_instance == null) {
			synchronized (HttpManager.class) {
				if (_instance == null)
					_instance = new HttpManager();
			}
		}

		return _instance;
	}

	/**
	 * The HttpClient is created first because SetOutgoingCookies writes into it.
	 */
	private HttpManager() {
		_httpClient = new HttpClient();

		 ProcessActivationURI();

		// pass these cookies to the server
		if (!DotNetToJavaStringHelper.isNullOrEmpty(_sActivationURICookies))
			SetOutgoingCookies(_sActivationURICookies);

		registerBasicDelegates();
		registerStatisticsDelegates();
	}


	private void ProcessActivationURI( ) {
	}

	/**
	 * Shorthand for GetContent with the cache both readable and writable.
	 */
	public byte[] getContent(String requestedURL, byte[] requestContent, String requestContentType,
			boolean decryptResponse, boolean allowRetry, RefObject<Boolean> refIsError) throws Exception {
		CachingStrategy cachingStrategy = new CachingStrategy();
		cachingStrategy.setCanWriteToCache(true);
		cachingStrategy.setCanRetrieveFromCache(true);
		return GetContent(requestedURL, requestContent, requestContentType, decryptResponse, allowRetry,
				cachingStrategy, refIsError);


	}
	
	/**
	 * get the responce from the server
	 *
	 * @param requestedURL
	 *            the content to get
	 * @param requestContent
	 *            (a byte array or cached value)
	 * @return
	 * @throws Exception
	 */
	public final byte[] GetContent(String requestedURL, Object requestContent, String requestContentType,
			boolean decryptResponse, boolean allowRetry, CachingStrategy cachingStrategy, RefObject<Boolean> refIsError)
			throws Exception {
		// Returns the server or cache bytes (decrypted when asked), or the error payload with
		// refIsError set to true. The result is null when the file only had to exist in the cache,
		// or when a RuntimeException is caught below.
		byte[] response = null;
		try {
			String urlCachedByRequest = null;
			Logger.getInstance()
					.writeServerToLog(
							"*************************************************************************************************");
			String remoteTime = null;

			// initialize the out parameters
			cachingStrategy.setFoundInCache(false);
			// Out parameters are reset first so a reused strategy or ref never carries the
			// previous call's values.
			refIsError.argvalue = false;

			long startTime = Misc.getSystemMilliseconds();

			ICacheManager cacheManager = null;
			IEncryptor encryptor = PersistentOnlyCacheManager.getInstance();

			// Only requests without a body have their URL checked for a cache token or a remote
			// time.
			if (requestContent == null) {
				// remove the remote time and return it
				final String CACHE_TOKEN = "CACHE=";
				int indexOfCacheToken = requestedURL.indexOf(CACHE_TOKEN);
				if (indexOfCacheToken != -1) {
					// A URL holding CACHE= must also hold '|' and the remote time; element 1 is
					// read below. Splitting happens on the decoded URL.
					String[] urlAndRemoteTimePair = HttpUtility.UrlDecode(requestedURL, Xml.Encoding.UTF_8).split("\\|");

					urlCachedByRequest = urlAndRemoteTimePair[0];
					indexOfCacheToken = urlCachedByRequest.indexOf(CACHE_TOKEN);
					// From here on requestedURL is the cache file name and serves as the key for
					// getFile and putFile.
					requestedURL = CacheUtils.urlToFileName(urlAndRemoteTimePair[0]);

					// For Html we need to encode our CACHE tag value.
					String[] urlAndCacheValPair = new String[] { urlCachedByRequest.substring(0, indexOfCacheToken),
							urlCachedByRequest.substring(indexOfCacheToken + CACHE_TOKEN.length()) };
					// url has two parts, part1 - all until CACHE, part 2 - the
					// cache value which is what we want to encode
					try {
						// Plain UTF-8 bytes are sent when encryption is disabled.
						byte[] bufferToSend = urlAndCacheValPair[1].getBytes("UTF-8");
						// Make sure the data which we send to the server was
						// encrypted.
						if (!encryptor.getEncryptionDisabled()) {
							byte[] encryptedURL = encryptor.encrypt(urlAndCacheValPair[1].getBytes("UTF-8"));

							// encode the data (as our requests must not
							// contain special characters such as 0x0D
							// which get lost during HTTP omunication
							byte[] base64EncodedEncryptedURL = Base64.encode(encryptedURL);
							bufferToSend = base64EncodedEncryptedURL;

						}
						// For example, "/p?CTX=1&CACHE=f.xml" with encryption disabled becomes
						// "/p?CTX=1&RICHCLIENT=Y&CACHE=" followed by the URL-encoded bytes of
						// "f.xml".
						urlCachedByRequest = urlAndCacheValPair[0] + "RICHCLIENT=Y&" + CACHE_TOKEN
								+ HttpUtility.UrlEncode(bufferToSend);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						throw e;
					}

					// A trailing "ENCRYPTED=N" turns off decryption and is cut together with the
					// one character before it, so "123&ENCRYPTED=N" becomes "123".
					remoteTime = urlAndRemoteTimePair[1];
					if (remoteTime != null) {
						final String NON_ENCRYPTED_TOKEN = "ENCRYPTED=N";
						int indexOfNonEncryptedToken = remoteTime.indexOf(NON_ENCRYPTED_TOKEN);
						if (indexOfNonEncryptedToken != -1) {
							decryptResponse = false;
							remoteTime = remoteTime.substring(0, indexOfNonEncryptedToken - 1);
						}
					}
				} else
					// check what is the remote time on the server
					if (requestedURL.indexOf((int) '?') == -1)
						remoteTime = _httpClient.GetRemoteTime(requestedURL);
			}

			Logger.getInstance().writeServerToLog(requestedURL);
			byte[] errorResponse = null;
			// without a remote time the content is fetched from the server
			// without using the cache
			if (remoteTime == null || remoteTime.equals("")) {
				LogAccessToServer("", requestContent);
				response = _httpClient.GetContent(requestedURL, requestContent, requestContentType, allowRetry);
				assert (response != null);
				errorResponse = checkAndGetErrorResponse(response);

			} else {
				cacheManager = PersistentOnlyCacheManager.getInstance();
				// check if we are to try to read from cache
				if (cachingStrategy.getCanRetrieveFromCache()) {

					// A null result means a cache miss.
					response = cacheManager.getFile(requestedURL, remoteTime);
					cachingStrategy.setFoundInCache(response != null);
				} else {
					// When reading from the cache is not allowed, only the local file's existence
					// is recorded. If it exists, nothing is downloaded and the response stays
					// null.
					String cachedFileServerFileName = null; // not needed for the cache
					String cachedFileLocalFileName = null;
					RefObject<String> refCachedFileServerFileName = new RefObject<String>(cachedFileServerFileName);
					RefObject<String> refCachedFileLocalFileName = new RefObject<String>(cachedFileLocalFileName);
					PersistentOnlyCacheManager.getInstance().FullCacheRequestURLToLocalFileName(requestedURL,
							refCachedFileServerFileName, refCachedFileLocalFileName);
					cachedFileServerFileName = refCachedFileServerFileName.argvalue;
					cachedFileLocalFileName = refCachedFileLocalFileName.argvalue;
					cachingStrategy.setFoundInCache(HandleFiles.isExists(cachedFileLocalFileName));
				}

				if (cachingStrategy.getFoundInCache())
					Logger.getInstance().writeServerToLog("Found in cache.");
				else {
					LogAccessToServer("Not in cache", requestContent);

					// retriever the remote content in requestContent==null if
					// CACHE is already in the URL
					response = _httpClient.GetContent(urlCachedByRequest != null ? urlCachedByRequest : requestedURL,
							requestContent, requestContentType, allowRetry);
					// check if this is an error response
					if (response != null) {
						errorResponse = checkAndGetErrorResponse(response);

						// Error responses are never cached. Bytes are stored as received, before
						// decryption, so a cached copy is decrypted again on every read.
						if (errorResponse == null && cachingStrategy.getCanWriteToCache()) {
							// add result to cache
							cacheManager.putFile(requestedURL, response, remoteTime);
						}
					}
				}
			}

			// handle error response
			if (errorResponse != null) {
				// The error payload is returned without decryption.
				response = errorResponse;
				refIsError.argvalue = true;

			}

			// decrypt response
			else if (decryptResponse && response != null)
				response = encryptor.decrypt(response);

			int elapsedTime = (int) (Misc.getSystemMilliseconds() - startTime);

			// record statistics
			Statistics statistics = GetInstance().getStatistics();
			// Cache hits are left out of the request statistics.
			if (!cachingStrategy.getFoundInCache()) {
				statistics.RecordRequest(elapsedTime, (requestContent != null ? HttpClient.getRequestContentLength(requestContent) : 0), (response != null ? response.length
						: 0));

			}

			if (cachingStrategy.getFoundInCache() == false && ClientManager.getInstance().getDisplayStatisticInfo()) {
				Calendar now = Calendar.getInstance();
				getRecentNetworkActivities().append(statistics.getRequests(), new TimeSpan(now.get(Calendar.HOUR_OF_DAY),
						now.get(Calendar.MINUTE), now.get(Calendar.SECOND)), elapsedTime, response != null ? response.length : 0, requestedURL);
			}

		} catch (RuntimeException e) {

		}
		return response;
	}


	/**
	 * @param Url
	 *            url holding the remote time after a '|'
	 * @return the remote time
	 */
	public String GetRemoteTime(String Url) {
		// "0" is returned when the URL has no '|'. For example, "a.xml|123&ENCRYPTED=N" gives
		// "123".
		String remoteTime = "0";
		// remove the remote time and return it
		String[] urlAndRemoteTimePair = HttpUtility.UrlDecode(Url, Xml.Encoding.UTF_8).split("\\|");

		if ((urlAndRemoteTimePair != null) && (urlAndRemoteTimePair.length > 1))
			remoteTime = urlAndRemoteTimePair[1];
		if (remoteTime != null) {
			final String NON_ENCRYPTED_TOKEN = "ENCRYPTED=N";
			int indexOfNonEncryptedToken = remoteTime.indexOf(NON_ENCRYPTED_TOKEN);
			if (indexOfNonEncryptedToken != -1)
				remoteTime = remoteTime.substring(0, indexOfNonEncryptedToken - 1);
		}
		return remoteTime;
	}


	/**
	 * Returns the bytes after the prefix, or null when there is no prefix. The prefix is 20 ASCII
	 * characters, so "<RIA_ERROR_RESPONSE>oops" gives the bytes of "oops". A response that is
	 * exactly the prefix gives an empty array, which still counts as an error.
	 */
	private byte[] checkAndGetErrorResponse(byte[] httpResponse) throws UnsupportedEncodingException {
		byte[] errorResponse = null;
		if (httpResponse.length >= RIA_ERROR_RESPONSE.length()) {
			String httpResponseString = new String(httpResponse, 0, RIA_ERROR_RESPONSE.length(), Xml.Encoding.UTF_8
					.toString());
			if (httpResponseString.startsWith(RIA_ERROR_RESPONSE))
				errorResponse = Arrays.copyOfRange(httpResponse, RIA_ERROR_RESPONSE.length(), httpResponse.length);
		}

		return errorResponse;
	}


	/**
	 * log accesses to the server when server related messages are logged
	 *
	 * @param msg
	 * @param requestContent
	 */
	private static void LogAccessToServer(String msg, Object requestContent) {
		// For example, "Not in cache" with a 100-byte body logs "Not in cache; accessing server
		// ... uploading 100 bytes". An empty message with no body logs nothing.
		if (Logger.getInstance().shouldLogServerRelatedMessages()) {
			if (!DotNetToJavaStringHelper.isNullOrEmpty(msg))
				msg += "; accessing server ...";
			if (requestContent == null) {
				if (!DotNetToJavaStringHelper.isNullOrEmpty(msg))
					Logger.getInstance().writeServerToLog(msg);
			} else {
				msg += !DotNetToJavaStringHelper.isNullOrEmpty(msg) ? " " : "";
				msg += "uploading " + HttpClient.getRequestContentLength(requestContent) + " bytes";
				Logger.getInstance().writeServerToLog(msg);
			}
		}
	}


	/**
	 * check if a URL is the same as the middle-ware address (likely to replace
	 * the current applicaton)
	 *
	 * @param urlString
	 * @return
	 */
	public static boolean IsRelativeRequestURL(String urlString) {

		String stringToCheck = "/" + ClientManager.getInstance().getHttpReq() + "?CTX=";

		// The comparison ignores case, so "/X?ctx=" matches a prefix of "/x?CTX=".
		if (urlString.toLowerCase(Locale.getDefault()).startsWith(stringToCheck.toLowerCase(Locale.getDefault())))
			return true;

		return false;
	}


	/**
	 * Inner non-static class, so an HttpManager instance is needed to create one. GetContent sets
	 * foundInCache as an out value.
	 */
	public class CachingStrategy {
		/** Is data can be retrieved from cache */
		private boolean canRetrieveFromCache;
		/** Indicates if data was found in cache */
		private boolean foundInCache;
		/** Indicates if we can write a copy to chache after retrieval from server */
		private boolean canWriteToCache;

		/**
		 * @return the canRetrieveFromCache
		 */
		public boolean getCanRetrieveFromCache() {
			return canRetrieveFromCache;
		}


		/**
		 * @param canRetrieveFromCache
		 *            the canRetrieveFromCache to set
		 */
		public void setCanRetrieveFromCache(boolean canRetrieveFromCache) {
			this.canRetrieveFromCache = canRetrieveFromCache;
		}


		/**
		 * @return the foundInCache
		 */
		public boolean getFoundInCache() {
			return foundInCache;
		}


		/**
		 * @param foundInCache
		 *            the foundInCache to set
		 */
		public void setFoundInCache(boolean foundInCache) {
			this.foundInCache = foundInCache;
		}


		/**
		 * @return the canWriteToCache
		 */
		public boolean getCanWriteToCache() {
			return canWriteToCache;
		}


		/**
		 * @param writeToChache
		 *            the canWriteToCache to set
		 */
		public void setCanWriteToCache(boolean writeToChache) {
			this.canWriteToCache = writeToChache;
		}

	}


	public void addOutgoingHeader(String key, String value) {
		_httpClient.addRequestHeader(key, value);
	}


	public void clearOutgoingHeaders() {
		_httpClient.clearRequestHeaders();
	}

}
