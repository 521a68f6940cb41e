package com.torrazo.unipaas;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torrazo.core.EmptyWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	// the device configuration sent in the handshake comes from the screen
	@Test
	@Config(qualifiers = "xlarge-long-xhdpi")
	public void deviceConfigurationDescribesTheScreen() {
		assertEquals("xlarge_long_xhdpi", Commands.getDeviceConfiguration().toString());
	}

	// a message box asked from the network thread waits for the user's answer (Yes/No: 6/7)
	@Test
	public void messageBoxOffTheGuiThreadWaitsForTheAnswer() throws Exception {
		Robolectric.buildActivity(EmptyWindow.class).setup();
		final AtomicInteger answer = new AtomicInteger();
		Thread asker = new Thread(new Runnable() {
			public void run() {
				answer.set(Commands.messageBox(null, "Error", "Retry?", 4 | 256));
			}
		});
		asker.start();
		AlertDialog dialog;
		while ((dialog = (AlertDialog) ShadowDialog.getLatestDialog()) == null
				|| !"Retry?".equals(Shadows.shadowOf(dialog).getMessage().toString())) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		asker.join(5000);
		assertEquals(7, answer.get());
	}
}
