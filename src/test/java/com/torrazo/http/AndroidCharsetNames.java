package com.torrazo.http;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Host part: Android (ICU) finds a charset whatever the separators in its name, so the code
 * names charsets by android.util.Xml.Encoding's constants ("UTF_8", "US_ASCII"). This gives the
 * JVM that hosts Robolectric the same lookup for names with '_'.
 */
public class AndroidCharsetNames extends CharsetProvider
{
	@Override
	public Iterator<Charset> charsets()
	{
		return Collections.emptyIterator();
	}

	@Override
	public Charset charsetForName(String name)
	{
		String standardName = name.replace('_', '-');
		return !standardName.equals(name) && Charset.isSupported(standardName) ? Charset.forName(standardName) : null;
	}
}
