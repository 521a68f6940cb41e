package com.torrazo.richclient.data;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A variable of a task's dataview. It holds the value of the current record; setting it writes the current record
 * too. Its id is its index in the dataview's fields table.
 */
public class Field extends com.torrazo.unipaas.management.data.Field {
	private final DataView _dataview;
	private String _value;
	private boolean _isNull;

	/**
	 * @param dataview the owner; null for a column of a cached table
	 */
	public Field(DataView dataview, int id) {
		super(id);
		_dataview = dataview;
	}

	/**
	 * Takes the definition from the attributes of &lt;fld&gt; (name, value, ...); the field starts with its
	 * default value.
	 */
	public void fillData(ArrayList<String> attrs) {
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("name"))
				_name = val;
			else if (name.equals("var"))
				_varName = val;
			else if (name.equals("type"))
				_type = StorageAttribute.forValue(val.charAt(0));
			else if (name.equals("size"))
				_size = XmlParser.getInt(val);
			else if (name.equals("pic"))
				_picture = val;
			else if (name.equals("def"))
				_defaultValue = val;
			else if (name.equals("nullable"))
				_nullAllowed = XmlParser.getBoolean(val);
			else if (name.equals("nulldef"))
				_nullDefault = XmlParser.getBoolean(val);
			else if (name.equals("cell_type"))
				_vecCellsType = StorageAttribute.forValue(val.charAt(0));
			else if (name.equals("cell_size"))
				_vecCellsSize = XmlParser.getInt(val);
			else if (name.equals("cell_content"))
				_vecCellsContentType = val.charAt(0);
			else if (name.equals("cell_def"))
				_cellDefaultValue = val;
		}
		if (_varName == null)
			_varName = _name;
		_value = fit(getDefaultValue());
		_isNull = _nullDefault;
	}

	public Task getTask() {
		return _dataview.getTask();
	}

	/**
	 * @param nullAsDefault when the field is null, give its default value instead of the value it holds
	 */
	public String getValue(boolean nullAsDefault) {
		return _isNull && nullAsDefault ? fit(getDefaultValue()) : _value;
	}

	public boolean isNull() {
		return _isNull;
	}

	/**
	 * The field takes the value of the current record; without one it keeps its value.
	 */
	public void takeValFromRec() {
		Record rec = _dataview.getCurrRec();
		if (rec != null) {
			_value = rec.getFieldVal(_id);
			_isNull = rec.isNull(_id);
		}
	}

	/**
	 * Sets the value (null: the default value) in the field and in the current record, which is then modified.
	 * 
	 * @param recompute the field's controls show the new value
	 * @param setRecordModified mark the record modified even when the value stays the same
	 * @param isArgUpdate the value comes from an argument of the task
	 */
	public void setValueAndStartRecompute(String val, boolean isNull, boolean recompute, boolean setRecordModified,
			boolean isArgUpdate) throws Exception {
		val = val == null ? fit(getDefaultValue()) : fit(val);
		boolean changed = isNull != _isNull || !val.equals(_value);
		_value = val;
		_isNull = isNull;
		Record rec = _dataview.getCurrRec();
		if (rec != null && (changed || setRecordModified))
			rec.setFieldVal(_id, val, isNull);
		if (recompute)
			updateDisplay(val, isNull, false);
	}

	/**
	 * @return whether the field's value in the record at recIdx equals the given value; false without such a record
	 */
	public boolean isEqual(String mgValue, boolean isNull, StorageAttribute type, int recIdx) {
		Record rec = recIdx >= 0 && recIdx < _dataview.getSize() ? _dataview.getRecByIdx(recIdx) : null;
		if (rec == null)
			return false;
		if (rec.isNull(_id) || isNull)
			return rec.isNull(_id) && isNull;
		String val = rec.getFieldVal(_id);
		if (StorageAttributeCheck.isTypeNumeric(_type) && StorageAttributeCheck.isTypeNumeric(type))
			return NUM_TYPE.num_cmp(new NUM_TYPE(val), new NUM_TYPE(mgValue)) == 0;
		if (StorageAttributeCheck.IsTypeAlphaOrUnicode(_type))
			return StrUtil.rtrim(val).equals(StrUtil.rtrim(mgValue));
		return val.equals(mgValue);
	}

	@Override
	public void updateDisplay(String mgVal, boolean isNull, boolean calledFromEditSet) throws Exception {
		MgFormBase form = getTask().getForm();
		if (form != null)
			form.updateFieldDisplay(this, mgVal, isNull);
	}

	/**
	 * Text values are padded or cut to the field's size.
	 */
	private String fit(String val) {
		if (!StorageAttributeCheck.IsTypeAlphaOrUnicode(_type) || _size <= 0)
			return val;
		return val.length() > _size ? val.substring(0, _size) : StrUtil.padStr(val, _size);
	}
}
