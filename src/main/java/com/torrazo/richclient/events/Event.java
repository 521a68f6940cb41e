package com.torrazo.richclient.events;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * An event definition: a user event (type 'U', known by its description), an internal event
 * ('I', by its code) or a timer event ('T', by its interval in seconds).
 */
public class Event {
	// internal event codes that the GUI hooks raise
	public static final int SELECTION = 1001;
	public static final int EXIT = 1002;
	public static final int WINDOW_RESIZE = 1003;
	public static final int NEXT_FIELD = 1004;
	public static final int PREV_FIELD = 1005;
	public static final int RETURN_KEY = 1006;
	public static final int COMBO_DROP = 1007;
	public static final int DATE_PICKER = 1008;
	public static final int EDIT_DIALOG = 1009;
	public static final int MENU = 1010;
	public static final int DISPOSE = 1011;
	// the next chunk of the task's view (a table asks for rows past the records held)
	public static final int FETCH_NEXT_CHUNK = 1016;

	protected char _type;
	protected int _internalEvent;
	protected int _seconds;
	protected String _userEvtDesc;

	/**
	 * Reads the attributes of the &lt;event .../&gt; element at the parser's cursor: type,
	 * desc (user), code (internal), seconds (timer).
	 */
	public void fillData(XmlParser parser) throws Exception {
		ArrayList<String> attrs = Task.readAttributes(parser, "event");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("type"))
				_type = val.charAt(0);
			else if (name.equals("desc"))
				_userEvtDesc = val;
			else if (name.equals("code"))
				_internalEvent = XmlParser.getInt(val);
			else if (name.equals("seconds"))
				_seconds = XmlParser.getInt(val);
		}
	}

	public char getType() {
		return _type;
	}

	public void setType(char type) {
		_type = type;
	}

	public int getInternalCode() {
		return _internalEvent;
	}

	public void setInternal(int code) {
		_type = 'I';
		_internalEvent = code;
	}

	public int getSeconds() {
		return _seconds;
	}

	public String getUsrEvntDesc() {
		return _userEvtDesc;
	}

	/**
	 * True when this definition stands for the given event.
	 */
	public boolean matches(Event evt) {
		if (evt.getType() != _type)
			return false;
		switch (_type) {
			case 'U':
				return _userEvtDesc != null && _userEvtDesc.equals(evt.getUsrEvntDesc());
			case 'T':
				return _seconds == evt.getSeconds();
			default:
				return _internalEvent == evt.getInternalCode();
		}
	}
}
