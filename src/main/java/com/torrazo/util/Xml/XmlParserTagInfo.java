package com.torrazo.util.Xml;

/**
 * A tag met by the parser: its name and what kind of tag it is.
 */
public class XmlParserTagInfo {
	// stands for "no tag"; compared by identity, so its clone is itself
	public static final XmlParserTagInfo nullTag = new XmlParserTagInfo(null, null);

	private final String _name;
	private boolean _isEmptyElement;
	private boolean _isElementClosingTag;
	private boolean _isBoundaryElement;

	// the cursor (where the tag is) is not kept: nothing asks for it
	public XmlParserTagInfo(XmlParserCursor cursor, String name) {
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
		XmlParserTagInfo clone = new XmlParserTagInfo(null, _name);
		clone._isEmptyElement = _isEmptyElement;
		clone._isElementClosingTag = _isElementClosingTag;
		clone._isBoundaryElement = _isBoundaryElement;
		return clone;
	}
}
