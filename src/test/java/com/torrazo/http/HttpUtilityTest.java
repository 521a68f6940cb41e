/*
 * Checks HttpUtility's URL encoding helpers: a round trip of mixed ASCII and non-ASCII text
 * through both decoders, the %u form, and path encoding.
 */
package com.torrazo.http;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HttpUtilityTest
{
	@Test
	public void encodesAndDecodesNonAsciiText()
	{
		String text = "a b/\u00e9\u20ac?&";
		String encoded = HttpUtility.UrlEncode(text);
		// A space becomes '+', while '/', '?', '&' and the UTF-8 bytes of é and € become lowercase
		// %xx escapes.
		assertEquals("a+b%2f%c3%a9%e2%82%ac%3f%26", encoded);
		assertEquals(text, HttpUtility.UrlDecode(encoded, Xml.Encoding.UTF_8));
		byte[] bytes = encoded.getBytes(StandardCharsets.US_ASCII);
		assertEquals(text, HttpUtility.UrlDecode(bytes, 0, bytes.length, Xml.Encoding.UTF_8));

		assertEquals("%u00e9x", HttpUtility.UrlEncodeUnicode("\u00e9x"));
		assertEquals("\u00e9x%zz", HttpUtility.UrlDecode("%u00e9x%zz", Xml.Encoding.UTF_8));
		// Only the part before '?' is escaped, and spaces there become %20 rather than '+'.
		assertEquals("/a%20b/%c3%a9?x=a b", HttpUtility.UrlPathEncode("/a b/\u00e9?x=a b"));
	}
}
