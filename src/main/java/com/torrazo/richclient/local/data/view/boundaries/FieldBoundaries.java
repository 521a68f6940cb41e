package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

/**
 * Holds one field's Range and Locate boundaries and turns each of them into the RangeData that is
 * handed on for the field's view index.
 */
public class FieldBoundaries {
	private DBField dbField;

	private int indexInView;
	private Boundary range;
	private Boundary locate;
	
	private boolean isLink;

	private StorageAttribute_Class.StorageAttribute storageAttribute;

	public final int getIndexInView() {
		return indexInView;
	}

	public final void setIndexInView(int value) {
		indexInView = value;
	}

	public final Boundary getRange() {
		return range;
	}

	public final void setRange(Boundary value) {
		range = value;
	}

	public final Boundary getLocate() {
		return locate;
	}

	public final void setLocate(Boundary value) {
		locate = value;
	}

	public final boolean getIsLink() {
		return isLink;
	}

	public final void setIsLink(boolean value) {
		isLink = value;
	}

	public final StorageAttribute_Class.StorageAttribute getStorageAttribute() {
		return storageAttribute;
	}

	public final void setStorageAttribute(StorageAttribute_Class.StorageAttribute value) {
		storageAttribute = value;
	}

	/**
	 * Gets the field
	 */
	public final DBField getDBField() {
		return dbField;
	}

	/**
	 * Sets the field
	 */
	public final void setDBField(DBField value) {
		dbField = value;
	}

	/**
	 * returns a RangeData object containing data on the Range boundaries of
	 *         the field (even if they are not computed - has no waiters)
	 * 
	 */
	public final RangeData computeRangeData() {
		RangeData rangeData = new RangeData();
		rangeData.setFieldIndex(getIndexInView());

		// compute boundaries - field boundaries are considered 1st party
		getRange().compute(false);

		int wildCharFiller = (UtilStrByteMode.isLocaleDefLangJPN() ? 65518
				: 0x7fff); // A filler (for Japanese 0xFFEE, for others 0x7FFF)
		rangeData.setMin(buildBoundaryValue(getRange().hasMinExp(),
				getRange().getMaxEqualsMin(), getRange().getMinExpVal(),
				'\0', getRange().getDiscardMin()));
		rangeData.setMax(buildBoundaryValue(getRange().hasMaxExp(),
				getRange().getMaxEqualsMin(), getRange().getMaxExpVal(),
				(char) wildCharFiller, getRange().getDiscardMax()));
		return rangeData;
	}

	/**
	 * returns a RangeData object containing data on the Locate boundaries of
	 *         the field (even if they are not computed - has no waiters)
	 * 
	 */
	public final RangeData computeLocateData() {
		RangeData rangeData = new RangeData();
		rangeData.setFieldIndex(getIndexInView());

		// compute boundaries - field boundaries are considered 1st party
		// NB: only relevant to Locate data views
		// NB: link are calculated to Remote db as well
		getLocate().compute(!getIsLink());

		int wildCharFiller = (UtilStrByteMode.isLocaleDefLangJPN() ? 65518
				: 0x7fff); // A filler (for Japanese 0xFFEE, for others 0x7FFF)
		rangeData.setMin(buildBoundaryValue(getLocate().hasMinExp(),
				getLocate().getMaxEqualsMin(), getLocate().getMinExpVal(),
				'\0', getLocate().getDiscardMin()));
		rangeData.setMax(buildBoundaryValue(getLocate().hasMaxExp(), getLocate()
				.getMaxEqualsMin(), getLocate().getMaxExpVal(),
				(char) wildCharFiller, getLocate().getDiscardMax()));
		return rangeData;
	}

	/**
	 * No boundary gives RANGE_NO_VAL, a boundary whose max equals its min gives RANGE_MIN_MAX, and
	 * any other boundary gives RANGE_PARAM. Both min and max are typed from the same
	 * max-equals-min flag.
	 */
	private RangeType computeRangeType(boolean hasBoundary,
			boolean isMaxEqualsMin) {
		RangeType rangeType = RangeType.RANGE_NO_VAL;
		if (hasBoundary) {
			if (isMaxEqualsMin) {
				rangeType = RangeType.RANGE_MIN_MAX;
			} else {
				rangeType = RangeType.RANGE_PARAM;
			}
		}
		return rangeType;
	}

	/**
	 * 
	 * @param hasBoundary
	 * @param IsMaxEqualsMin
	 * @param expVal
	 * @param wildCharFiller
	 * @param shouldDiscard
	 * @return the appropriate BoundaryValue object according to the field
	 *         boundaries
	 */
	private BoundaryValue buildBoundaryValue(boolean hasBoundary,
			boolean IsMaxEqualsMin, GuiExpressionEvaluator.ExpVal expVal, char wildCharFiller,
			boolean shouldDiscard) {
		BoundaryValue boundaryValue = new BoundaryValue();
		// The type is set even when there is no boundary, so a missing side still reports
		// RANGE_NO_VAL.
		boundaryValue.setType(computeRangeType(hasBoundary, IsMaxEqualsMin));

		// set boundary data according to original order
		if (hasBoundary) {
			boundaryValue.setValue(getFieldValue(expVal, wildCharFiller));
			if (shouldDiscard) {
				boundaryValue.setDiscard(true);
			}
		}

		return boundaryValue;
	}

	private FieldValue getFieldValue(GuiExpressionEvaluator.ExpVal expVal, char wildCharFiller) {
		FieldValue fieldValue = new FieldValue();
		// A null expression value yields a FieldValue that is marked null and has no value set.
		fieldValue.setIsNull(expVal.getIsNull());

		if (expVal.getIsNull()) {
			// leave field value as null if expVal is null - no need to get the
			// specific field value
		} else {
			// Numeric, date and time values are all carried as getMgNumVal. A boolean becomes 1 or
			// 0. Any attribute not listed here leaves the value unset.
			switch (expVal.getAttr()) {
			case ALPHA:
			case UNICODE:
				fieldValue.setValue(expVal.getStrVal());
				break;

			case NUMERIC:
			case DATE:
			case TIME:
				fieldValue.setValue(expVal.getMgNumVal());
				break;

			case BOOLEAN:
				fieldValue.setValue((expVal.getBoolVal() == true ? 1 : 0));
				break;
			}
		}

		return fieldValue;
	}

	/**
	 * If field min or max boundary is a "between" statement between fields
	 * 
	 * @return dbField partnerIsn if the field participates in between enabled
	 *         date+time fields
	 */
	public final long getIsnOfTimePair() {
		// Only a DATE field that has a DBField reports its paired ISN. Every other case returns 0.
		if ((getStorageAttribute() == StorageAttribute_Class.StorageAttribute.DATE)
				&& (getDBField() != null)) {
			return getDBField().getPartOfDateTime();
		}
		return 0;
	}

	/**
	 * For time fields
	 * 
	 * @return The ISN in DB of the time part of the time+date field. Returns 0
	 *         if not relevant
	 */
	public final int getTimeFieldDbIsn() {
		// Only a TIME field that has a DBField reports its own ISN. Every other case returns 0.
		if (getStorageAttribute() == StorageAttribute_Class.StorageAttribute.TIME
				&& getDBField() != null) {
			return getDBField().getIsn();
		}
		return 0;
	}
}
