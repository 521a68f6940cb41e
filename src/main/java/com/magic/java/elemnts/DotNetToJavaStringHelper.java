package com.magic.java.elemnts;

/**
 * .NET string members that java.lang.String lacks.
 */
public final class DotNetToJavaStringHelper {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean StartWithIgnoreCase(String s, String prefix) {
		return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	public static int ConvertStringToNumberByBase(String s, int base) {
		return (int) Long.parseLong(s, base); // as .NET, 8 hex digits may give a negative int
	}

	// digits in lower case, no padding (callers pad and upper-case as they need)
	public static String ConvertNumberToStringInBase(long n, int base) {
		return Long.toString(n, base);
	}

	public static String padLeft(String s, int totalWidth, char paddingChar) {
		StringBuilder sb = new StringBuilder(Math.max(totalWidth, s.length()));
		append(sb, paddingChar, totalWidth - s.length());
		return sb.append(s).toString();
	}

	public static String padRight(String s, int totalWidth, char paddingChar) {
		return append(new StringBuilder(s), paddingChar, totalWidth - s.length()).toString();
	}

	// appends count copies of c (none when count <= 0)
	public static StringBuilder append(StringBuilder sb, char c, int count) {
		for (int i = 0; i < count; i++)
			sb.append(c);
		return sb;
	}

	public static String trimEnd(String s, char c) {
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == c)
			end--;
		return s.substring(0, end);
	}

	// searches value only within [startIndex, startIndex + count)
	public static int IndexOf(String s, String value, int startIndex, int count) {
		return s.substring(0, startIndex + count).indexOf(value, startIndex);
	}

	public static int indexOfAny(String s, char[] anyOf, int startIndex) {
		for (int i = startIndex; i < s.length(); i++)
			for (char c : anyOf)
				if (s.charAt(i) == c)
					return i;
		return -1;
	}

	public static String insert(String s, int index, String value) {
		return s.substring(0, index) + value + s.substring(index);
	}

	public static int CompareOrdinal(String a, String b) {
		return a.compareTo(b);
	}

	// escapes the characters that may not appear inside an XML attribute value
	public static String EncodeName(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
