package com.torrazo.util;

import android.net.Uri;
import android.os.Looper;

import com.magic.java.elemnts.DotNetToJavaStringHelper;

import java.io.PrintStream;
import java.net.URI;
import java.util.Collection;

public final class Misc {

	public static boolean isGuiThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	// timers fire on a thread of their own, never on the GUI thread
	public static boolean isTimerThread() {
		return !isGuiThread();
	}

	// a monotonic clock in milliseconds, for elapsed times
	public static long getSystemMilliseconds() {
		return System.nanoTime() / 1000000;
	}

	public static void WriteStackTrace(Throwable ex, PrintStream stream) {
		ex.printStackTrace(stream);
	}

	// "1,2,3" gives {1, 2, 3}
	public static int[] GetIntArray(String s) {
		String[] parts = s.trim().isEmpty() ? new String[0] : s.split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = Integer.parseInt(parts[i].trim());
		return result;
	}

	public static String CollectionToString(Collection<?> collection) {
		StringBuilder sb = new StringBuilder();
		for (Object o : collection)
			sb.append(o).append("\n");
		return sb.toString();
	}

	// throws IllegalArgumentException when the text is no valid URI
	public static Uri createURI(String url) {
		return Uri.parse(URI.create(url).toString());
	}

	// an http(s) URL, or, where a forward slash marks web paths, a path starting with '/'
	public static boolean isWebURL(String url, boolean forwardSlashIsWeb) {
		return DotNetToJavaStringHelper.StartWithIgnoreCase(url, "http://")
				|| DotNetToJavaStringHelper.StartWithIgnoreCase(url, "https://")
				|| (forwardSlashIsWeb && url.startsWith("/"));
	}
}
