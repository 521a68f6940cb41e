package com.torrazo.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Byte lengths of strings in the double-byte (DBCS) encoding of Japanese, Chinese and Korean locales.
 */
public final class UtilStrByteMode {

	private static String language() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isLocaleDefLangDBCS() {
		String lang = language();
		return lang.equals("ja") || lang.equals("zh") || lang.equals("ko");
	}

	public static boolean isLocaleDefLangJPN() {
		return language().equals("ja");
	}

	// the locale's ANSI code page: double-byte for DBCS locales, one byte a character otherwise
	public static String getDefaultEncoding() {
		switch (language()) {
		case "ja":
			return "Shift_JIS";
		case "zh":
			return Locale.getDefault().getCountry().equals("TW") ? "Big5" : "GBK";
		case "ko":
			return "EUC-KR";
		default:
			return "ISO-8859-1";
		}
	}

	public static int lenB(String s) {
		return s.getBytes(Charset.forName(getDefaultEncoding())).length;
	}

	// the longest head of s that takes at most nBytes bytes, never splitting a character
	public static String leftB(String s, int nBytes) {
		Charset cs = Charset.forName(getDefaultEncoding());
		int bytes = 0;
		int i = 0;
		while (i < s.length()) {
			int next = i + Character.charCount(s.codePointAt(i));
			int n = s.substring(i, next).getBytes(cs).length;
			if (bytes + n > nBytes)
				break;
			bytes += n;
			i = next;
		}
		return s.substring(0, i);
	}
}
