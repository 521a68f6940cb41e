package com.torrazo.http;

import org.apache.http.HttpException;

/// <summary>
/// Our ineriting class  for using1  in case of failure we will use it 
/// check the reason to see what exactly is wrong
/// </summary>
public class MgHttpException extends HttpException
{
  
	/// <summary>
    /// HTTP Connection failed
    /// </summary>
    public static final int ConnectionFailed = 101;

    /// <summary>
    /// Receive times out.
    /// </summary>
    public static final int ReceiveTimeout = 102;

    /// <summary>
    /// Inaccessible url/uri
    /// </summary>
    public static final int InaccessibleUrl = 103;

    /**
     * Holds one of ConnectionFailed (101), ReceiveTimeout (102) or InaccessibleUrl (103), though
     * the constructor accepts any int. Only the first two have a query method.
     */
    int _reason;

    public MgHttpException(String msg, int reason)
    {
        super(msg);
        _reason = reason;
    }

    /// <summary>
    /// is the HTTP connection failure
    /// </summary>
    /// <returns></returns>
    public Boolean IsConnectionFailed()
    {
        return ( _reason == ConnectionFailed );
    }

    /// <summary>
    /// is the HTTP timeout  
    /// </summary>
    /// <returns></returns>
    public Boolean IsReceiveTimeout()
    {
        return (_reason == ReceiveTimeout );
    }
}
