package com.torrazo.richclient.sources;

/**
 * The application's local sources do not fit the server's: the session cannot go on.
 */
public class InvalidSourcesException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSourcesException(String message, Throwable cause) {
		super(message, cause);
	}
}
