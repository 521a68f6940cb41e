package com.torrazo.richclient.cache;

/**
 * Files kept by URL together with the server's time-stamp of each.
 */
public interface ICacheManager
{
	void putFile(String url, byte[] content, String remoteTime);

	/**
	 * Null when the file is missing or its time-stamp differs from remoteTime.
	 */
	byte[] getFile(String url, String remoteTime);

	byte[] getFile(String url);
}
