package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.util.Xml.XmlParser;

/**
 * Adds a segment to the user's sort of the task's view: field fld, direction dir (A or D).
 */
public class AddSortCommand extends ClientTargetedCommandBase {
	private int _fld;
	private boolean _ascending = true;

	@Override
	public void handleAttribute(String name, String value) {
		if (name.equals("fld"))
			_fld = XmlParser.getInt(value);
		else if (name.equals("dir"))
			_ascending = value.charAt(0) != 'D';
		else
			super.handleAttribute(name, value);
	}

	public void execute(IResultValue res) throws Exception {
		executeDataviewCommand(new AddUserSortDataViewCommand(getTaskTag(), new SortCollection.Sort(_fld, _ascending)));
	}
}
