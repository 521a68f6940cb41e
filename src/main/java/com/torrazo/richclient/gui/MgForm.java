package com.torrazo.richclient.gui;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgStatusBar;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A form as the server defines it in a task's XML (see the README).
 */
public class MgForm extends MgFormBase {

	private Task _task;

	@Override
	public Task getTask() {
		return _task;
	}

	@Override
	public int getCompIdx() {
		return _task.getCompIdx();
	}

	@Override
	public boolean isSubForm() {
		return _task.IsSubForm();
	}

	/**
	 * Reads the form element at the position of the runtime's parser, up to its end.
	 * parentForm: the form of the calling task, or null.
	 */
	public void fillData(Task task, MgFormBase parentForm) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		_task = task;
		_parentForm = parentForm;
		ArrayList<String> attrs = Task.readAttributes(parser, "form");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			if (attrs.get(i).equals("name"))
				_name = XmlParser.unescape(attrs.get(i + 1));
			else if (attrs.get(i).equals("wintype"))
				_windowType = GuiEnums.WindowType.forValue(XmlParser.getInt(attrs.get(i + 1)));
		}
		if (wasSelfClosing(parser))
			return;
		String tag;
		while ((tag = parser.getNextTag()) != null && !tag.equals("/form")) {
			if (tag.equals("control")) {
				MgControl ctrl = new MgControl(this);
				ctrl.fillData(parser);
				_ctrls.add(ctrl);
				if (ctrl.IsStatusBar())
					_statusBar = new MgStatusBar(ctrl);
			} else
				readProp(parser, tag, _props);
		}
		parser.setCurrIndex2EndOfTag();
	}

	// reading the elements (attributes with Task.readAttributes); properties: <prop id="n" val="v" [exp="n"]/>

	static boolean wasSelfClosing(XmlParser parser) {
		return parser.getXMLdata().charAt(parser.getCurrIndex() - 2) == '/';
	}

	/** Reads a property element into props; another element is skipped. */
	public static void readProp(XmlParser parser, String tag, Hashtable<Integer, Property> props) throws Exception {
		if (!tag.equals("prop")) {
			parser.readToEndOfCurrentElement();
			return;
		}
		ArrayList<String> attrs = Task.readAttributes(parser, "prop");
		int id = 0, exp = 0;
		String val = "";
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			if (attrs.get(i).equals("id"))
				id = XmlParser.getInt(attrs.get(i + 1));
			else if (attrs.get(i).equals("val"))
				val = XmlParser.unescape(attrs.get(i + 1));
			else if (attrs.get(i).equals("exp"))
				exp = XmlParser.getInt(attrs.get(i + 1));
		}
		props.put(id, new Property(id, val, exp));
	}

	// display lines: node ids in a tree, record indexes otherwise

	public int displayLine2RecordIdx(int line) {
		return _mgTree != null ? ((MgTree) _mgTree).getRecIdx(line) : line;
	}

	/**
	 * Makes the record on the display line the task's current record.
	 */
	public void setCurrRowByDisplayLine(int line, boolean doSuffix, boolean ignoreCurrRec)
			throws RecordOutOfDataViewException {
		int recIdx = displayLine2RecordIdx(line);
		if (recIdx == GuiEnums.RecordIdx.NOT_FOUND.getValue())
			throw new RecordOutOfDataViewException();
		_task.DataView().setCurrRecByIdx(recIdx, doSuffix, ignoreCurrRec);
		_displayLine = line;
	}

	/** Goes back to a display line saved before; a line without a record is only marked. */
	public void restoreOldDisplayLine(int line) {
		try {
			setCurrRowByDisplayLine(line, false, true);
		} catch (RecordOutOfDataViewException e) {
			_displayLine = line;
		}
	}
}
