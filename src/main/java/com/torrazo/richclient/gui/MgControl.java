package com.torrazo.richclient.gui;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A control as the server defines it in a form's XML (see the README); it shows the value of its
 * field in the task's current record.
 */
public class MgControl extends MgControlBase {

	// tree controls: the field holding the parent's node id
	private int _parentFieldIdx = -1;

	public MgControl(MgForm form) {
		_form = form;
		setguiMgForm(form);
	}

	/**
	 * Reads the control element at the parser's position, up to its end.
	 */
	void fillData(XmlParser parser) throws Exception {
		ArrayList<String> attrs = Task.readAttributes(parser, "control");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i);
			String value = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("type"))
				setType(GuiEnums.ControlType.forValue(value.charAt(0)));
			else if (name.equals("name"))
				setName(value);
			else if (name.equals("parent")) {
				_parent = _form.getCtrls().get(XmlParser.getInt(value));
				((MgControl) _parent)._children.add(this);
			} else if (name.equals("layer"))
				setLayer(XmlParser.getInt(value));
			else if (name.equals("field"))
				_fieldIdx = XmlParser.getInt(value);
			else if (name.equals("attr"))
				_dataType = StorageAttribute_Class.StorageAttribute.forValue(value.charAt(0));
			else if (name.equals("nodeidfield"))
				_nodeIdFieldIdx = XmlParser.getInt(value);
			else if (name.equals("parentfield"))
				_parentFieldIdx = XmlParser.getInt(value);
		}
		if (MgForm.wasSelfClosing(parser))
			return;
		String tag;
		while ((tag = parser.getNextTag()) != null && !tag.equals("/control"))
			MgForm.readProp(parser, tag, _props);
		parser.setCurrIndex2EndOfTag();
	}

	/** The table that holds the control, null outside tables. */
	public MgControl getParentTable() {
		MgControlBase ctrl = _parent;
		while (ctrl != null && !ctrl.isTableControl())
			ctrl = ctrl.getParent();
		return (MgControl) ctrl;
	}

	@Override
	protected void takeValueFromField() {
		if (_fieldIdx >= 0) {
			Field field = (Field) getField();
			_dataType = field.getType();
			_value = field.getValue(false);
			_isNull = field.isNull();
		}
	}

	// tree controls: a record's node id, or its parent's, and whether it is null

	public boolean isTreeNull(int nodeId) {
		return isNullAt((Field) getNodeIdField(), nodeId);
	}

	public boolean isTreeParentNull(int nodeId) {
		return isNullAt((Field) _form.getTask().getField(_parentFieldIdx), nodeId);
	}

	private boolean isNullAt(Field field, int nodeId) {
		int recIdx = ((MgForm) _form).displayLine2RecordIdx(nodeId);
		return field.isEqual(null, true, field.getType(), recIdx);
	}

	public String getFieldXML(int recIdx) throws Exception {
		return recordAt(recIdx).getFieldDataXML(_nodeIdFieldIdx, false);
	}

	public String getParentFieldXML(int recIdx) throws Exception {
		return recordAt(recIdx).getFieldDataXML(_parentFieldIdx, false);
	}

	private Record recordAt(int recIdx) {
		return (Record) _form.getTask().DataView().getRecByIdx(recIdx);
	}
}
