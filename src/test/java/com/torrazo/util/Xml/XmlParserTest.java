/*
 * Tests two XML readers. XmlParser is a cursor over a string: it finds tags, reads whole elements
 * or their content, and saves and restores its position with push and pop. Its static helpers
 * remove elements, split attribute tokens and escape text. XmlTagsParser steps through tags one at
 * a time and keeps the depth and path of the open elements. It can also be cloned, reset and
 * searched.
 */
package com.torrazo.util.Xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import junit.framework.AssertionFailedError;

public class XmlParserTest {

	// the string parser
	@Test
	public void xmlParser() throws Exception {
		// Leading blanks are skipped when the next tag is found.
		XmlParser p = new XmlParser("  <rec id=\"1\"><x/></rec><note>hi</note><tail n=\"2\"/>");
		assertEquals("rec", p.getNextTag());
		// Returns the whole element, nested <x/> included, and moves the cursor past it.
		assertEquals("<rec id=\"1\"><x/></rec>", p.readToEndOfCurrentElement());
		// Saves the current position; the pop below returns to it, so "note" is found again after
		// "tail".
		p.push();
		assertEquals("hi", p.ReadContentOfCurrentElement());
		assertEquals("tail", p.getNextTag());
		p.pop();
		assertEquals("note", p.getNextTag());

		// Both the element with content and the self-closing one are removed entirely.
		assertEquals("<a/><c/>", XmlParser.removeXmlElements("<a/><b>1</b><c/><d x=\"2\"/>", "b", "d"));
		// a tag whose name starts with the element's is not its end, nor removed with it
		p = new XmlParser("<rec><recx>1</recx></rec><n/>");
		p.getNextTag();
		assertEquals("<rec><recx>1</recx></rec>", p.readToEndOfCurrentElement());
		assertEquals("<a/><bx/>", XmlParser.removeXmlElements("<a/><b>1</b><bx/>", "b"));
		// Text before the first element is kept, leading space included.
		assertEquals(" <a/><c/>", XmlParser.removeXmlElements(" <a/><b>1</b><c/>", "b"));
		// Tokens alternate name and value; an empty value comes back as a single space.
		assertEquals(Arrays.asList("id", "1", "name", " "), XmlParser.getTokens("id=\"1\" name=\"\"", "\""));
		String s = "a<b>=\"c'\\";
		// Backslash, quotes, angle brackets and '=' all survive an escape then unescape.
		assertEquals(s, XmlParser.unescape(XmlParser.escape(s)));
		// nothing left to read
		p.setCurrIndex(p.getXMLdata().length());
		// At the end of the data, getNextTag returns null rather than throwing.
		assertNull(p.getNextTag());
	}

	// the tag enumerator
	@Test
	public void xmlTagsParser() throws Exception {
		XmlTagsParser p = new XmlTagsParser("<a><b x=\"1\"/><c>t</c></a>");
		assertTrue(p.moveToNextTag());
		assertEquals("a", p.getCurrent().getName());
		assertTrue(p.moveToNextTag());
		assertTrue(p.getCurrent().getIsEmptyElement());
		// Inside <a>, the empty element <b/> is at depth 1 and opens nothing further.
		assertEquals(1, p.getDepth());
		assertTrue(p.moveToNextTag());
		assertEquals("a/c", p.getPath() + "/" + p.getCurrent().getName());
		// The clone copies the position and depth, and it moves independently of p.
		XmlTagsParser clone = p.Clone();
		assertTrue(p.moveToNextTag());
		// The closing </c> leaves depth at 1; only </a> brings it back to 0.
		assertTrue(p.getCurrent().getIsElementClosingTag());
		assertEquals(1, p.getDepth());
		// the clone stays where it was
		assertEquals(1, clone.getDepth());
		assertEquals("c", clone.getCurrent().getName());
		assertTrue(p.moveToNextTag());
		assertEquals(0, p.getDepth());
		assertFalse(p.moveToNextTag());
		p.reset();
		// After reset, findTag searches forward from the start: true for c, false for the absent
		// d.
		assertTrue(p.findTag("c", 0));
		assertFalse(p.findTag("d", 0));

		// a closing tag that does not match the open element is caught
		XmlTagsParser bad = new XmlTagsParser("<a></b>");
		bad.moveToNextTag();
		try {
			// The mismatch surfaces as junit.framework.AssertionFailedError, which is why that
			// type is caught.
			bad.moveToNextTag();
			fail();
		} catch (AssertionFailedError expected) {
		}
	}
}
