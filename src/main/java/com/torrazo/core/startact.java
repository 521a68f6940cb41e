package com.torrazo.core;

import android.app.Activity;
import android.os.Bundle;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

/**
 * The launcher: prepares the GUI thread, opens the first form window and, once that window is
 * shown, starts the session with the server on a worker thread.
 */
public class startact extends Activity {

	/** Intent extra: a dpi to use instead of the device's (-1 or absent = the device's). */
	public static final String CUSTOM_DEVICE_DPI = "CustomDeviceDpi";

	private boolean _sessionStarted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoreApplication.getInstance().MainAct = this;
		GUIMainClass.GUIMain.getInstance().init();
		if (savedInstanceState == null)
			EmptyWindow.open(this, 0);
	}

	public float getCustomDeviceDpi() {
		return getIntent().getFloatExtra(CUSTOM_DEVICE_DPI, -1);
	}

	/**
	 * Called by the first form window when it is created: the runtime may now create forms in it.
	 */
	void startSession() {
		if (_sessionStarted)
			return;
		_sessionStarted = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// files shipped in the package go to the cache once per installed version
					if (CacheUtils.packageWasUpdated() && CacheUtils.cacheListFileExists()) {
						CacheUtils.copyAssetsTree("cache");
						CacheUtils.updateAssetsTimeStamp();
					}
					if (ClientManager.getInstance().start())
						return;
				} catch (Exception e) {
					// the start failed: the user is told why before the program ends
					Logger.getInstance().writeExceptionToLog(e);
					Commands.messageBox(null, ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR),
							e.getMessage() != null ? e.getMessage() : e.toString(), 16);
				}
				Commands.exitProgram(); // the logon was cancelled or the start failed
			}
		}, "Session").start();
	}
}
