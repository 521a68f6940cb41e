package com.torrazo.util;

import android.provider.Settings;

import com.torrazo.core.CoreApplication;

public final class OSEnvironment {
	public static final String EolSeq = "\n";

	// the environment variable, null when unset
	public static String get(String name) {
		return System.getenv(name);
	}

	// the device's id (Settings.Secure.ANDROID_ID); "" when the device has none
	public static String getdeviceUIID() {
		String id = Settings.Secure.getString(CoreApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}
}
