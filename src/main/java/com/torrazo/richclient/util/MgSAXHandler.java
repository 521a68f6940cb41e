/*
 * Parses an XML byte array with the platform SAX parser and reports each element as it ends, with
 * its trimmed text and the attributes of its start tag. Two stacks, pushed at each start tag and
 * popped at the matching end tag, hold the attributes and text of the open elements.
 */
package com.torrazo.richclient.util;

import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXHandlerInterface;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX parsing that reports each element with its attributes and its trimmed text. A subclass
 * overrides startElement/endElement; a delegate gets endElement(name, text, attributes).
 */
public class MgSAXHandler
{
	private final MgSAXHandlerInterface _delegate;
	private final ArrayDeque<NameValueCollection> _attributes = new ArrayDeque<NameValueCollection>();
	private final ArrayDeque<StringBuilder> _texts = new ArrayDeque<StringBuilder>();
	private NameValueCollection _endingAttributes;

	public MgSAXHandler()
	{
		this(null);
	}

	public MgSAXHandler(MgSAXHandlerInterface delegate)
	{
		_delegate = delegate;
	}

	/**
	 * Errors are logged, not thrown.
	 */
	public void parse(byte[] xml)
	{
		try
		{
			parse(xml, true);
		}
		catch (Exception e)
		{
			Logger.getInstance().writeExceptionToLog(e);
		}
	}

	/**
	 * Throws what the parse or a callback throws.
	 */
	public void parse(byte[] xml, boolean unused) throws Exception
	{
		// A parse that failed partway can leave entries on the stacks, so they are emptied before
		// each parse.
		_attributes.clear();
		_texts.clear();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler()
			{
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attrs)
				{
					NameValueCollection attributes = new NameValueCollection();
					for (int i = 0; i < attrs.getLength(); i++)
						attributes.add(attrs.getQName(i), attrs.getValue(i));
					_attributes.push(attributes);
					// Each element gets its own text buffer, so text stays with the element it is
					// in: for <a>x<b>y</b>z</a>, b gets "y" and a gets "xz".
					_texts.push(new StringBuilder());
					MgSAXHandler.this.startElement(qName, attributes);
				}

				@Override
				public void characters(char[] ch, int start, int length)
				{
					if (!_texts.isEmpty())
						_texts.peek().append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException
				{
					// Set before the callback, so endElement can read the attributes of the
					// element that is ending.
					_endingAttributes = _attributes.pop();
					try
					{
						MgSAXHandler.this.endElement(qName, _texts.pop().toString().trim());
					}
					catch (Exception e)
					{
						// The SAX callback can only throw SAXException, so other exceptions are
						// wrapped here.
						throw new SAXException(e);
					}
				}
			});
		}
		catch (SAXException e)
		{
			// The wrapped exception is thrown as it is, so callers get what the callback threw.
			throw e.getException() != null ? e.getException() : e;
		}
	}

	public void startElement(String elementName, NameValueCollection attributes)
	{
	}

	/**
	 * Hands the element to the delegate, with the attributes of its start tag.
	 */
	public void endElement(String elementName, String elementValue) throws Exception
	{
		if (_delegate != null)
			_delegate.endElement(elementName, elementValue, _endingAttributes);
	}
}
