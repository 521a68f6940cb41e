/*
 * Builds the range data list for an incremental locate. The view's current RANGE boundaries are
 * computed through ViewBoundaries, and one more RangeData is appended that bounds the located
 * field between a low and a high form of the typed value. The typed string is first turned into a
 * field value by stringToMgVal. For alpha and unicode fields it is then padded one way for the min
 * bound and another way for the max bound.
 */
package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.boundaries.ViewBoundaries;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.EnumSet;

import junit.framework.Assert;

/**
 * IncrementalLocateRangeDataBuilder class is responsible for creating the range data
 * of an incremental locate
 */
public class IncrementalLocateRangeDataBuilder implements IRangeDataBuilder {
	private ViewBoundaries viewBoundaries;
	private String minValue;
	private IFieldView fieldView;

	public IncrementalLocateRangeDataBuilder(ViewBoundaries viewBoundaries, String minValue, IFieldView fieldView) {
		this.viewBoundaries = viewBoundaries;
		this.minValue = minValue;
		this.fieldView = fieldView;
	}

	/**
	 * build range data from the view ranges and the incremental locate value
	 *
	 * @return the created range data list
	 */

	@Override
	public final ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag) {
		// The view's own range restrictions come first and the locate bound is added to them
		// rather than replacing them, so the locate entry is always the last element of the
		// returned list.
		ArrayList<RangeData> rangesData = viewBoundaries.computeBoundariesData(EnumSet.of(BoudariesFlags.RANGE));
		rangesData.add(buildRangeData(minValue));

		return rangesData;
	}

	/**
	 * builds a RangeData according to the given minVal
	 * 
	 * @param minVal
	 * @return
	 */
	private RangeData buildRangeData(String minVal){
		// get view index
		int viewFieldIndex = ((RuntimeReadOnlyView)viewBoundaries.getRuntimeViewBase()).getFieldIndexInViewByIndexInRecord(fieldView.getId());

		RangeData rangeData = new RangeData();
		// The field's id is treated as its index in the record and mapped to its position in the
		// view, and that view position is the index the range data carries.
		rangeData.setFieldIndex(viewFieldIndex);

		// For alpha and unicode the value is right-padded with '\0' up to the field length, so
		// "AB" with length 5 becomes "AB" followed by three '\0'; numeric values are parsed with
		// the field's picture.
		Object mgMinVal = stringToMgVal(fieldView.getStorageAttribute(), minVal, fieldView.getLength(),
				fieldView.getPicture());

		// minValue should be padded with character zero if the field is alpha or unicode
		Object mgMinSearchVal = (fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.ALPHA
				|| fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.UNICODE)
						? StrUtil.searchAndReplaceWildChars((String) mgMinVal, fieldView.getLength(), (char) 0) : mgMinVal;

		FieldValue minValue = new FieldValue();
		minValue.setValue(mgMinSearchVal);
		minValue.setIsNull(false);

		rangeData.getMin().setValue(minValue);
		rangeData.getMin().setType(RangeType.RANGE_PARAM);

		// maxValue should be padded with maxUnicodeChar is the field is alpha or unicode
		if (fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.ALPHA
				|| fieldView.getStorageAttribute() == StorageAttribute_Class.StorageAttribute.UNICODE) {
			mgMinVal = ((String) mgMinVal).replace('\0', '\uffff');
			mgMinVal = StrUtil.searchAndReplaceWildChars((String) mgMinVal, fieldView.getLength(), '\uffff');
		}
		
		FieldValue maxValue = new FieldValue();
		maxValue.setValue(mgMinVal);
		maxValue.setIsNull(false);

		rangeData.getMax().setValue(maxValue);
		rangeData.getMax().setType(RangeType.RANGE_PARAM);
		
		return rangeData;
	}

	private Object stringToMgVal(StorageAttribute_Class.StorageAttribute type, String value, int length, String picture) {
		Object result;
		switch (type) {
		// Alpha and unicode are padded and numeric is parsed; any other storage type fails the
		// assertion.
		case ALPHA:
		case UNICODE:
			String newVal = value;
			result = DotNetToJavaStringHelper.padRight(newVal, length, '\0');
			break;
		case NUMERIC:
			result = new NUM_TYPE(value, new PIC(picture, StorageAttribute_Class.StorageAttribute.NUMERIC, 0), 0);
			break;
		default:
			Assert.assertTrue("Unhandled case in incremental locate", false);
			result = value;
			break;
		}
		return result;
	}
}
