package com.torrazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Rtf keeps its character codes in an android.util.SparseArray
@RunWith(RobolectricTestRunner.class)
public class RtfTest {

	// RTF to plain text
	@Test
	public void rtfBecomesPlainText() {
		String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\*\\generator x;}\\f0 Caf\\'e9\\par {\\b two} end}";
		assertEquals("Caf\u00e9\ntwo end", StrUtil.GetPlainTextfromRtf(rtf));
		// text that is not RTF comes back as it is
		assertEquals("plain {text}", StrUtil.GetPlainTextfromRtf("plain {text}"));
		// a \par before CR LF leaves the line break to them; a backslash before a line break is one
		assertEquals("One\r\nTwo\nThree\r\na\nb", StrUtil.GetPlainTextfromRtf("{\\rtf1 One\\par\r\nTwo\\par Three\\par\r\na\\\nb}"));
		// a group left open is reported
		assertSame(Rtf.ErrorRtf.UNMATCHED_BRACE, new Rtf().toTxt("{\\rtf1 abc", new StringBuilder()));
		// a text cut inside a control word
		assertEquals("abc", StrUtil.GetPlainTextfromRtf("{\\rtf1 abc\\b"));
	}
}
