/*
 * Starts MainActivity under Robolectric and checks the application wiring: the CoreApplication
 * instance, the current and main activity, and the first window it launches. It also checks how
 * userDefinedFunction answers GetArgs and GetPushId and falls back for other names. The static
 * intentArgs and devicePNID are captured per test instance and restored after each test, because
 * the tests change them.
 */
package com.torrazo.richclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Field initializers run once per test method, so each test restores the values seen just
	 * before it ran.
	 */
	private final String _args = MainActivity.intentArgs, _pushId = MainActivity.devicePNID;

	@After
	public void restore() {
		MainActivity.intentArgs = _args;
		MainActivity.devicePNID = _pushId;
	}

	// the launcher starts in MainApplication, becomes the current activity and opens the first form window
	@Test
	public void launcherStartsTheApplication() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		CoreApplication app = CoreApplication.getInstance();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertSame(launcher, app.currentActivity);
		assertSame(launcher, app.MainAct);
		// With the default setup no custom dpi is set, and the activity reports -1.
		assertEquals(-1f, launcher.getCustomDeviceDpi(), 0);
		// The launcher starts EmptyWindow as its next activity.
		Intent window = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(EmptyWindow.class.getName(), window.getComponent().getClassName());
	}

	// GetArgs gives the launch arguments, GetPushId the push id once registered, other names the placeholder
	@Test
	public void userDefinedFunctions() throws Exception {
		// The intent's data URI becomes the GetArgs result.
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("app:run?x=1"))).setup();
		CoreApplication app = CoreApplication.getInstance();
		assertEquals("app:run?x=1", app.userDefinedFunction("GetArgs"));
		// Cleared so the lookup before registration returns null.
		MainActivity.devicePNID = null;
		assertNull(app.userDefinedFunction("getpushid"));
		Push.register("4711");
		// Push.register fills devicePNID on another thread, so the test polls up to 500 × 10 ms,
		// which is 5 seconds.
		for (int i = 0; i < 500 && MainActivity.devicePNID == null; i++)
			Thread.sleep(10);
		assertTrue(MainActivity.devicePNID.length() > 0);
		Locale locale = Locale.getDefault();
		// In the Turkish locale, "I".toLowerCase() gives a dotless ı. This checks that the
		// upper-case name still matches.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			assertEquals(MainActivity.devicePNID, app.userDefinedFunction("GETPUSHID"));
		} finally {
			Locale.setDefault(locale);
		}
		// An unknown function name returns this fixed text.
		assertEquals("Return String", app.userDefinedFunction("other"));
	}
}
