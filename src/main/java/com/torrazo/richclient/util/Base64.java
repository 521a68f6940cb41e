package com.torrazo.richclient.util;

import com.torrazo.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Base64 (standard alphabet, no line breaks) of byte arrays and of strings. Strings whose chars
 * carry bytes 0..255 (see Record.byteStreamToString) map one char to one byte.
 */
public class Base64
{
	public static byte[] encode(byte[] data)
	{
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * The chars of str are bytes; the Base64 text is ASCII, so it reads the same in any
	 * ASCII-compatible encoding.
	 */
	public static String encode(String str, String encoding)
	{
		return new String(encode(str.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.US_ASCII);
	}

	/**
	 * The text is first turned into bytes of the given encoding (double-byte text, credentials).
	 */
	public static String encode(String str, boolean unused, String encoding) throws UnsupportedEncodingException
	{
		return new String(encode(str.getBytes(encoding)), StandardCharsets.US_ASCII);
	}

	/**
	 * Returns the decoded bytes as chars 0..255.
	 */
	public static String decode(String str)
	{
		return new String(java.util.Base64.getDecoder().decode(str), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Returns the decoded bytes as upper-case hex, two digits a byte.
	 */
	public static String decodeToHex(String str)
	{
		return StrUtil.stringToHexaDump(decode(str), 2);
	}
}
