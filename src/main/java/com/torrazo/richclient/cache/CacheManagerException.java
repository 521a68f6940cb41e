/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.torrazo.richclient.cache;

public class CacheManagerException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CacheManagerException(String message)
	{
		super(message);
	}
}
