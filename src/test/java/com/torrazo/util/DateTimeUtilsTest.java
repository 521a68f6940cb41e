package com.torrazo.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateTimeUtilsTest {

	// dates
	@Test
	public void parseAndFormat() {
		Date d = DateTimeUtils.Parse("05/03/2021 14:07:09");
		assertEquals("05/03/2021 14:07:09", DateTimeUtils.ToString(d, "dd/MM/yyyy HH:mm:ss"));
		// "f" is no SimpleDateFormat letter: the own formatting gives tenths of a second
		assertEquals("14:07:09.0", DateTimeUtils.ToString(d, "HH:mm:ss.f"));
		// dashes instead of slashes: the strict parse fails and the fields are taken one by one
		assertEquals(d, DateTimeUtils.Parse("05-03-2021 14:07:09"));

		// month names come 10 characters each; the last one is padded when short
		StringBuilder names = new StringBuilder();
		for (String m : "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov".split(" "))
			names.append(String.format("%-10s", m));
		String[] months = DateUtil.getLocalMonths(names.append("Dec").toString());
		assertEquals("Feb       ", months[2]);
		assertEquals("Dec       ", months[12]);
	}
}
