/*
 * Uses the global parameter table of ClientManager to check two things: changes made since the
 * last mirror are written as XML once and then cleared, and mirrored XML sets and removes
 * parameters. The table is shared for the whole run, so the test first flushes earlier changes,
 * and at the end it removes its own keys and flushes again.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.ClientManager;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorPrmMapTest
{
	@Test
	public void mirrorsChangedParametersToAndFromXml() throws Exception
	{
		ClientManager.ParamsTable params = ClientManager.getInstance().getGlobalParamsTable();
		String id = params.getMirroredID();
		params.mirrorToXML(); // what other tests changed
		// "a" is set twice, yet only its last value appears; "quiet", set with false, is left out
		// of the mirror.
		params.set("a", new ClientManager.ParamsTable.Value("1"));
		params.set("b", new ClientManager.ParamsTable.Value("x\"y"));
		params.set("a", new ClientManager.ParamsTable.Value("2"));
		params.set("quiet", new ClientManager.ParamsTable.Value("3"), false);
		// Removing a key that was never set still records it as removed.
		params.remove("gone");
		// The double quote in the value of b is written as \q.
		assertEquals("<" + id + "><param name=\"a\" val=\"2\"><param name=\"b\" val=\"x\\qy\">"
				+ "<param name=\"gone\" removed=\"Y\"></" + id + ">", params.mirrorToXML());
		// A second call right after gives an empty string, since the first call cleared the
		// changes.
		assertEquals("", params.mirrorToXML());

		XmlParser parser = new XmlParser("<" + id + "><param name=\"c\" val=\"3\"><param name=\"b\" removed=\"Y\"></"
				+ id + ">");
		// Each call handles one tag and returns true while more follow, so the loop body stays
		// empty.
		while (params.mirrorFromXML(parser.getNextTag(), parser))
		{
		}
		// c comes from the XML. b was removed there, so it stays as %b% in the text, while a keeps
		// 2.
		assertEquals("3 %b% 2", params.translate("%c% %b% %a%"));

		// Cleans up so later tests do not see these keys.
		params.remove("a");
		params.remove("c");
		params.remove("quiet");
		params.mirrorToXML();
	}
}
