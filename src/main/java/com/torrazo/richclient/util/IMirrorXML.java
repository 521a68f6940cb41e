package com.torrazo.richclient.util;

import com.torrazo.util.Xml.XmlParser;

/**
 * A value of a mirrored parameter map, written to and read from the XML that mirrors the map.
 */
public interface IMirrorXML
{
	/**
	 * What to do with a parameter read by init: keep it, keep it under the upper-cased name, or
	 * drop it from the map.
	 */
	enum ParamParseResult
	{
		OK,
		TOUPPER,
		DELETE
	}

	/**
	 * The attributes of the value, written inside the param element.
	 */
	String mirrorToXML() throws Exception;

	ParamParseResult init(String name, XmlParser xmlParser) throws Exception;
}
