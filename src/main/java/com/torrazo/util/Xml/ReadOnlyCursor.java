package com.torrazo.util.Xml;

/**
 * A read-only view of a cursor: it always shows the cursor's current positions.
 */
public class ReadOnlyCursor {
	private final XmlParserCursor _cursor;

	public ReadOnlyCursor(XmlParserCursor cursor) {
		_cursor = cursor;
	}

	public int getStartPosition() {
		return _cursor.getStartPosition();
	}

	public int getEndPosition() {
		return _cursor.getEndPosition();
	}
}
