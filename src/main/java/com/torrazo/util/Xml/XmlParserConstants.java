package com.torrazo.util.Xml;

public final class XmlParserConstants {
	// characters that end a tag name
	public static final char[] END_OF_TAG_NAME_CHARS = { ' ', '\t', '\r', '\n', '>', '/' };
}
