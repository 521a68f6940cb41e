/*
 * Pulls the code and message out of the attributes of the server's xmlerr element; the code stays
 * 0 and the message empty when its attribute is missing.
 */
package com.torrazo.richclient.serverinnerclasses;

import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * An error the server sent: &lt;xmlerr code=".." msg=".."/&gt;.
 */
public class ErrorMessageXml {
	private String _message = "";
	private int _code;

	public ErrorMessageXml(CommandsProcessorBase owner, String xml) {
		int start = xml.indexOf("xmlerr") + "xmlerr".length();
		int end = xml.indexOf('>', start);
		// Keeps the text from after the tag name to the next '>' (or the end), minus a closing
		// slash, so only name="value" pairs remain.
		String attrs = xml.substring(start, end == -1 ? xml.length() : end).replaceFirst("/\\s*$", "");
		ArrayList<String> tokens;
		try {
			tokens = XmlParser.getTokens(attrs, "\"");
		} catch (Exception e) { // no attribute list: the whole text is the message
			tokens = new ArrayList<String>();
			_message = xml;
		}
		// Tokens are read as name, value pairs; an odd last token is skipped and unknown names are
		// ignored.
		for (int i = 0; i + 1 < tokens.size(); i += 2) {
			if (tokens.get(i).equals("code"))
				_code = XmlParser.getInt(tokens.get(i + 1));
			else if (tokens.get(i).equals("msg"))
				_message = XmlParser.unescape(tokens.get(i + 1));
		}
	}

	public String GetMessage() {
		return _message;
	}

	public int GetCode() {
		return _code;
	}
}
