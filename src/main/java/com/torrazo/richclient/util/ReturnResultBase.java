package com.torrazo.richclient.util;

/**
 * Result of a command: success, or failure with a description.
 */
public abstract class ReturnResultBase
{
	public abstract boolean getSuccess();

	public abstract String getErrorDescription();
}
