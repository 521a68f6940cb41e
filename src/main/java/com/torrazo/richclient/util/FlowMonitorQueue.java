package com.torrazo.richclient.util;

import com.torrazo.util.Xml.XmlParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Activity entries collected for the server's activity monitor and sent with the next monitor
 * message.
 */
public class FlowMonitorQueue
{
	private static FlowMonitorQueue _instance;

	private final ArrayList<String> _entries = new ArrayList<String>();
	private boolean _enabled = true;

	public static synchronized FlowMonitorQueue getInstance()
	{
		if (_instance == null)
			_instance = new FlowMonitorQueue();
		return _instance;
	}

	/**
	 * Turns the logging of the runtime's flow on or off (this client logs no flow of its own).
	 */
	public synchronized void enable(boolean value)
	{
		_enabled = value;
	}

	/**
	 * Queues a line that the client itself adds (such as the header of an earlier client log), enabled or not.
	 */
	public synchronized void addFlowVerifyInfo(String info)
	{
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
		_entries.add("<verify time=\"" + time + "\" info=\"" + XmlParser.escape(info) + "\"/>");
	}

	public synchronized boolean isEmpty()
	{
		return _entries.isEmpty();
	}

	/**
	 * Appends the queued entries and empties the queue.
	 */
	public synchronized void buildXML(StringBuilder message)
	{
		for (String entry : _entries)
			message.append(entry);
		_entries.clear();
	}
}
