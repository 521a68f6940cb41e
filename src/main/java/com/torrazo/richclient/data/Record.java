package com.torrazo.richclient.data;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.data.ObjectReferencesCollection;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A record of a task's dataview: one value and null flag for each field of the dataview.
 * <p>
 * Its XML: &lt;rec id=".." [mode="N|I|U|D"] val=".." nulls="0100" [dc="ditIdx,dcId$.."]/&gt;, where val is the
 * values of all fields one after another, each as Record.serializeItemVal writes it (hex, or Base64 when
 * _valueInBase64), and nulls has '1' for each null field.
 */
public class Record extends com.torrazo.unipaas.management.data.Record {
	public boolean _valueInBase64;
	private final String[] _fieldsData;
	private final boolean[] _nullFlags;

	/**
	 * A record whose fields hold their default values.
	 */
	public Record(int id, DataView dataview, boolean newRec) {
		this(dataview);
		_id = id;
		_newRec = newRec;
		if (newRec)
			_mode = DataModificationTypes.INSERT;
		FieldsTable fields = dataview.getFieldsTab();
		for (int i = 0; i < fields.getSize(); i++) {
			FieldDef fld = fields.getField(i);
			_fieldsData[i] = fld.getDefaultValue();
			_nullFlags[i] = fld.isNullDefault();
		}
	}

	/**
	 * A record to be filled from its XML.
	 */
	public Record(DataView dataview) {
		_dataview = dataview;
		_dcRefs = new ObjectReferencesCollection();
		_mode = DataModificationTypes.NONE;
		int size = dataview.getFieldsTab().getSize();
		_fieldsData = new String[size];
		_nullFlags = new boolean[size];
	}

	/**
	 * Reads the &lt;rec&gt; element at the shared parser's cursor and moves past it.
	 */
	public void fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		ArrayList<String> attrs = Task.readAttributes(parser, "rec");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("id"))
				_id = XmlParser.getInt(val);
			else if (name.equals("mode"))
				setMode(val.charAt(0));
			else if (name.equals("val"))
				fillFieldsData(val);
			else if (name.equals("nulls"))
				for (int j = 0; j < _nullFlags.length && j < val.length(); j++)
					_nullFlags[j] = val.charAt(j) == '1';
			else if (name.equals("dc"))
				fillDCRef(val);
		}
	}

	private void setMode(char mode) {
		for (DataModificationTypes type : DataModificationTypes.values())
			if (type.name().charAt(0) == mode)
				_mode = type;
		_newRec = _mode == DataModificationTypes.INSERT;
	}

	private void fillFieldsData(String val) throws Exception {
		FieldsTable fields = _dataview.getFieldsTab();
		RefObject<Integer> parsedLen = new RefObject<Integer>(0);
		for (int i = 0, idx = 0; i < _fieldsData.length; i++, idx += parsedLen.argvalue) {
			FieldDef fld = fields.getField(i);
			_fieldsData[i] = deSerializeItemVal(val.substring(idx), fld.getType(), fld.getSize(), !_valueInBase64,
					fld.getCellsType(), parsedLen);
		}
	}

	/**
	 * The record's XML, with its values as the dataview content carries them (Base64 when asked).
	 */
	public void buildXML(StringBuilder message, boolean toBase64) {
		FieldsTable fields = _dataview.getFieldsTab();
		StringBuilder vals = new StringBuilder(), nulls = new StringBuilder();
		for (int i = 0; i < _fieldsData.length; i++) {
			FieldDef fld = fields.getField(i);
			vals.append(serializeItemVal(_fieldsData[i], fld.getType(), fld.getCellsType(), toBase64));
			nulls.append(_nullFlags[i] ? '1' : '0');
		}
		message.append("<rec id=\"").append(_id).append("\" mode=\"").append(_mode.name().charAt(0))
				.append("\" val=\"").append(XmlParser.escape(vals.toString())).append("\" nulls=\"").append(nulls)
				.append("\"/>");
	}

	public String getFieldVal(int fldIdx) {
		return _fieldsData[fldIdx];
	}

	public boolean isNull(int fldIdx) {
		return _nullFlags[fldIdx];
	}

	/**
	 * Changes a value; a record that the server has is then an updated one.
	 */
	public void setFieldVal(int fldIdx, String val, boolean isNull) {
		_fieldsData[fldIdx] = val;
		_nullFlags[fldIdx] = isNull;
		if (_mode == DataModificationTypes.NONE)
			_mode = DataModificationTypes.UPDATE;
	}

	/**
	 * The server has the record as it is now.
	 */
	public void setSent() {
		_mode = DataModificationTypes.NONE;
		_newRec = false;
	}

	/**
	 * @return the number of characters of the record's values
	 */
	public int getRecSize() {
		int size = 0;
		for (String val : _fieldsData)
			size += val == null ? 0 : val.length();
		return size;
	}

	/**
	 * The field's value as the record XML carries it; the client keeps no values from before a change, so
	 * getOldVal gives the current one too.
	 */
	@Override
	public String getFieldDataXML(int fldIdx, boolean getOldVal) throws Exception {
		FieldDef fld = _dataview.getFieldsTab().getField(fldIdx);
		return serializeItemVal(_fieldsData[fldIdx], fld.getType(), fld.getCellsType(), false);
	}

	/**
	 * A copy of the record for another dataview (a replicate of this one's); it holds its own data control
	 * references.
	 */
	public Record replicate(DataView dataview) {
		Record copy = new Record(dataview);
		copy._id = _id;
		copy._mode = _mode;
		copy._newRec = _newRec;
		copy._valueInBase64 = _valueInBase64;
		copy._dcRefs = _dcRefs.clone();
		System.arraycopy(_fieldsData, 0, copy._fieldsData, 0, _fieldsData.length);
		System.arraycopy(_nullFlags, 0, copy._nullFlags, 0, _nullFlags.length);
		return copy;
	}

	@Override
	public int compareTo(Object obj) {
		return Integer.compare(_id, ((Record) obj)._id);
	}
}
