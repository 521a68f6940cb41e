/*
 * Keeps the chain of open tags as a stack: append pushes a tag when an element opens,
 * removeLastEntry pops the innermost one, and the name methods read from outermost to innermost.
 */
package com.torrazo.util.Xml;

import java.util.ArrayList;

/**
 * The open elements from the document root to the current tag.
 */
public class XmlParserPath {
	private final ArrayList<XmlParserTagInfo> _entries = new ArrayList<XmlParserTagInfo>();

	public void append(XmlParserTagInfo tag) {
		_entries.add(tag);
	}

	public XmlParserTagInfo removeLastEntry() {
		// On an empty path the index is -1, so ArrayList throws IndexOutOfBoundsException.
		return _entries.remove(_entries.size() - 1);
	}

	public void clear() {
		_entries.clear();
	}

	public int getDepth() {
		return _entries.size();
	}

	// the element names joined by '/', e.g. "a/b"
	@Override
	public String toString() {
		return String.join("/", toStringArray());
	}

	public String[] toStringArray() {
		String[] names = new String[_entries.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = _entries.get(i).getName();
		return names;
	}

	public XmlParserPath Clone() {
		XmlParserPath clone = new XmlParserPath();
		for (XmlParserTagInfo tag : _entries)
			clone.append(tag.Clone());
		return clone;
	}
}
