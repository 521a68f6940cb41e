package com.torrazo.http;

import com.magic.java.elemnts.RefObject;
import com.torrazo.util.Logger;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unused")
public class ProxyServers {

	private final ArrayList<Proxy> _proxies = new ArrayList<Proxy>();
	private final Integer _winhttpNoProxyBypass = 0;
	private final Integer _winhttpNoProxyName = 0;
	private boolean _initialized = false;

	/**
	 * Flag values for the native WinHttp calls declared below.
	 */
	private static final int WINHTTP_ACCESS_TYPE_DEFAULT_PROXY = 0;
	private static final int WINHTTP_ACCESS_TYPE_NO_PROXY = 1;
	private static final int WINHTTP_AUTOPROXY_CONFIG_URL = 0x00000002;

	private static final int WINHTTP_AUTO_DETECT_TYPE_DHCP      = 0x00000001;
	private static final int WINHTTP_AUTO_DETECT_TYPE_DNS_A     = 0x00000002;

	public static native Integer WinHttpOpen(String agentName, int accessType, Integer proxyName, Integer proxyBypass, int flags);

	public static native boolean WinHttpCloseHandle(Integer session);

	public static native boolean WinHttpGetProxyForUrl(Integer winHttpSession, String url, RefObject<WINHTTP_AUTOPROXY_OPTIONS> autoProxyOptions, RefObject<WINHTTP_PROXY_INFO> proxyInfo);



	final public class WINHTTP_AUTOPROXY_OPTIONS 
	{ 
		public int dwFlags; 
		public int dwAutoDetectFlags; 
		public String lpszAutoConfigUrl; 
		public Integer lpvReserved = Integer.valueOf(""); 
		public int dwReserved; 
		public boolean fAutoLoginIfChallenged; 

		/**
		 * Field-by-field copy; lpvReserved and lpszAutoConfigUrl refer to the same objects as the
		 * original's.
		 */
		public WINHTTP_AUTOPROXY_OPTIONS clone() { 
			WINHTTP_AUTOPROXY_OPTIONS varCopy = new WINHTTP_AUTOPROXY_OPTIONS();

			varCopy.dwFlags = this.dwFlags; 
			varCopy.dwAutoDetectFlags = this.dwAutoDetectFlags; 
			varCopy.lpszAutoConfigUrl = this.lpszAutoConfigUrl; 
			varCopy.lpvReserved = this.lpvReserved; 
			varCopy.dwReserved = this.dwReserved; 
			varCopy.fAutoLoginIfChallenged = this.fAutoLoginIfChallenged; 
			return varCopy; 
		} 
	} 

	public final void add(String proxyAddresses)
	{
		// Each ';'-separated address is appended as its own Proxy, in the given order. Repeated
		// calls add to the list, and duplicates are kept.
		String[] proxyAddr = StrUtil.tokenize(proxyAddresses, ";");
		for (int i = 0; i < proxyAddr.length; i++) {
			Proxy proxy = new Proxy(proxyAddr[i]);
			_proxies.add(proxy);
		}
	}
	
	public final int count()
	{
		return _proxies.size();
	}

	/**
	 * Returns the first proxy in list order that is responsive or whose retry time is now or past,
	 * so earlier entries take priority. Returns null when every proxy is still waiting.
	 */
	private Proxy getProxyForConnection()
	{
		Date CurrDate;
		Proxy proxy = null;
		
		for (int i = 0; i < _proxies.size(); i++) {
			Proxy tmpProxy = _proxies.get(i);
			// The current time is read again for each proxy, so a retry time that passes during
			// the loop is noticed.
			CurrDate = new Date();
			if (tmpProxy.isResponsive() || CurrDate.after(tmpProxy.getNextRetryTime()) || (CurrDate.equals(tmpProxy.getNextRetryTime()))) {
				if (!tmpProxy.isResponsive()) {
					tmpProxy.setResponsive(true);
				}

				proxy = tmpProxy;
				Logger.getInstance().writeDevToLog("INFO: The current proxy server is " + tmpProxy.getProxyAddress());
				break;
			}
			// Logged only for proxies that were skipped.
			Logger.getInstance().writeDevToLog("INFO: The proxy server " + tmpProxy.getProxyAddress() + " was identified as non-responsive; the next retry time is " + tmpProxy.getNextRetryTime());
		}
		
		return proxy;		
	}

	private void setAllResponsive()
	{
		for (int i = 0; i < _proxies.size(); i++) {
			_proxies.get(i).setResponsive(true);
		}
	}

	static {
		// Tell the system to load the DLL
		System.loadLibrary("winhttp.dll");
	}

	public void initialize(String proxyScript) {

	}

	private static class CredentialsCache {
		private static CredentialsCache _instance;

		public static void resetInstance() {
			_instance = null;
		}

		/**
		 * Created lazily on the first call. After resetInstance, the next call creates a fresh
		 * instance.
		 */
		public static CredentialsCache getInstance() {
			if (_instance == null) {
				_instance = new CredentialsCache();
			}
			return _instance;
		}
	}

	private class Proxy {
		private String _address = "";
		/**
		 * An epoch retry time together with responsive set to true makes a new proxy eligible at
		 * once.
		 */
		private Date _nextRetryTime = new Date(0);
		private boolean _responsive = true;
		private int _retryCount;

		public Proxy(String address) {
			_address = address;
		}

		public final String getProxyAddress() {
			return _address;
		}

		public final boolean isResponsive() {
			return _responsive;
		}

		public final Date getNextRetryTime() {
			return _nextRetryTime;
		}

		public final void setResponsive(boolean responsive) {

		}

	}

	/**
	 * Contains a URL or a host name/bypass list that specifies the new proxy and bypass information. This variable must be declared as LPWSTR and initialized to NULL.
	 */
	public final class WINHTTP_PROXY_INFO {

		/**
		 * Access type: Any of the following values are valid:
		 * 
		 * WINHTTP_ACCESS_TYPE_AUTOMATIC_PROXY Take advantage of the auto-proxy option. The return list of servers for this option will always contain a trailing DIRECT entry.
		 * 
		 * WINHTTP_ACCESS_TYPE_DEFAULT_PROXY Access using the WinHttpOpen_Method configuration values.
		 * 
		 * WINHTTP_ACCESS_TYPE_NO_PROXY Access directly (no proxy server).
		 * 
		 * WINHTTP_ACCESS_TYPE_NAMED_PROXY Access using a named proxy. The proxy server and bypass list are provided. Multiple named proxies and bypass lists may be specified by using a semicolon delimited list. For more information about setting up a proxy list, see WINHTTP_PROXY_INFO.
		 */
		public int dwAccessType;

		/**
		 * A URL or a host name/bypass list that specifies the new proxy information.
		 */
		public String lpszProxy;

		/**
		 * Optional. Can be used by an application to override the DIP default bypass list security settings
		 */
		public String lpszProxyBypass;

		/**
		 * Field-by-field copy of the access type and both strings.
		 */
		public WINHTTP_PROXY_INFO clone() {
			WINHTTP_PROXY_INFO varCopy = new WINHTTP_PROXY_INFO();

			varCopy.dwAccessType = this.dwAccessType;
			varCopy.lpszProxy = this.lpszProxy;
			varCopy.lpszProxyBypass = this.lpszProxyBypass;
			return varCopy;
		}
	}
}
