package com.torrazo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StrUtilTest {

	// string helpers
	@Test
	public void stringHelpers() {
		assertArrayEquals(new String[] { "a", "", "b", "" }, StrUtil.tokenize("a,,b,", ","));
		assertEquals("ab  ", StrUtil.padStr("ab", 4));
		assertEquals("  ab", StrUtil.rtrim("  ab  "));
		assertEquals("0041", StrUtil.stringToHexaDump("A", 4));
		assertEquals("x\\'y\\n", StrUtil.makePrintable("x'y\n"));
		assertEquals("a&#044;b&#092;", StrUtil.makePrintableTokens("a,b\\", StrUtil.STR_2_HTML));
		assertEquals("a?bXc", StrUtil.replaceStringTokens("a?b?c", "?", 2, "X"));
		// '?' and an unescaped '*' become filler; an escaped '*' stays
		assertEquals("a_b*c___", StrUtil.searchAndReplaceWildChars("a?b\\*c*", 8, '_'));
		assertEquals("ab", StrUtil.searchAndReplaceWildChars("ab*", 4, '\0'));
		// a length past the end of the string is flagged with -1
		assertEquals(2, StrUtil.mem_trim("ab  ", 4));
		assertEquals(-1, StrUtil.mem_trim("ab", 5));
		assertEquals("aYZdef", StrUtil.memcpy("abcdef", 1, "XYZW", 1, 2));
	}
}
