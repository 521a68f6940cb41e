/*
 * Collects the range attributes one at a time through handleAttribute. On execute it packs them
 * into a Task.UserRange and runs the resulting dataview command through the task's dataview
 * manager. A subclass changes only which command createDataviewCommand builds.
 */
package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

/**
 * Puts a user range on the task's view: field fld (1-based), bounds min and max (internal form),
 * each bound NULL (nullmin/nullmax) or not limiting (discardmin/discardmax).
 */
public class AddRangeCommand extends ClientTargetedCommandBase {
	/**
	 * Stays 0 when the fld attribute is absent.
	 */
	private int _fld;
	private String _min, _max;
	private boolean _nullMin, _nullMax, _discardMin, _discardMax;

	@Override
	public void handleAttribute(String name, String value) {
		// Values are unescaped or parsed by XmlParser; unknown names fall through to the base
		// class, which keeps taskid.
		if (name.equals("fld"))
			_fld = XmlParser.getInt(value);
		else if (name.equals("min"))
			_min = XmlParser.unescape(value);
		else if (name.equals("max"))
			_max = XmlParser.unescape(value);
		else if (name.equals("nullmin"))
			_nullMin = XmlParser.getBoolean(value);
		else if (name.equals("nullmax"))
			_nullMax = XmlParser.getBoolean(value);
		else if (name.equals("discardmin"))
			_discardMin = XmlParser.getBoolean(value);
		else if (name.equals("discardmax"))
			_discardMax = XmlParser.getBoolean(value);
		else
			super.handleAttribute(name, value);
	}

	protected DataviewCommand createDataviewCommand(Task.UserRange range) {
		return new AddUserRangeDataviewCommand(getTaskTag(), range);
	}

	public void execute(IResultValue res) throws Exception {
		// Nothing runs when the task is gone, because executeDataviewCommand checks for it.
		executeDataviewCommand(createDataviewCommand(
				new Task.UserRange(_fld, _min, _nullMin, _discardMin, _max, _nullMax, _discardMax)));
	}
}
