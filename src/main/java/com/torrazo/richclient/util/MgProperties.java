/*
 * Holds string properties whose keys are lowercased with the default locale on every set, add and
 * get, so lookups ignore case. Loading hands this object to an MgSAXHandler, which calls
 * endElement for each parsed element. Saving goes through storeToXML, and writeToXMLFile encodes
 * that text as UTF-8 and writes it out.
 */
package com.torrazo.richclient.util;

import android.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.NameValue;
import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.util.Logger;
import com.torrazo.util.MgSAXHandlerInterface;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class MgProperties extends NameValueCollection implements MgSAXHandlerInterface
{
	private static final long serialVersionUID = -632053930849502838L;

	public MgProperties(NameValueCollection ListToCopy)
	{
		super(ListToCopy);
	}

	public MgProperties()
	{
		super();
	}

	public MgProperties(String propertiesFileName)
	{
		// The bytes are decoded as UTF-8 and then re-encoded to bytes inside loadFromXML for
		// parsing. An unsupported encoding only prints a stack trace, so nothing is loaded.
		byte[] propertiesContentBytes = HandleFiles.readToByteArray(propertiesFileName, "");
		String propertiesContentXML;
		try
		{
			propertiesContentXML = new String(propertiesContentBytes, 0, propertiesContentBytes.length,
					Xml.Encoding.UTF_8.toString());
			loadFromXML(propertiesContentXML, Xml.Encoding.UTF_8.toString());
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public void writeToXMLFile(String propertiesFileName)
	{
		String propertiesContentXML;
		StringBuilder XMLdata = new StringBuilder();
		storeToXML(XMLdata);
		propertiesContentXML = XMLdata.toString();

		try
		{
			HandleFiles.writeToFile(propertiesFileName, propertiesContentXML.getBytes(Xml.Encoding.UTF_8.toString()));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	public final void loadFromXML(String XMLdata)
	{
		loadFromXML(XMLdata, Xml.Encoding.UTF_8.toString());
	}

	public final void loadFromXML(String XMLdata, String encoding)
	{
		// The handler calls back into endElement on this object, so parsed entries go through the
		// lowercasing set. Runtime failures are written to the shared Logger and other exceptions
		// are only printed, so entries set before a failure stay in place.
		MgSAXHandler mgSAXHandler = new MgSAXHandler(this);
		try
		{
			try
			{
				mgSAXHandler.parse(XMLdata.getBytes(encoding), true);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		catch (RuntimeException ex)
		{
			Logger.getInstance().writeExceptionToLog(ex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void endElement(String elementName, String elementValue, NameValueCollection attributes)
	{
		String key;
		String value;

		// Elements other than property are ignored. Non-empty element text wins over the val
		// attribute, which matches storeToXML writing CDATA values as content and other values as
		// val.
		if (elementName.equals("property"))
		{
			key = attributes.get("key");
			if (!DotNetToJavaStringHelper.isNullOrEmpty(elementValue))
			{
				value = elementValue;
			}
			else
			{
				value = attributes.get("val");
			}
			set(key, value);
		}
	}

	public final void storeToXML(StringBuilder XMLdata)
	{
		Collection keys;
		String key;
		String value;

		XMLdata.append("<properties>");
		keys = KeySet();
		Iterator keysEnumerator = keys.iterator();
		while (keysEnumerator.hasNext())
		{
			key = ((NameValue) keysEnumerator.next()).get_Key();
			value = getProperty(key);
			XMLdata.append("\n<property");
			XMLdata.append(" key=\"" + key + "\"");
			// CDATA values are written as element content, others as an encoded attribute
			if (value != null && value.startsWith("<![CDATA[") && value.endsWith("]]>"))
			{
				XMLdata.append(">\n");
				XMLdata.append(value + "\n");
				XMLdata.append("</property>");
			}
			else
			{
				// A null value writes a bare property element with no val attribute. The key is
				// written without encoding.
				if (value != null)
				{
					value = DotNetToJavaStringHelper.EncodeName(value);
					XMLdata.append(" val=\"" + value + "\"");
				}
				XMLdata.append("/>");
			}
		}
		XMLdata.append("\n</properties>");
	}

	public final String getProperty(String key)
	{
		return get(key);
	}

	@Override
	public final MgProperties clone()
	{
		MgProperties clonedProperties;

		clonedProperties = new MgProperties();
		Iterator enumerator = KeySet().iterator();
		while (enumerator.hasNext())
		{
			NameValue Curr = (NameValue) enumerator.next();
			clonedProperties.set(Curr.get_Key(), Curr.get_Value());
		}
		return clonedProperties;
	}

	@Override
	public void set(String Key, String Value)
	{
		// Set and get lowercase with the same default locale, so set("Title", v) stores under
		// "title" and get("TITLE") finds it.
		super.set(Key.toLowerCase(Locale.getDefault()), Value);
	}

	@Override
	public void add(String key, String value)
	{
		super.add(key.toLowerCase(Locale.getDefault()), value);

	}

	@Override
	public String get(String Key)
	{
		return super.get(Key.toLowerCase(Locale.getDefault()));
	}
}
