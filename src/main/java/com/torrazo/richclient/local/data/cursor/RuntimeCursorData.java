package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValues;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;

import java.util.ArrayList;

/**
 * Data of a runtime cursor: its ranges and the current record, one value per cursor field. The
 * values are in runtime form (record strings, or Mg values such as NUM_TYPE in ranges).
 */
public class RuntimeCursorData {
	private ArrayList<RangeData> ranges = new ArrayList<RangeData>();
	private final FieldValues currentValues;

	public RuntimeCursorData(int fields) {
		currentValues = new FieldValues(fields);
	}

	public ArrayList<RangeData> getRanges() {
		return ranges;
	}

	public void setRanges(ArrayList<RangeData> ranges) {
		this.ranges = ranges;
	}

	public FieldValues getCurrentValues() {
		return currentValues;
	}
}
