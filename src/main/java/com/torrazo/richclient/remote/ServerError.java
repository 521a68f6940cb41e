package com.torrazo.richclient.remote;

/**
 * An error of the session with the server; the code is the server's error number (-157 bad
 * password, -197 context unavailable...), 0 when the error did not come from the server.
 */
public class ServerError extends Exception {
	private final int _code;

	public ServerError(String message) {
		this(message, 0);
	}

	public ServerError(String message, int code) {
		super(message);
		_code = code;
	}

	public ServerError(String message, Throwable cause) {
		super(message, cause);
		_code = 0;
	}

	public int getCode() {
		return _code;
	}
}
