package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * One side (min or max) of a RangeData: its type, its value and whether it is discarded.
 */
public class BoundaryValue {
	private RangeType type = RangeType.RANGE_NO_VAL;
	private FieldValue value = new FieldValue();
	private boolean discard;

	public RangeType getType() {
		return type;
	}

	public void setType(RangeType type) {
		this.type = type;
	}

	public FieldValue getValue() {
		return value;
	}

	public void setValue(FieldValue value) {
		this.value = value;
	}

	public boolean isDiscard() {
		return discard;
	}

	public void setDiscard(boolean discard) {
		this.discard = discard;
	}
}
