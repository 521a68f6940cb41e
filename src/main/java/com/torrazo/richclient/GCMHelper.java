package com.torrazo.richclient;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torrazo.util.Logger;

import java.io.IOException;

/**
 * Registers the device for push messages of a sender; the registration id goes to
 * MainActivity.devicePNID.
 */
public class GCMHelper {

	private final Context _context;
	private final String _senderId;

	public GCMHelper(Context context, String senderId) {
		_context = context;
		_senderId = senderId;
	}

	/**
	 * Registration talks to the push service, so it runs on a thread of its own.
	 */
	public void registerGCM() {
		new Thread(new Runnable() {
			public void run() {
				try {
					MainActivity.devicePNID = GoogleCloudMessaging.getInstance(_context).register(_senderId);
				} catch (IOException e) {
					Logger.getInstance().writeExceptionToLog(e);
				}
			}
		}, "GCM registration").start();
	}
}
