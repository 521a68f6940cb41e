package com.torrazo.unipaas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	// the device configuration sent in the handshake comes from the screen
	@Test
	@Config(qualifiers = "xlarge-long-xhdpi")
	public void deviceConfigurationDescribesTheScreen() {
		assertEquals("xlarge_long_xhdpi", Commands.getDeviceConfiguration().toString());
	}
}
