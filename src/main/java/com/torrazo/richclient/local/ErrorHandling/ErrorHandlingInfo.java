package com.torrazo.richclient.local.ErrorHandling;

/**
 * What is to be done after a local dataview command failed: quit = the task cannot go on.
 */
public class ErrorHandlingInfo {
	private final boolean quit;

	public ErrorHandlingInfo(boolean quit) {
		this.quit = quit;
	}

	public boolean getQuit() {
		return quit;
	}
}
