package com.torrazo.http;

/**
 * Decides what follows a failed request: HttpClient resends it while getShouldRetryLastRequest
 * answers true after communicationFailed.
 */
public interface ICommunicationsFailureHandler
{
	void communicationFailed(String url, Exception ex);

	boolean getShouldRetryLastRequest();

	boolean getShowCommunicationErrors();
}
