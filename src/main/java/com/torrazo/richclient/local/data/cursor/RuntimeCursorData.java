package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;

import java.util.ArrayList;

/**
 * Data of a runtime cursor: its ranges and the current record, one value per cursor field. The
 * values are in runtime form (record strings, or Mg values such as NUM_TYPE in ranges).
 */
public class RuntimeCursorData {
	private ArrayList<RangeData> ranges = new ArrayList<RangeData>();
	private final ArrayList<FieldValue> currentValues = new ArrayList<FieldValue>();

	public RuntimeCursorData(int fields) {
		for (int i = 0; i < fields; i++)
			currentValues.add(new FieldValue());
	}

	public ArrayList<RangeData> getRanges() {
		return ranges;
	}

	public void setRanges(ArrayList<RangeData> ranges) {
		this.ranges = ranges;
	}

	public ArrayList<FieldValue> getCurrentValues() {
		return currentValues;
	}
}
