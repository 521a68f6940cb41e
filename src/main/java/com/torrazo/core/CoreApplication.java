package com.torrazo.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torrazo.controls.MyForm;
import com.torrazo.unipaas.gui.low.Filter;

import java.util.ArrayList;

/**
 * The application object: holds the windows and forms of the session and always knows the
 * foreground activity.
 */
public class CoreApplication extends Application {

	private static CoreApplication _instance;

	public Activity currentActivity;
	public ArrayList<MyForm> g_Forms;
	public Integer g_FormNumber;
	public int g_openForms;
	public ArrayList<Activity> g_Windows = new ArrayList<Activity>();
	public startact MainAct;
	private Filter _filter;

	public static CoreApplication getInstance() {
		return _instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				currentActivity = activity;
			}

			public void onActivityResumed(Activity activity) {
				currentActivity = activity;
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public Filter getFilter() {
		return _filter;
	}

	public void setFilter(Filter filter) {
		_filter = filter;
	}

	/**
	 * Ends the program: the form windows are finished, last opened first, then the launcher.
	 */
	public void ExitProgram() {
		for (int i = g_Windows.size() - 1; i >= 0; i--)
			g_Windows.get(i).finish();
		if (MainAct != null)
			MainAct.finish();
	}

	public static String StackTraceToString(StackTraceElement[] stackTrace) {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement element : stackTrace)
			sb.append("\tat ").append(element).append('\n');
		return sb.toString();
	}

	/**
	 * Value of a user-defined function called from an application expression; the application
	 * class defines the functions, here there are none (null).
	 */
	public String userDefinedFunction(String name) {
		return null;
	}
}
