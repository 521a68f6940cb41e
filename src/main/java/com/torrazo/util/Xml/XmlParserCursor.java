package com.torrazo.util.Xml;

/**
 * The span of the current tag in the scanned document: [start, end).
 */
public class XmlParserCursor {
	private int _startPosition;
	private int _endPosition;
	private boolean _isValid = true;

	public int getStartPosition() {
		return _startPosition;
	}

	public void setStartPosition(int value) {
		_startPosition = value;
	}

	public int getEndPosition() {
		return _endPosition;
	}

	public void setEndPosition(int value) {
		_endPosition = value;
	}

	public boolean getIsValid() {
		return _isValid;
	}

	public void invalidate() {
		_isValid = false;
	}

	// back to before the first tag, valid again
	public void reset() {
		_startPosition = 0;
		_endPosition = 0;
		_isValid = true;
	}

	// leaves the span empty at its end, so the next search starts there
	public void closeGapForward() {
		_startPosition = _endPosition;
	}

	public XmlParserCursor Clone() {
		XmlParserCursor clone = new XmlParserCursor();
		clone._startPosition = _startPosition;
		clone._endPosition = _endPosition;
		clone._isValid = _isValid;
		return clone;
	}
}
