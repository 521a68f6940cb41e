package com.torrazo.util.Xml;

/**
 * A tag met by the parser: its name, where it was, and what kind of tag it is.
 */
public class XmlParserTagInfo {
	// stands for "no tag"; compared by identity, so its clone is itself
	public static final XmlParserTagInfo nullTag = new XmlParserTagInfo(new XmlParserCursor(), null);

	private final XmlParserCursor _position;
	private final String _name;
	private boolean _isEmptyElement;
	private boolean _isElementClosingTag;
	private boolean _isBoundaryElement;

	// keeps a copy of the cursor, which moves on
	public XmlParserTagInfo(XmlParserCursor cursor, String name) {
		_position = cursor.Clone();
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public boolean getIsEmptyElement() {
		return _isEmptyElement;
	}

	public void setIsEmptyElement(boolean value) {
		_isEmptyElement = value;
	}

	public boolean getIsElementClosingTag() {
		return _isElementClosingTag;
	}

	public void setIsElementClosingTag(boolean value) {
		_isElementClosingTag = value;
	}

	public boolean getIsBoundaryElement() {
		return _isBoundaryElement;
	}

	public void setIsBoundaryElement(boolean value) {
		_isBoundaryElement = value;
	}

	public XmlParserTagInfo Clone() {
		if (this == nullTag)
			return nullTag;
		XmlParserTagInfo clone = new XmlParserTagInfo(_position, _name);
		clone._isEmptyElement = _isEmptyElement;
		clone._isElementClosingTag = _isElementClosingTag;
		clone._isBoundaryElement = _isBoundaryElement;
		return clone;
	}
}
