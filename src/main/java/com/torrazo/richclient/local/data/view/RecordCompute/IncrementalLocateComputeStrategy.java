package com.torrazo.richclient.local.data.view.RecordCompute;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

import junit.framework.Assert;

public class IncrementalLocateComputeStrategy extends
		ComputeUnitStrategyBase {

	private IFieldView fieldView;
	private Object minValue;

	public IncrementalLocateComputeStrategy(IFieldView fieldView, String minValue) {
		Assert.assertTrue(fieldView.getIsVirtual() || fieldView.getIsLink());
		this.fieldView = fieldView;
		switch (fieldView.getStorageAttribute()) {
		case ALPHA:
		case UNICODE:
		case NUMERIC:
			this.minValue = minValue;
			break;
		}
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		UnitComputeResult result = new UnitComputeResult();
		String fieldValue = this.fieldView.getValueFromCurrentRecord();
		switch (this.fieldView.getStorageAttribute()) {
		case ALPHA:
		case UNICODE:
		{
			// check the value of the field against the incremental locate value
			
			// check range
			String minimumValue = DotNetToJavaStringHelper.padRight(this.minValue.toString(), this.fieldView.getLength(), '\u0000');
			String maximumValue = DotNetToJavaStringHelper.padRight(this.minValue.toString(), this.fieldView.getLength(), '\uFFFF');
			if (fieldValue.compareTo(minimumValue) < 0)
			{
				result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
				break;
			}
			if (fieldValue.compareTo(maximumValue) > 0)
			{
				result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
			}
			break;
		}

		case NUMERIC:
		{
			NUM_TYPE fetchedValue = new NUM_TYPE(fieldValue);
			NUM_TYPE minimumValue = new NUM_TYPE(DisplayConvertor.getInstance().toNum(
					(String) this.minValue,
					new PIC(this.fieldView.getPicture(),
							StorageAttribute_Class.StorageAttribute.NUMERIC, 0), 0));

			if (NUM_TYPE.num_cmp(fetchedValue, minimumValue) < 0) {
				result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
				break;
			}
			break;
		}
		default:
			break;
		}

		return result;
	}
}
