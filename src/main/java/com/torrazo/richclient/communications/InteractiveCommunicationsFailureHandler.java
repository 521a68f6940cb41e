/*
 * Handles a failed server request by showing a dialog with the failing URL and the error text,
 * then records whether retry was chosen; the caller reads that choice through
 * getShouldRetryLastRequest.
 */
package com.torrazo.richclient.communications;

import com.torrazo.http.ICommunicationsFailureHandler;
import com.torrazo.unipaas.Commands;
import com.torrazo.util.OSEnvironment;

// An implementation of ICommunicationsFailureHandler that presents the
// exception to the user and asks if they would like to retry.

public class InteractiveCommunicationsFailureHandler implements
		ICommunicationsFailureHandler {
	private boolean shouldRetryLastRequest;

	@Override
	public void communicationFailed(String url, Exception ex) {
		String exceptionCaption, exceptionMessage, delimiter;

		exceptionCaption = "Communication Error";
		// Escaped because split takes a regex; everything after the first ? in the URL is left out
		// of the message.
		delimiter = "\\?";
		exceptionMessage = url.split(delimiter)[0] + OSEnvironment.EolSeq
				+ OSEnvironment.EolSeq;
		if (ex.getMessage() != null)
			exceptionMessage += ex.getMessage();
		else
			exceptionMessage += "";

		exceptionMessage += OSEnvironment.EolSeq + OSEnvironment.EolSeq;

		int res = Commands.messageBox(null, exceptionCaption, exceptionMessage
				+ "Do you wish to retry connecting?", 4 | 256);

		// Retry is set only for return code 6; any other answer clears it.
		shouldRetryLastRequest = (res == 6);
	}

	@Override
	public boolean getShouldRetryLastRequest() {
		return shouldRetryLastRequest;
	}

	public void setShouldRetryLastRequest(boolean shouldRetryLastRequest) {
		this.shouldRetryLastRequest = shouldRetryLastRequest;
	}

	@Override
	public boolean getShowCommunicationErrors()	{
		return true;
	}

}
