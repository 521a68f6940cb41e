/*
 * Writes properties to an XML file and reads them back through MgProperties, then loads XML text
 * straight into an existing instance. Keys are found whatever their case, and values holding
 * markup characters survive the round trip.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MgPropertiesTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesAndReadsAPropertiesFile() throws Exception
	{
		// The sub folder does not exist yet, so writeToXMLFile must create it before writing.
		String fileName = new File(folder.getRoot(), "sub/execution.properties").getPath();
		MgProperties properties = new MgProperties();
		// Each of &, <, ", ' and > must be escaped on writing and restored on reading.
		properties.set("Server", "a&b<\"c'>");
		properties.set("Script", "<![CDATA[x < y]]>");
		properties.writeToXMLFile(fileName);

		MgProperties read = new MgProperties(fileName);
		assertEquals("a&b<\"c'>", read.getProperty("SERVER"));
		// A value wrapped in a CDATA section reads back as its inner text.
		assertEquals("x < y", read.getProperty("script"));

		// Keys given as K and e are found as k and E. The element text wins over val, and an
		// element without text gives its val.
		read.loadFromXML("<properties><property key=\"K\" val=\"v\">text</property><property key=\"e\" val=\"v\"/></properties>");
		assertEquals("text", read.get("k"));
		assertEquals("v", read.get("E"));
		// a broken document keeps what was read before the error
		read.loadFromXML("<properties><property key=\"late\" val=\"1\"/><property key=\"lost\" val=\"2\"></properties>");
		assertEquals("1", read.get("late"));
		// The second element is never closed, so its entry is not kept.
		assertNull(read.get("lost"));
	}
}
