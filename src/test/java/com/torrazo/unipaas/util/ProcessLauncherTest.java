/*
 * Runs ProcessLauncher.InvokeOS under Robolectric and reads back the intents it starts from the
 * shadow of a set-up activity. The checks cover tel:, sms: and mailto: commands, which become
 * call, send-to and send intents. A mailto query is split into e-mail extras. A command that no
 * activity handles leaves a message in the error reference instead of throwing.
 */
package com.torrazo.unipaas.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.magic.java.elemnts.RefObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProcessLauncherTest
{
	@Test
	public void osCommandsStartTheMatchingIntents()
	{
		// The activity is built and set up so that the intents started through it can be taken
		// back, in order, with getNextStartedActivity.
		ShadowActivity activity = shadowOf(Robolectric.buildActivity(Activity.class).setup().get());
		// An out-parameter; it stays null as long as every command starts.
		RefObject<String> error = new RefObject<String>(null);

		// InvokeOS returns -1 here even though the call intent is started, and the space in the
		// number is kept in the data.
		assertEquals(-1, ProcessLauncher.InvokeOS("tel:555 1234", false, null, error));
		Intent intent = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:555 1234", intent.getDataString());

		ProcessLauncher.InvokeOS("sms:555", false, null, error);
		intent = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("sms:555", intent.getDataString());

		// The address before '?' becomes the EXTRA_EMAIL array; subject, cc and body fill
		// EXTRA_SUBJECT, the EXTRA_CC array and EXTRA_TEXT.
		ProcessLauncher.InvokeOS("mailto:a@b.c?subject=Hi&cc=d@e.f&body=Text", false, null, error);
		intent = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] { "a@b.c" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertArrayEquals(new String[] { "d@e.f" }, intent.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Text", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(error.argvalue);

		// nothing on the device handles this command
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, an intent that no activity resolves fails to start instead of
		// being recorded; InvokeOS reports that failure through error.
		ProcessLauncher.InvokeOS("unknown:thing", false, null, error);
		assertNotNull(error.argvalue);
	}
}
