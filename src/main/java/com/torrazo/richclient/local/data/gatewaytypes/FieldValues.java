package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.ArrayList;

/**
 * Values of a record, one per field of the cursor (by its index in the cursor definition).
 */
public class FieldValues extends ArrayList<FieldValue> {
	public FieldValues(int count) {
		for (int i = 0; i < count; i++)
			add(new FieldValue());
	}

	public boolean isNull(int idx) {
		return get(idx).getIsNull();
	}

	public Object getValue(int idx) {
		return get(idx).getValue();
	}
}
