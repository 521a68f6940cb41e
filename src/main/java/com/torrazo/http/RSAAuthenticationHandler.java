/*
 * Tracks an RSA cookie handshake across HTTP responses. The constructor reads three required names
 * from a configuration string. ShouldHandle then inspects the first Set-Cookie header of each
 * response. A new initial cookie empties the stored cookie list, clears both flags and makes
 * ShouldHandle return true; otherwise an authentication cookie is added to or replaced in the
 * stored list and marked as updated. Callers read the list through getPermissionInfo and the flags
 * through the getters, and can restore the list with setPermissionInfo.
 */
package com.torrazo.http;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class RSAAuthenticationHandler implements ISpecialAuthenticationHandler
{
	/**
	 * Set once by the constructor; ShouldHandle searches Set-Cookie values for the first and third
	 * names, while domainName is only checked for presence.
	 */
	private String rsaCsrfCookieName;	    
	private String domainName;
	private String eRGVCookieName;

	/**
	 * Reported by getWasPermissionInfoUpdated and getWasPermissionGranted;
	 * ResetAuthenticationStatus clears both.
	 */
	private boolean wasAuthCookieSwitched;
	private boolean isPermissionGranted;
	/**
	 * Comma-joined cookie pairs kept between responses; it can become null through
	 * setPermissionInfo with a non-String, which AddOrReplaceNameValuePair treats like empty.
	 */
	private String requiredCookies;

	private static final String rsaInitialCookieProp = "InitialCookieName";
	private static final String rsaAuthenticationCookieProp = "AuthenticationCookieName";
	private static final String rsaDomainNameProp = "DomainName";

    public RSAAuthenticationHandler()
    {
        this.requiredCookies = "";
        this.wasAuthCookieSwitched = false;
        this.isPermissionGranted = false;
    }

    /**
     * The input holds name=value pairs split by ';' or ','; e.g.
     * "InitialCookieName=c1;AuthenticationCookieName=a1;DomainName=d.com" yields c1, a1 and d.com,
     * and any missing or empty value throws below.
     */
    public RSAAuthenticationHandler(String rsaCookieNames) 
    {
        this();
        rsaCsrfCookieName = ExtractValueFromPairs(rsaCookieNames, rsaInitialCookieProp);
        eRGVCookieName = ExtractValueFromPairs(rsaCookieNames, rsaAuthenticationCookieProp);
        domainName = ExtractValueFromPairs(rsaCookieNames, rsaDomainNameProp);

        if (DotNetToJavaStringHelper.isNullOrEmpty(rsaCsrfCookieName) ||
            DotNetToJavaStringHelper.isNullOrEmpty(eRGVCookieName) ||
            DotNetToJavaStringHelper.isNullOrEmpty(domainName)) {
                throw new RuntimeException("One or more of the following sub-properties are not set: " +
                        rsaInitialCookieProp + ", " + rsaAuthenticationCookieProp + ", " + rsaDomainNameProp + ". " +
                        "They have to be defined inside a value string of the property " +
                        "RSACookies" + " in " +
                         "execution.properties");
   	    }
    }

    public final boolean ShouldHandle(Object httpWebResponse)
    {
    	Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle() started");

        boolean result = false;
        // Only the first Set-Cookie header is read, so cookies carried in later Set-Cookie headers
        // are not seen.
        Header setCookieHeader = ((HttpResponse) ((httpWebResponse instanceof HttpResponse) ? httpWebResponse : null)).getFirstHeader("Set-Cookie");
        String responseSetCookie = (setCookieHeader != null) ? setCookieHeader.getValue() : null;

        if (!DotNetToJavaStringHelper.isNullOrEmpty(responseSetCookie))
        {
	        Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): found 'Set-Cookie':%s header in the response", responseSetCookie);

        	// The initial cookie is checked first, so an authentication cookie in the same header
        	// is ignored when both appear.
        	String cookie = ExtractNameValuePair(responseSetCookie, rsaCsrfCookieName);

        	if (cookie != null)
        	{
        		Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): Found new " + cookie + ". This means that the server wants to re-authenticate. Resetting the state of the handler.");

                requiredCookies = "";
                ResetAuthenticationStatus();
                result = true;
        	}
        	else
        	{
        		String authCookie = ExtractNameValuePair(responseSetCookie, eRGVCookieName);

        		if (authCookie != null)
        		{
        			// The whole pair, e.g. "a1=xyz", is stored rather than just its value.
        			requiredCookies = AddOrReplaceNameValuePair(requiredCookies, eRGVCookieName, authCookie);
        			wasAuthCookieSwitched = true;

        			Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle(): requiredCookies = %s", requiredCookies);
        		}
        	}
        }

        Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ShouldHandle() finished. result = " + result);

        return result;
    }

    private String AddOrReplaceNameValuePair(String pairsList, String name, String newNameValuePair)
    {
        String s;

    	if (DotNetToJavaStringHelper.isNullOrEmpty(pairsList))
    	{
            s = newNameValuePair;
        }
        else
        {
            // Replacement uses String.replace on the old pair text; e.g. list "s=1,a1=old" with
            // new pair "a1=new" gives "s=1,a1=new".
            String oldNameValuePair = ExtractNameValuePair(pairsList, name);
            
            if (oldNameValuePair ==  null)
            {
                // we have the pairs list of other cookies, but actually this seems to be a newly-added cookie
                // so we will simply add it to the end of the pairs list
                s = pairsList + "," + newNameValuePair;
            }
            else
            {
                // replace the entire name-value pair in the pairs list
                s = pairsList.replace(ExtractNameValuePair(pairsList, name),newNameValuePair);
            }
        }

        return s;
    }

    public final boolean IsPermissionGranted(Object browserObject)
    {
        return isPermissionGranted;        
    }

    private String ExtractNameValuePair(String nameValuePairs, String nameOfPairToExtract)
    {
        Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ExtractNameValuePair() started. nameValuePairs=" + nameValuePairs + ", nameOfPairToExtract=" + nameOfPairToExtract);

        String pairToReturn = null;
        // indexOf matches the name anywhere in the text, including inside a longer name or a
        // value.
        int nameStartIndex = nameValuePairs.indexOf(nameOfPairToExtract);

	    if (nameStartIndex > -1)
	    {
	        // A ';' after the name wins over an earlier ','; e.g. in "a=1,b=2;c" the pair for a
	        // runs up to the ';' and is "a=1,b=2".
	        int pairEndIndex = nameValuePairs.indexOf(';', nameStartIndex);

            if (pairEndIndex <= -1)
            {
                pairEndIndex = nameValuePairs.indexOf(',', nameStartIndex);
            }

            if (pairEndIndex <= -1)
            {
                pairEndIndex = nameValuePairs.length();
            }

            int cookieLength = pairEndIndex - nameStartIndex;
            pairToReturn = nameValuePairs.substring(nameStartIndex, nameStartIndex + cookieLength);       
	    }

        Logger.getInstance().writeServerToLog("RSAAuthenticationHandler.ExtractNameValuePair() finished, pairToReturn = " + pairToReturn);

        return pairToReturn;
    }

    private String ExtractValueFromPair(String nameValuePair)
    {
        String value = null;
        // Returns everything after the first '=', trimmed; e.g. "DomainName= d.com " gives
        // "d.com", and a pair without '=' gives null.
        int valueStartIndex = nameValuePair.indexOf('=');

        if (valueStartIndex > -1)
        {
            value = nameValuePair.substring(valueStartIndex + 1).trim();
        }

        return value;
    }

    private String ExtractValueFromPairs(String nameValuePairs, String nameOfPairToExtract)
    {
        String value = null;
        String pair = ExtractNameValuePair(nameValuePairs, nameOfPairToExtract);

        if (!DotNetToJavaStringHelper.isNullOrEmpty(pair))
        {
            value = ExtractValueFromPair(pair);
        }
            
        return value;
    }

    public final void ResetAuthenticationStatus()
    {
         // Leaves requiredCookies as it is; ShouldHandle empties the list itself before calling
         // this.
         isPermissionGranted = false;
         wasAuthCookieSwitched = false;
    }

    public final boolean getWasPermissionGranted()
    {
        return isPermissionGranted;
    }

    public final boolean getWasPermissionInfoUpdated()
    {
        return wasAuthCookieSwitched;
    }

    public final Object getPermissionInfo()
    {
        return requiredCookies;
    }

    public final void setPermissionInfo(Object value)
    {
        requiredCookies = (String)((value instanceof String) ? value : null);
    }
}
