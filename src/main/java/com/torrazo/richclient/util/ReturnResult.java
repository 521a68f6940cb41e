package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientManager;

public class ReturnResult extends ReturnResultBase
{
	private final boolean _success;
	private final String _errorDescription;
	private final ReturnResultBase _innerResult;

	public ReturnResult()
	{
		this(true, null, null);
	}

	/**
	 * A failure whose description is the message of the given message id.
	 */
	public ReturnResult(String errorDescriptionCode)
	{
		this(false, ClientManager.getInstance().getMessageString(errorDescriptionCode), null);
	}

	/**
	 * Wraps the result of a command; success and description are the inner result's.
	 */
	public ReturnResult(ReturnResultBase innerResult)
	{
		this(innerResult.getSuccess(), innerResult.getErrorDescription(), innerResult);
	}

	private ReturnResult(boolean success, String errorDescription, ReturnResultBase innerResult)
	{
		_success = success;
		_errorDescription = errorDescription;
		_innerResult = innerResult;
	}

	@Override
	public boolean getSuccess()
	{
		return _success;
	}

	@Override
	public String getErrorDescription()
	{
		return _errorDescription;
	}

	public ReturnResultBase getInnerResult()
	{
		return _innerResult;
	}
}
