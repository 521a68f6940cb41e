package com.torrazo.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.MgArrayList;

import java.util.ArrayList;

/**
 * This class implements XML handling, it is not a full implementation
 * of an XML parser, it is build to meet Magic's specific needs
 */
public class XmlParser {

	private int _currIndex = 0;
	private String _xmLdata = "";
	private char[] _xmlDataChars;
	private final MgArrayList _history = new MgArrayList();

	/**
	 * Constructor
	 * 
	 * @param xmlReq
	 *            -- XML document string
	 */
	public XmlParser(String xmlReq) {
		setXMLdata(xmlReq);
		setCurrIndex(0);
	}

	/**
	 * constructor
	 */
	public XmlParser() {
		this("");
	}

	/**
	 * 
	 * return a vector of tokens from string, tokens are extracted according to
	 * delimiter
	 * 
	 * @param str
	 *            -- string to parse into tokens
	 * @param deli
	 *            -- tokens delimeter string
	 * @param processMagicXML
	 *            -- whether the string is treated as Magic XML attributes
	 */
	protected static ArrayList<String> getTokens(String str, String deli, boolean processMagicXML) throws Exception {
		ArrayList<String> tokensVec = new ArrayList<String> ();

		// With Magic XML, empty attribute values first get a space put between their quotes, so
		// every value still lands in its own token.
		if (processMagicXML)
			str = convertEmptyAttrs(str.trim());

		// take care of deli containing braces and other regular expression
		// symbols e.g. "[]", we need to escape them when using the split
		// function
		String[] strTok;
		// A one-character delimiter goes to split as a regular expression as is, and trailing
		// empty pieces are dropped. A longer delimiter becomes a character class, so any one of
		// its characters splits, and the -1 limit keeps trailing empty pieces.
		if (deli.length() == 1)
			strTok = str.split(deli);
		else
			strTok = str.split("[" + deli + "]", -1);

		for (int i = 0; i < strTok.length; i++) {
			// Pieces alternate name and value, and an odd count leaves one trailing piece after
			// the last value, which is skipped. For a="1" b="2" split on the quote, the pieces are
			// a=, 1, " b=", 2, and the tokens are a, 1, b, 2.
			if (processMagicXML && i == strTok.length - 1 && strTok.length % 2 == 1) break;

			String token = strTok[i];
			if (processMagicXML) {
				// Names are trimmed and lose their trailing '='. An empty value becomes a single
				// space, matching what convertEmptyAttrs writes.
				if (i % 2 == 0) {
					token = token.trim();
					if (token.endsWith("="))
						token = token.substring(0, token.length() - 1);
				} else if (token.equals(""))
					token = " ";
			}

			if (token == null) {
				throw new Exception("in ClientManager.Instance.XMLParser.getTokens() null token value"); // $NON-NLS$
			}
			tokensVec.add(token);
		}

		return tokensVec;
	}

	/**
	 * call getTokens with true
	 */
	public static ArrayList<String> getTokens(String str, String deli) throws Exception {
		return getTokens(str, deli, true);
	}

	// Magic XML does not add a space to empty attributes like <tag
	// aname="avalue""anotherstag="x" >, but we add one
	private static String convertEmptyAttrs(String str) {
		int index = 0;
		String emptyAttrStr = "\"\"";

		while (true) {
			index = str.indexOf(emptyAttrStr, index);
			if (index == -1)
				break;
			// The search resumes at the first quote of the pair just split, which now reads as
			// quote, space, quote and no longer matches. For example, a=""b="x" becomes a="
			// "b="x".
			str = str.substring(0, index + 1) + " " + str.substring(index + 1);
		}

		return str;
	}

	public static String unescape(String s) {
		StringBuilder unescapeString = new StringBuilder();

		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) != '\\')
				unescapeString.append(s.charAt(i));
			else {// string special character
				// A backslash is followed by a code character. q, o, l, g, e, r and n map back to
				// the characters escape encodes, and any other character, such as a second
				// backslash, is kept as is. A backslash as the last character of s makes charAt
				// throw StringIndexOutOfBoundsException.
				char nextchar = s.charAt(++i);
				// replace quotes
				if (nextchar == 'q')
					unescapeString.append('\"');
				else if (nextchar == 'o')
					unescapeString.append('\'');
				else if (nextchar == 'l')
					unescapeString.append('<');
				else if (nextchar == 'g')
					unescapeString.append('>');
				else if (nextchar == 'e')
					unescapeString.append('=');
				else if (nextchar == 'r')
					unescapeString.append('\r');
				else if (nextchar == 'n')
					unescapeString.append('\n');
				else
					unescapeString.append(s.charAt(i));
			}

		return unescapeString.toString();
	}

	/**
	 * Escape the URL A URL might contain '&' which is used by XML to signify
	 * the start of an escape sequence. So if we do not translate the special
	 * character as we do when we translate a string, we may encounter the '&'
	 * without "amp;" right after it and the XML parser will fail
	 * 
	 * @param url
	 * @return the URL with every '&' replaced by "&amp;"
	 */
	public static String escapeUrl(String url) {
		return url.replace("&", "&amp;");
	}

	public static String escape(String s) {
		// Each character becomes at most two, so twice the length is the largest result. CR and LF
		// are written unchanged, and unescape(escape(s)) gives back s.
		StringBuilder escapeString = new StringBuilder(s.length() * 2);

		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == '\\') {
				escapeString.append("\\\\");
			} else if (s.charAt(i) == '\"') {
				// replace quotes
				escapeString.append("\\q");
			} else if (s.charAt(i) == '\'') {
				escapeString.append("\\o");
			} else if (s.charAt(i) == '<') {
				escapeString.append("\\l");
			} else if (s.charAt(i) == '>') {
				escapeString.append("\\g");
			} else if (s.charAt(i) == '=') {
				escapeString.append("\\e");
			} else if (s.charAt(i) == '\r') {
				escapeString.append("\r");
			} else if (s.charAt(i) == '\n') {
				escapeString.append("\n");
			} else {
				escapeString.append(s.charAt(i));
			}

		return escapeString.toString();
	}

	/**
	 * getNextTag -- returns the name of the next tag in the xml document from
	 * the current location
	 * 
	 * @return the name of the next xml tag (with a leading '/' for a closing
	 *         tag), null if no tag found
	 */
	public final String getNextTag() {
		String ret = null;
		int lastIndex = _xmLdata.length() - 1;
		// At least two characters must remain from the cursor on, otherwise the result is null.
		// The character at the cursor itself, normally '<', is never part of the name.
		if (lastIndex - _currIndex > 0) {
			int endOfTag = _xmLdata.indexOf('>', _currIndex);
			// in case there is no leading tag in the string
			if (endOfTag != -1) {
				for (int tmpIndx = _currIndex + 1; tmpIndx < endOfTag; tmpIndx++) {
					char tmpChar = _xmlDataChars[tmpIndx];
					if (Character.isLetter(tmpChar) || tmpChar == '/') {
						// we found the begging of tag
						int endOfNameIndex = tmpIndx;
						// The name runs to the first space or to the '>', and a closing tag keeps
						// its leading '/'. At 0 in <rec id="1">, the '>' is at 11 and the name
						// stops at the space at 4, giving rec.
						for (; _xmlDataChars[endOfNameIndex] != ' ' && endOfNameIndex < endOfTag; endOfNameIndex++) {
						}
						ret = _xmLdata.substring(tmpIndx, endOfNameIndex);
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * getXMLsubstring -- returns the substring starting at the _curr_index
	 * 
	 * @param endContext
	 *            -- set the end of the returned substring
	 * 
	 * @return returns the substring starting at the curr_index to the location
	 *         indicated by the endContext index
	 */
	public final String getXMLsubstring(int endContext) {
		// endContext is an absolute end position in the data, not a length, because the expression
		// reduces to substring(_currIndex, endContext).
		return _xmLdata.substring(_currIndex, _currIndex + endContext - _currIndex);
	}

	/*
	 * sets currIndex to the end ">" of the current tag
	 */
	public final void setCurrIndex2EndOfTag() {
		_currIndex = _xmLdata.indexOf(">", _currIndex) + 1;
	}

	public static int getInt(String s) {
		return Integer.parseInt(s.trim());
	}

	public static boolean getBoolean(String s) {
		// Only a leading '1' counts as true, and an empty string makes charAt throw.
		return s.charAt(0) == '1';
	}

	public final int getCurrIndex() {
		return _currIndex;
	}

	public final String getXMLdata() {
		return _xmLdata;
	}

	public final void add2CurrIndex(int add) {
		_currIndex += add;

	}

	public final void setCurrIndex(int _currIndex) {
		this._currIndex = _currIndex;
	}

	public final void setXMLdata(String _xmLdata) {
		// The data is trimmed, so all positions refer to the trimmed text. The char array is kept
		// in step with it for getNextTag. The cursor is reset only for null.
		if (_xmLdata != null) {
			this._xmLdata = _xmLdata.trim();
			this._xmlDataChars = this._xmLdata.toCharArray();	
		} else {
			this._xmLdata = null;
			this._xmlDataChars = null;
			setCurrIndex(0);
		}
		
	}

	public void prepareFormReadString(String xml) {
		setXMLdata(xml);
		setCurrIndex(0);
	}

	/**
	 * Each frame is three entries: chars, index, data. pop reads them back from the top in reverse
	 * order.
	 */
	public final void push() {
		_history.add(_xmlDataChars);
		_history.add(_currIndex);
		_history.add(_xmLdata);
	}

	public final void pop() {
		// A pop with no pushed frame reads at a negative index and throws.
		int size = _history.size();
		_xmLdata = (String) _history.get(size - 1);
		_currIndex = (Integer) _history.get(size - 2);
		_xmlDataChars = (char[]) _history.get(size - 3);
		_history.setSize(size - 3);
	}

	public final void loadTableCacheData(String data) {
		setXMLdata(data);
		setCurrIndex(0);
	}
	
	/**
	 * The assumption is that the current location of the parser is at the
	 *  start tag of an element whose XML data is required. The
	 *  returned value is the XML of the element from the current location
	 *  up to its end, and the parser cursor is advanced past the element.
	 */
	public String readToEndOfCurrentElement()
	{
		// First, try to find a self closing tag
	    // In order to achieve this in an optimized way, first find the next open tag
		// Then search for self closing tag from current index to the next open tag's index
		String currentTag = getNextTag();
		int currentTagIndex = _xmLdata.indexOf( "<" + currentTag, getCurrIndex());
	    int nextOpenTagIndex = _xmLdata.indexOf("<", currentTagIndex + 1 /* (inc '<' of current tag) */);
	    
	    if (nextOpenTagIndex == -1)
	        nextOpenTagIndex = _xmLdata.length();
	    
	    // "/>" is looked for only up to the next '<', so the self-closing end of a later child is
	    // not taken for this element's end.
	    int elementEndIndex = DotNetToJavaStringHelper.IndexOf(_xmLdata, "/>",getCurrIndex(), nextOpenTagIndex - getCurrIndex());
	    
	    // Without such a "/>", the element has an end tag. The end is just past the matching
	    // "</tag>", skipping end tags of nested elements of the same name. For <rec><x/></rec>
	    // from 0, the next '<' is at 5 with no "/>" before it, "</rec>" is at 9, and the end is
	    // 9 + 6 = 15, just past the last '>'.
	    if(elementEndIndex == -1)
		{
	    	// Element has inner data (not a self-closing element)
	    	// Search for the element's end tag
	    	String endTag = "</" + currentTag + ">";
	    	elementEndIndex = _xmLdata.indexOf(endTag, currentTagIndex + 1);
	    	for (int nested = indexOfOpenTag(currentTag, currentTagIndex + 1); nested != -1 && nested < elementEndIndex; nested = indexOfOpenTag(currentTag, nested + 1))
	    		elementEndIndex = _xmLdata.indexOf(endTag, elementEndIndex + 1);
	    	elementEndIndex += endTag.length();
		}
	    else
	    	elementEndIndex += "/>".length();
		// Fetch XML string from current index, up and inc the last character of the element
		String elementBlock = getXMLsubstring(elementEndIndex);
		setCurrIndex(elementEndIndex);
		return elementBlock;
	}

	/**
	 * Returns the index of the next open tag (not self-closing) with exactly the given name, or -1
	 */
	private int indexOfOpenTag(String tag, int from) {
		int index = _xmLdata.indexOf("<" + tag, from);
		while (index != -1) {
			int nameEnd = index + 1 + tag.length();
			int tagEnd = _xmLdata.indexOf('>', nameEnd);
			if (nameEnd < _xmLdata.length() && tagEnd != -1
					&& (_xmLdata.charAt(nameEnd) == '>' || Character.isWhitespace(_xmLdata.charAt(nameEnd)))
					&& _xmLdata.charAt(tagEnd - 1) != '/')
				return index;
			index = _xmLdata.indexOf("<" + tag, index + 1);
		}
		return -1;
	}
	
	/**
	 * Fetch the contents of the element
	 * Return the contents, and advance the parser past the end of the element
	 * 
	 * (Assumes inside the open tag of an element, compatible with ReadToEndOfCurrentElement)
	 * @return String - Contents of element
	 */
	public String ReadContentOfCurrentElement() {
		String currentTag = getNextTag();

		int elementEndIndex = _xmLdata.indexOf("</" + currentTag + ">", getCurrIndex());
		
		// Has contents?
		String contents;
		// Without a "</tag>" ahead, the contents are empty and the cursor stays put. For <a>hi</a>
		// from 0, the cursor moves to 3, the contents are "hi" up to 5, and the cursor ends at 9.
		if (elementEndIndex == -1) {
			contents = "";
		}
		else {
			// Update current position to the current tag on order to get its contents
			setCurrIndex2EndOfTag();
			
			// Set contents (between current tag '>' to it end)
			contents = getXMLsubstring(elementEndIndex);
			
			// Set current position, sitting on the element's end tag
			setCurrIndex(elementEndIndex);

			// Set the index after the '>'
			setCurrIndex2EndOfTag();
		}
			
		return contents;
	}
	
	/**
	 * Given a String of an XML structure, remove all elements with the indicated tags
	 * @param xmlBuffer
	 * @param elementTagsToRemove
	 * @return the XML without the removed elements
	 */

	public static String removeXmlElements(String xmlBuffer, String ... elementTagsToRemove) {
		XmlParser parser = new XmlParser();
		String returnXml;		
		
		for (String tagToRemove : elementTagsToRemove) {
			returnXml = ""; // init
			
			// The parser trims its copy while positions are found in xmlBuffer, so parser positions
			// are shifted by the leading whitespace of xmlBuffer.
			parser.setXMLdata(xmlBuffer);
			parser.setCurrIndex(0);
			int lead = xmlBuffer.indexOf(parser.getXMLdata());
			int startIndex = 0;
			
			int startTagIndex;

			// Append data until the next tag to remove, or until end of string (if not found)
			while ((startTagIndex = xmlBuffer.indexOf("<" + tagToRemove, startIndex)) != -1) {
				int nameEnd = startTagIndex + 1 + tagToRemove.length();
				if (nameEnd < xmlBuffer.length() && !Character.isWhitespace(xmlBuffer.charAt(nameEnd))
						&& xmlBuffer.charAt(nameEnd) != '>' && xmlBuffer.charAt(nameEnd) != '/') {
					// A longer tag name that only starts with this one, keep it
					returnXml += xmlBuffer.substring(startIndex, nameEnd);
					startIndex = nameEnd;
					continue;
				}
				returnXml += xmlBuffer.substring(startIndex, startTagIndex); // up to this data to the return value, but don't include this tag's data
				parser.setCurrIndex(startTagIndex - lead); // Sit on this element's start tag

				// Continue from the end of the current element 
				parser.readToEndOfCurrentElement();
				
				// Set the next start index search to be after the current tag
				startIndex = parser.getCurrIndex() + lead;
			}
			
			// startIndex sits past the last removed element or kept tag name, or at 0 when none
			// matched, so the rest of the buffer is kept.
			returnXml += xmlBuffer.substring(startIndex); // Add last part of string (the rest, if any)
			// Each further tag is removed from the result of the previous pass.
			xmlBuffer = returnXml; // for next search
		}
		
		return xmlBuffer;
	}
}
