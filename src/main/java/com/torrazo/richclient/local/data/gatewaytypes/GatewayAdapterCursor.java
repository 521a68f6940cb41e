package com.torrazo.richclient.local.data.gatewaytypes;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

import java.util.ArrayList;

/**
 * The cursor the gateway works on: the cursor definition, the ranges in gateway form, and the
 * current and previous record values in gateway form (String for alpha, date and time, Short,
 * Integer or Double for numbers, GatewayBlob for blobs).
 */
public class GatewayAdapterCursor {
	/** Extra SQL condition text, or null. */
	public String SqlRng;

	private CursorDefinition definition;
	private CursorType cursorType = CursorType.REGULAR;
	private ArrayList<RangeData> ranges = new ArrayList<RangeData>();
	private FieldValues currentRecord;
	private FieldValues oldRecord;

	public GatewayAdapterCursor(CursorDefinition definition) {
		this.definition = definition;
		currentRecord = new FieldValues(definition.getFieldsDefinition().size());
		oldRecord = new FieldValues(definition.getFieldsDefinition().size());
	}

	public CursorDefinition getDefinition() {
		return definition;
	}

	public CursorType getCursorType() {
		return cursorType;
	}

	public ArrayList<RangeData> getRanges() {
		return ranges;
	}

	/** Index of the field in the cursor definition and the record, -1 if the cursor lacks it. */
	public int getFieldIndex(DBField fld) {
		return definition.getFieldsDefinition().indexOf(fld);
	}

	public FieldValues getCurrentRecord() {
		return currentRecord;
	}

	/** The record as it was fetched. */
	public FieldValues getOldRecord() {
		return oldRecord;
	}

	/** Keeps the current values as the fetched record. */
	public void saveOldRecord() {
		for (int i = 0; i < currentRecord.size(); i++) {
			oldRecord.get(i).setValue(currentRecord.getValue(i));
			oldRecord.get(i).setIsNull(currentRecord.isNull(i));
		}
	}
}
