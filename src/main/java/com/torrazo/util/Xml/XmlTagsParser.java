package com.torrazo.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;

import junit.framework.Assert;

/**
 * An efficient XML parser optimized for working performing pattern recognition
 * on an XML string that has been sent across the wire, as in tailer loading.
 */
public class XmlTagsParser {
	
	/**
	* Manages the cursor that is used for scanning through the XML. 
	*/
	private XmlParserCursor _cursor = new XmlParserCursor();

	// path within the document, keeping a list for the document structure details.
	private XmlParserPath _path = new XmlParserPath();
	
   	private boolean isDisposed = false;

	/**
	* The parsed/scanned document.
	*/
	private String _xml;

	/**
	* A flag indicating whether the parser is currently on an active tag.
	*/
	private boolean isActive;

	/**
	* Read-only view of the cursor.
	*/
	private ReadOnlyCursor cursor;

	/**
	* The current tag.
	*/
	private XmlParserTagInfo current;
	
	/**
	* Initializes a new instance of the XmlTagsParser class. 
	*/
	public XmlTagsParser(String xml) {
		// A null xml is accepted here, but every later call that validates then throws. The parser
		// starts before the first tag, with current set to nullTag and an empty path.
		this._xml = xml;
		setCursor(new ReadOnlyCursor(_cursor));
		setIsActive(false);
		setCurrent(XmlParserTagInfo.nullTag);
	}

	
	/**
	* Gets a value indicating whether the parser is currently on an active tag.
	*/
	public final boolean getIsActive() {
		return isActive;
	}
	public final void setIsActive(boolean value) {
		isActive = value;
	}

	/**
	* Gets current value of the cursor used in the enumerator.
	*/
	public final ReadOnlyCursor getCursor() {
		return cursor;
	}
	private void setCursor(ReadOnlyCursor value) {
		cursor = value;
	}

	/**
	* Gets the current tag. If there is no current tag, returns XmlParserTagInfo.nullTag.
	*/
	public final XmlParserTagInfo getCurrent() {
		return current;
	}
	private void setCurrent(XmlParserTagInfo value) {
		current = value;
	}

	/**
	* Gets the depth of the current tag.
	*/
	public final int getDepth() {
		validate(); return _path.getDepth();
	}

	/**
	* Gets the path to the element that contains the current tag.
	*/
	public final String getPath() {
		validate(); return _path.toString();
	}

	/**
	* Get list of entries describing the path to the element that contains the current tag.
	*/
	public final String[] getPathEntries() {
		validate(); return _path.toStringArray();
	}

	/**
	* Create a clone of this object containing the same path, cursor and current tag.
	 * @throws CloneNotSupportedException 
	*/
	public final XmlTagsParser Clone() throws CloneNotSupportedException {
		validate();

		XmlTagsParser clone = new XmlTagsParser(_xml);

		clone._cursor = _cursor.Clone();
		// The constructor built the read-only view over the clone's first cursor, so once that
		// cursor is replaced the view is rebuilt around the copy.
		clone.setCursor(new ReadOnlyCursor(clone._cursor));
		
	    clone._path = _path.Clone();
		
		clone.setCurrent(getCurrent().Clone());

		return clone;
	}

	/**
	* Moves to the next tag in the document.
	 * @return true if moved to a valid tag, false otherwise.
	*/
	public final boolean moveToNextTag() {
		validate();

		// Find the next tag
		int nextTagStartPosition = 0; // dummy init, will be set by the next statement
		RefObject<Integer> tempRef_nextTagStartPosition = new RefObject<Integer>(nextTagStartPosition);
		// The search starts where the current tag ends, so each call moves on by one tag.
		boolean noTagFound = !findNextTag(getCursor().getEndPosition(), tempRef_nextTagStartPosition);
nextTagStartPosition = tempRef_nextTagStartPosition.argvalue;
		boolean tempVariable;
		if (noTagFound) {
			// Running out of tags invalidates the parser and clears the path. Later validated
			// calls throw until reset.
			tempVariable = invalidate();
		} else {
			// Set the cursor at the beginning of the new tag
			_cursor.setStartPosition(nextTagStartPosition);
			// Update the tracked state to match the content of the current tag
			tempVariable = updateState();
		}
		return tempVariable;
	}

	/**
	* Resets the enumerator state to just before the first tag.
	*/
	public final void reset() {
		// validate(false) skips the cursor check, so reset still works after invalidation, as the
		// invalidation message asks. It still throws for a disposed parser or null xml.
		validate(false); // In order to "un-invalidate"
		_cursor.reset();
		setCurrent(XmlParserTagInfo.nullTag);
		_path.clear();
	}

	/**
	* Updates the state of the tag enumeration according to the current cursor position
	*/
	private boolean updateState() {
		boolean result = true;
		if (!findEndOfTag(_cursor)) // invalid format
		{
			result = invalidate();
		} 
		else 
		{
			// Do admin for leaving current tag.
			// We push the old tag to the path list if it's not a null tag (i.e. when moving from before the first tag),
			// an empty element or an end tag.
			XmlParserTagInfo currentTag = getCurrent();
			// The tag being left is pushed only if it opened an element that is still open, so the
			// path lists the ancestors of the new current tag. For <a><b/></a>, the path is empty
			// on <a>, holds a on <b/>, and is empty again on </a> once a is popped.
			if (currentTag != XmlParserTagInfo.nullTag && !currentTag.getIsEmptyElement() && !currentTag.getIsElementClosingTag())
			{
				_path.append(currentTag);
			}

			// Now we will identify the type of item the cursor is on,
			// i.e. an opening tag, closing tag or an empty element tag.
			boolean isElementClosingTag = false;
			boolean isEmptyElement = false;
			// A closing tag is checked first. The end position is just past '>', so end - 2 is the
			// character before it: for <a/> at 0 the end is 4 and position 2 holds '/'.
			if (isClosingTag(getCursor().getStartPosition()))
			{
				// This is an element closing tag, e.g. </mytag>
				isElementClosingTag = true;
			}
			else if (_xml.charAt(getCursor().getEndPosition() - 2) == '/')
			{
				// Empty element, e.g. <mytag/>
				isEmptyElement = true;
			}

			// Get the name of the item.
			String currentTagName = null;
			RefObject<String> tempRef_currentTagName = new RefObject<String>(currentTagName);
			boolean noTagName = !getTagName(getCursor().getStartPosition(), tempRef_currentTagName);
currentTagName = tempRef_currentTagName.argvalue;
			String tagName = currentTagName;
			if (noTagName)
			{
				result = invalidate();
			} 
			else 
			{

				// Update the current tag, now it is the new tag we moved to
				XmlParserTagInfo currentNewTag = new XmlParserTagInfo(_cursor, tagName);
				currentNewTag.setIsEmptyElement(isEmptyElement);
				currentNewTag.setIsElementClosingTag(isElementClosingTag);
				setCurrent(currentNewTag);

				// If we encountered an end-tag, we now need
				// to check if we have reached a boundary.
				// (i.e. an end point of the current scope)
				if (isElementClosingTag) {
					// A closing tag pops the opening tag, which must have the same name, or the
					// junit assertion throws AssertionFailedError. The closing tag takes over the
					// popped tag's boundary flag.
					XmlParserTagInfo tag = _path.removeLastEntry();
					Assert.assertTrue("Popped tag name '" + tag.getName() + "' is not as expected: '" + tagName + "'",tag.getName().equals(tagName));
				
					getCurrent().setIsBoundaryElement(tag.getIsBoundaryElement());
				}
			}
		}
		return result;
	}

	/**
	 * Given a cursor on the start of  a tag, expand the cursor to the end of the tag.
	 * 
	 * @param c
	 *            The cursor, set previously to the tag start position, that will be
	 *            set to cover the tag.
	 * 
	 * @return true if this completed successfully, false if the tag is invalid (for
	 *         example, it doesn't have the trailing '>').
	 */
	private boolean findEndOfTag(XmlParserCursor c)
	{
	  boolean found = false;
	  // Position out the '>' that marks the end of the tag
	  Assert.assertTrue("The cursor is not positioned on the beginning of tag.",_xml.charAt(c.getStartPosition()) == '<');
	  // The first '>' after the start closes the tag. Without one, the cursor end is left
	  // unchanged and false is returned.
	  int endPosition = _xml.indexOf('>', c.getStartPosition());
	  if (endPosition >= 0)
	  {
	      // Move to after the '>'
	      c.setEndPosition(endPosition + 1);
	      found = true;
	  }
	    return found;
	}

	/**
	 * Finds the position of the next '&lt;' character, starting from the given position.
	 * 
	 * @param startFrom The position to start searching from.
	 * @param nextTagPosition On output, the position of the next tag, or -1.
	 * 
	 * @return true if there is another tag in the xml, false otherwise.
	 */
	private boolean findNextTag(int startFrom, RefObject<Integer> nextTagPosition)
	{
		boolean found = false;
		nextTagPosition.argvalue = -1; // default
		// Starting at or past the end finds nothing, and the position stays -1.
		if (startFrom < _xml.length()) {
			nextTagPosition.argvalue = _xml.indexOf('<', startFrom);
			found = (nextTagPosition.argvalue >= 0);
		}
		return found;
	}

	/**
	 * @param tagStartPosition The tag position to extract the name for.
	 * @param tagName On output, the tag name.
	 */
	private boolean getTagName(int tagStartPosition, RefObject<String> tagName) {
		boolean found = false;
		Assert.assertTrue("No tag starts at position " + tagStartPosition, _xml.charAt(tagStartPosition) == '<');
		tagName.argvalue = null;

		// Find the end of the tag name
		int nameStartPosition = tagStartPosition + 1;
		if (isClosingTag(tagStartPosition)) // If the tag starts with "</", skip the '/'
		{
			nameStartPosition ++;
		}

		// Find the first character that can end the name.
        int nameEndPosition = DotNetToJavaStringHelper.indexOfAny(_xml, XmlParserConstants.END_OF_TAG_NAME_CHARS, nameStartPosition);
		// The name ends at the first character from END_OF_TAG_NAME_CHARS. If none follows, no
		// name is returned and callers treat the tag as invalid.
		if (nameEndPosition != -1) 
		{
			tagName.argvalue = _xml.substring(nameStartPosition, nameEndPosition);
			found = true;
		}
		return found;
	}

	/**
	* Call this method when we know that the next tag is not
	* required, and advancing forward is not needed. The current tag will be set to null, and
	* the cursor will be constrained to reach only the current tag's end position.
	*/
	public final void leaveCurrentTag() {
		_cursor.closeGapForward();
		setCurrent(XmlParserTagInfo.nullTag);
	}

	/// <summary>
	/// Checks whether a tag with the given name exists after the given position (does not move the parser).
	/// </summary>
	/// <param name="tagName">Name of the tag to search for.</param>
	/// <param name="fromPosition">Position to start searching from.</param>
	/// <returns>true if a tag with the given name was found, false otherwise.</returns>
	public final boolean findTag(String tagName, int fromPosition)
	{
	  boolean found = false;
	  // Compose the tag expression
	  String fixedPart = "<" + tagName;

	  // The prefix "<name" also matches longer names and never matches a closing tag. This method
	  // reads _xml only and never moves the cursor.
	  int tagPosition = _xml.indexOf(fixedPart, fromPosition);
	  if (tagPosition != -1)
	  {
	      // Found an identifying string of an opening tag with the given name.
	      // However, we Don't know if this is indeed a tag,
	      // or maybe another tag that starts the same way.
	      // Extract the name of the found tag to make sure.
	      String foundTagName = null;
	      RefObject<String> tempRef_foundTagName = new RefObject<String>(foundTagName);
	      boolean tagNameFound = getTagName(tagPosition, tempRef_foundTagName);
	foundTagName = tempRef_foundTagName.argvalue;
	      if (tagNameFound) 
	      {
	          // A longer name that merely starts with tagName is rejected, and the search goes on
	          // one character further.
	          if (tagName.equals(foundTagName))
	          {
	              // found the tag
	              found = true;
	          } 
	          else 
	          {
	              // This was not an open tag or the correct name. Move on in the document.
	              found = findTag(tagName, tagPosition + 1);
	          }
	      }
	  }
	  return found;
	}

	/**
	* Tests if the given tag is a closing tag.
	 * @param tagStart
	 * @return true if the tag starts with "&lt;/".
	*/
	private boolean isClosingTag(int tagStart) {
		Assert.assertTrue("tagStart is not set to the beginning of a tag.", _xml.charAt(tagStart) == '<');
		// The character after '<' must exist, so a '<' as the last character of the document makes
		// charAt throw.
		return _xml.charAt(tagStart + 1) == '/';
	}

	// A substring of a position within the XML document.
	// Used for diagnostic purposes.
	public final String xmlSubstring(int startPosition, int length) {
		validate();
		// length counts characters from startPosition, so the end is startPosition + length,
		// unlike XmlParser.getXMLsubstring.
		return _xml.substring(startPosition, startPosition + length);
	}

	
   	/**
 	 * Validates the state of this enumerator. 
 	 * @throws UnsupportedOperationException If this enumerator has been disposed or 
 	 * no source XML string was provided.
 	 */
	private void validate() {
		validate(true);
	}

  	/**
  	 * Validates the state of this enumerator. 
  	 * @param validateCursor   Whether to make sure this enumerator is valid (that
  	 * it was not invalidated).
  	 * @throws UnsupportedOperationException If this enumerator has been disposed or 
  	 * no source XML string was provided, or if (optionally) this enumerator was invalidated.
  	 */
    private void validate(boolean validateCursor) {
        if (isDisposed)
        {
            throw new UnsupportedOperationException(
                "The XmlTagEnumerator was already disposed and cannot be used "
                    + "any further.");
        }
        if (_xml == null)
        {
            throw new UnsupportedOperationException("The XmlTagEnumerator does not have XML data to work with.");
        }
        if (validateCursor && !_cursor.getIsValid())
        {
            throw new UnsupportedOperationException("The cursor was invalidated. You probably need to call Reset()");
        }
    }

	/**
	* Invalidate the state of this object.
	 * @return false
	*/
	private boolean invalidate() {
		_cursor.invalidate();
		_path.clear();
		// Returning false lets moveToNextTag and updateState hand the result straight back.
		return false;
	}

	  /**
	   * Returns a position string, in format |-{pos}-| preceded by up to 20
	   * and followed by up to 50 characters from the document. A custom number
	   * of characters to add to each side can also be specified. If such count
	   * is not possible, for example if the position is near the beginning or
	   * the end of the document, the longest possible string will be returned.
	   * 
	   * @return A position string.
	   */
  	@Override
  	public String toString() {
  		validate();
  		return toString(20, 50);
  	}
  	
  public final String toString(int headCharCount, int tailCharCount) {
	    validate();
	    // The marker is clamped to the document length, so a cursor past the end gives no tail.
	    // With the defaults on a 200-character document and the cursor at 30, the segment runs
	    // from 10 to 80 and reads "..." + 20 characters + |-{30}-| + 50 characters + "...". At 5
	    // there is no leading "..." and only 5 head characters.
	    int markerPosition = Math.min(getCursor().getStartPosition(), _xml.length());
	    int segmentStartIndex = Math.max(0, markerPosition - headCharCount);
	    int segmentEndIndex = Math.min(_xml.length(), markerPosition + tailCharCount);
	    int headLength = markerPosition - segmentStartIndex;
	    int tailLength = segmentEndIndex - markerPosition;
	    StringBuilder segment = new StringBuilder();
	    if (segmentStartIndex > 0) {
	        segment.append("...");
	    }
			if (headLength > 0) {
				segment.append(_xml, segmentStartIndex, segmentStartIndex + headLength);
			}
			segment.append("|-{")
					.append(Integer.valueOf(getCursor().getStartPosition()).toString())
					.append("}-|");
			if (tailLength > 0) {
				segment.append(_xml, getCursor().getStartPosition(), getCursor().getStartPosition() + tailLength);
			}

	    if (segmentEndIndex < _xml.length()) {
	        segment.append("...");
	    }
	    return segment.toString();
	}

}
