package com.torrazo.http;

import org.apache.http.HttpResponse;

/// <summary>
/// A class that wraps event for http lightweight class lib
/// In order to deliver those event we fire to MgHttpClientEvent-s
/// </summary>
public final class HttpClientEvents
{
	/**
    * An event for retrieving the execution property.
    */
	public interface GetExecutionPropertyDelegate
	{
		String invoke(String propName);
	}
	/**
	 * Each event is a public static hook set by the host. The static wrappers below call a hook
	 * only when it is set and otherwise fall back to a fixed default. When unset,
	 * GetExecutionProperty returns null.
	 */
	public static GetExecutionPropertyDelegate GetExecutionPropertyEvent;

	/**
    * An event for retrieving execution unique marker that is shared among all the service call types: 
    * a. Calls to callback proxy and any calls to external objects (.asmx object calls etc.)
    * b. Calls to the proxy server
    */
	public interface GetGlobalUniqueSessionIDDelegate
	{
		String invoke();
	}
	public static GetGlobalUniqueSessionIDDelegate GetGlobalUniqueSessionIDEvent;

	/**
    * An event for retrieving the message string by number
    */
	public interface GetMessageStringDelegate
	{
		String invoke(String idxStr);
	}
	/**
	 * When unset, GetMessageString returns null.
	 */
	public static GetMessageStringDelegate GetMessageStringEvent;

	/**
    * An event for retrieving the StartExecCtxId combined with Runtime Context (Department) ID. 
    * It is used to diferentiate calls of the same execution, but in different RUN context (Department IDs)
    */
	public interface GetRuntimeCtxIDDelegate
	{
		String invoke();
	}
	/**
	 * When unset, GetRuntimeCtxID returns "" rather than null.
	 */
	public static GetRuntimeCtxIDDelegate GetRuntimeCtxIDEvent;

	/**
   * An event for indication that this call is first in task or session 
   */
	public interface IsFirstRequestDelegate
	{
		boolean invoke();
	}
	/**
	 * When unset, IsFirstRequest returns false.
	 */
	public static IsFirstRequestDelegate IsFirstRequestEvent;

	/**
   *  Get the session counter for missing requests identification
   */
	public interface GetSessionCounterDelegate
	{
		long invoke();
	}
	/**
	 * When unset, GetSessionCounter returns 0.
	 */
	public static GetSessionCounterDelegate GetSessionCounterEvent;

	/**
   *  this method insures that we do not receive duplicate requests (for same calld)
   */
	public interface CheckAndSetSessionCounterDelegate
	{
		void invoke(long callTime);
	}
	public static CheckAndSetSessionCounterDelegate CheckAndSetSessionCounterEvent;


	/**
    * An event for retrieving the indicator for generic error display from the application
    */
	public interface ShouldDisplayGenericErrorDelegate
	{
		boolean invoke();
	}
	/**
	 * When unset, ShouldDisplayGenericError returns true, so errors are shown by default.
	 */
	public static ShouldDisplayGenericErrorDelegate ShouldDisplayGenericErrorEvent;

	/**
   * An event for processing Internal Http headers
   */
	public interface ProcessInternalHttpHeadersDelegate
	{
		void invoke(HttpResponse resp);
	}
	public static ProcessInternalHttpHeadersDelegate ProcessInternalHttpHeadersEvent;

	/**
    * Update the client data upload and download sizes  (used for ACR report).
    */
	public interface UpdateUpDownDataSizesDelegate
	{
		void invoke(long uploadedSize, long downloadedSize);
	}
	public static UpdateUpDownDataSizesDelegate UpdateUpDownDataSizesEvent;

	/**
    * An event for getting the http connection timeout (in milliseconds)
    */
	public interface GetHttpTimeoutDelegate
	{
		int invoke();
	}
	/**
	 * When unset, GetHttpTimeout returns 5000 ms.
	 */
	public static GetHttpTimeoutDelegate GetHttpTimeoutEvent;

	/**
   *  Get the HTTP timout
   */
	public static int GetHttpTimeout() {return GetHttpTimeoutEvent != null ? GetHttpTimeoutEvent.invoke() : 5000;}	

	/**
   *  Update the client data upload and download sizes  (used for ACR report).
   */
	public static void UpdateUpDownDataSizes(long uploadedSize, long downloadedSize) {
		// With no hook, the sizes are dropped without any report.
		if (UpdateUpDownDataSizesEvent != null) 
			UpdateUpDownDataSizesEvent.invoke(uploadedSize, downloadedSize);
	}

	/**
   *  An event for processing Internal Http headers
   */
	public static void ProcessInternalHttpHeaders(HttpResponse resp) {
		// With no hook, the response headers are not processed at all.
		if (ProcessInternalHttpHeadersEvent != null) 
			ProcessInternalHttpHeadersEvent.invoke(resp);
	}

	/**
    * An event for retrieving the execution property _propName
    */
	public static String GetExecutionProperty(String propName) {return GetExecutionPropertyEvent != null ? GetExecutionPropertyEvent.invoke(propName) : null;}

	/**
   *  Get unique ease-enabled execution ID
   */
	public static String GetGlobalUniqueSessionID() {
		// Returns "" rather than null when no hook is set.
		return GetGlobalUniqueSessionIDEvent != null ? GetGlobalUniqueSessionIDEvent.invoke() : "";
	}

	/**
   *  If we receive error we will display it to the user
   */
	public static boolean ShouldDisplayGenericError() {return ShouldDisplayGenericErrorEvent != null ? ShouldDisplayGenericErrorEvent.invoke() : true;}

	/**
   *  Get the string for the error message idxStr
   */
	public static String GetMessageString(String idxStr) {return GetMessageStringEvent != null ? GetMessageStringEvent.invoke(idxStr) : null;}

	/**
   *  An event for retrieving the StartExecCtxId combined with Runtime Context (Department) ID. 
   *    It is used to diferentiate calls of the same execution, but in different RUN context (Department IDs)
   */
	public static String GetRuntimeCtxID() {return GetRuntimeCtxIDEvent != null ? GetRuntimeCtxIDEvent.invoke() : "";}


	/**
	 *   indication that this call is first in task or session 
	 */
	public static boolean IsFirstRequest() {return IsFirstRequestEvent != null ? IsFirstRequestEvent.invoke() : false;}
	
	/**
	 *   Get the session counter for missing requests identification
	 */
	public static long GetSessionCounter() {return GetSessionCounterEvent != null ? GetSessionCounterEvent.invoke() : 0;}	
	
	/**
	 *   checks or set session counter to avoid multiple running
	 */
	
	public static void CheckAndSetSessionCounter(long callTime) {
		// With no hook, no counter check happens and the call returns normally.
		if (CheckAndSetSessionCounterEvent != null) 
			CheckAndSetSessionCounterEvent.invoke(callTime);
		
	}
	
	
}
