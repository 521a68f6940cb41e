package com.torrazo.unipaas.management.data;

import java.util.ArrayList;

/**
 * the fields of a dataview, by index
 */
public class FieldsTable {
	protected final ArrayList<FieldDef> _fields = new ArrayList<FieldDef>();

	public void add(FieldDef field) {
		_fields.add(field);
	}

	public int getSize() {
		return _fields.size();
	}

	/**
	 * @return the field at idx, or null when there is none
	 */
	public FieldDef getField(int idx) {
		return idx >= 0 && idx < _fields.size() ? _fields.get(idx) : null;
	}
}
