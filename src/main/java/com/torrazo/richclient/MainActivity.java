package com.torrazo.richclient;

import android.os.Bundle;

import com.torrazo.core.startact;

/**
 * The launcher of the application. Keeps what the application functions GetArgs and GetPushId
 * return.
 */
public class MainActivity extends startact {

	/** The arguments the application was launched with: the data of the launching Intent. */
	public static String intentArgs;
	/** The push registration id, once GCMHelper has it. */
	public static String devicePNID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intentArgs = getIntent().getDataString();
		super.onCreate(savedInstanceState);
	}
}
