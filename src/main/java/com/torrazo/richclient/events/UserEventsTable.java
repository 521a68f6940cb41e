package com.torrazo.richclient.events;

import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The user events that a task defines.
 */
public class UserEventsTable {
	private final ArrayList<Event> _events = new ArrayList<Event>();

	/**
	 * Reads &lt;userevents&gt;&lt;event .../&gt;...&lt;/userevents&gt; at the parser's cursor.
	 */
	public void fillData(XmlParser parser) throws Exception {
		parser.setCurrIndex2EndOfTag();
		while ("event".equals(parser.getNextTag())) {
			Event evt = new Event();
			evt.fillData(parser);
			evt.setType('U');
			_events.add(evt);
		}
		parser.setCurrIndex2EndOfTag(); // </userevents>
	}

	public int getSize() {
		return _events.size();
	}

	public Event getEvent(int idx) {
		return _events.get(idx);
	}
}
