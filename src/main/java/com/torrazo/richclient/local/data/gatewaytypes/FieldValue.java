package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * Value of one field and whether it is null.
 */
public class FieldValue {
	private Object value;
	private boolean isNull;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean getIsNull() {
		return isNull;
	}

	public void setIsNull(boolean isNull) {
		this.isNull = isNull;
	}
}
