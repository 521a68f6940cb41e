package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * Range (or locate) of one cursor field: its index in the cursor definition and its min and max
 * boundaries. datetimeRangeIdx is not 0 when a time range is merged into the range of its date.
 */
public class RangeData {
	private int fieldIndex;
	private BoundaryValue min = new BoundaryValue();
	private BoundaryValue max = new BoundaryValue();
	private int datetimeRangeIdx;

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public BoundaryValue getMin() {
		return min;
	}

	public void setMin(BoundaryValue min) {
		this.min = min;
	}

	public BoundaryValue getMax() {
		return max;
	}

	public void setMax(BoundaryValue max) {
		this.max = max;
	}

	public int getDatetimeRangeIdx() {
		return datetimeRangeIdx;
	}

	public void setDatetimeRangeIdx(int datetimeRangeIdx) {
		this.datetimeRangeIdx = datetimeRangeIdx;
	}
}
