package com.torrazo.richclient.communications;

/**
 * Told when the connection to the server drops and when it is back.
 */
public interface IConnectionStateManager
{
	void connectionDropped();

	void connectionEstablished();
}
