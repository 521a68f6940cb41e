package com.torrazo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggerTest {

	// log calls mix Java and .NET placeholders; a message must never fail to format
	@Test
	public void formatting() {
		assertEquals("a 1 b", Logger.format("a %1$s b", 1));
		assertEquals("x=2, y=3", Logger.format("x={0}, y={1}", 2, 3));
		assertEquals("100%", Logger.format("100%"));
		// an enum given to %d: the message is kept, with its args after it
		assertEquals("code %d [NONE]", Logger.format("code %d", Logger.LogLevels.NONE));
	}
}
