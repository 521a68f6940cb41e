/*
 * Produces one field's value while a record is computed, then checks it against locate and range
 * boundaries. compute first sets the value, either by re-evaluating the field or by taking it from
 * the record, because both checks read it from the current record. The locate check runs before
 * the range check, and the range is checked only if the locate passed. Both checks fall back on
 * checkUserRange for virtual or link fields that have a matching user-defined range or locate. The
 * error code on the returned UnitComputeResult reports the failure.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;

import java.util.List;

public class ComputeFieldStrategy extends ComputeUnitStrategyBase {

	private IFieldView field;

	/**
	 * indicates if the field's locate needs to be checked
	 */
	private boolean checkLocate;

	/**
	 * indicates if the field is virtual and not real and there is an init
	 * expression, so the value needs to be computed on fetch
	 */
	private boolean shouldComputeOnFetch;

	public IFieldView getField() {
		return field;
	}

	public void setField(IFieldView value) {
		this.field = value;
	}

	public boolean getCheckLocate() {
		return checkLocate;
	}

	public void setCheckLocate(boolean value) {
		this.checkLocate = value;
	}

	public boolean getShouldComputeOnFetch() {
		return shouldComputeOnFetch;
	}

	public void setShouldComputeOnFetch(boolean value) {
		this.shouldComputeOnFetch = value;
	}

	@Override
	public final UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		UnitComputeResult result = new UnitComputeResult();

		if (computeInitExpressions || getShouldComputeOnFetch())
			field.compute(false);
		else
			field.takeValFromRec();

		// check locates if necessary
		if (getCheckLocate()
				|| ((field.getIsVirtual() || field.getIsLink())
						&& (getDataviewSynchronizer().getDataviewManager().getUserLocates().size() > 0) && getDataviewSynchronizer()
							.getDataviewManager().getTaskViews().getUseUserLocates())) {
			// Locates are checked when the builder flagged this field. They are also checked for
			// any virtual or link field when user locates exist and the task views are set to use
			// them.
			result = checkLocates();
		}
		// A failed locate is returned as is, without a range check.
		if (result.getSuccess() && checkRange && field.getShouldCheckRangeInCompute())
			result = checkRange();

		return result;
	}

	/**
	 * The field's own boundary is computed with compute(false) before comparing, so its limits
	 * reflect current values. User ranges are consulted only if that passes. Each matching user
	 * range overwrites the result, so the last matching entry decides.
	 */
	final public UnitComputeResult checkRange() throws Exception {
		UnitComputeResult result = new UnitComputeResult();
		// check range
		Boundary boundary = field.getRange();
		if (boundary != null) {
			boundary.compute(false);
			// check range
			if (boundary.checkRange(field.getValueFromCurrentRecord(), field.getIsNullFromCurrentRecord()) == false)
				result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
		}

		// user defined range
		if (result.getSuccess() && (field.getIsVirtual() || field.getIsLink())) {
			List<Task.UserRange> userRanges = getDataviewSynchronizer().getDataviewManager().getUserRanges();
			if (userRanges != null) {
				for (Task.UserRange userRangeData : userRanges) {
					// veeIdx is one higher than the field id, so a user range with veeIdx 3
					// applies to the field whose id is 2.
					if (userRangeData.veeIdx() - 1 == field.getId()) // user
																		// range
																		// for
																		// this
																		// field
						result = checkUserRange(field, userRangeData);
				}
			}
		}

		return result;
	}

	/**
	 * When the task views use user locates, only the user locates are consulted and the field's
	 * own locate boundary is ignored. Otherwise the boundary is computed, with compute(true) for
	 * non-link fields, and checked against the current value.
	 */
	public UnitComputeResult checkLocates() throws Exception {
		// check user defined locates
		UnitComputeResult result = new UnitComputeResult();
		Boundary boundary = field.getLocate();
		if (getDataviewSynchronizer().getDataviewManager().getTaskViews().getUseUserLocates()) {
			// user defined Locate
			if (result.getSuccess() && (field.getIsVirtual() || field.getIsLink())) {
				List<Task.UserRange> userLocates = getDataviewSynchronizer().getDataviewManager().getUserLocates();
				if (userLocates != null) {
					for (Task.UserRange userRangeData : userLocates) {
						if (userRangeData.veeIdx() - 1 == field.getId()) {
							result = checkUserRange(field, userRangeData);
							// checkUserRange reports RANGE_FAILED, so a failure is rewritten here
							// for callers to see it as a locate failure.
							if (result.getSuccess() == false)
								result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
						}
					}
				}
			}
		} else if (boundary != null) {
			// locate
			boundary.compute(!field.getIsLink());
			// check locate
			if (field.getLocate().checkRange(field.getValueFromCurrentRecord(), field.getIsNullFromCurrentRecord()) == false) {
				result.setErrorCode(UnitComputeErrorCode.LOCATE_FAILED);
			}
		}
		return result;
	}

	/**
	 * Numeric, date and time values are compared as integers through NUM_TYPE. All other types are
	 * compared as trimmed strings with String.compareTo. A bound is skipped when it is null or
	 * discarded, and the max is tested only if the min passed. For example, value "D" with min "A"
	 * and max "C" fails on the max.
	 */
	private UnitComputeResult checkUserRange(IFieldView fieldView, Task.UserRange userRange) throws Exception {
		UnitComputeResult result = new UnitComputeResult();
		// Trimming drops trailing padding, so "AB  " compares equal to a bound of "AB" instead of
		// greater.
		String fieldValue = fieldView.getValueFromCurrentRecord().trim();
		switch (fieldView.getStorageAttribute()) {
		case NUMERIC:
		case DATE:
		case TIME:
			int fieldValueInt = new NUM_TYPE(fieldValue).NUM_2_LONG();

			if (!(userRange.nullMin() || userRange.discardMin())) {
				int min = new NUM_TYPE(userRange.min()).NUM_2_LONG();
				if (fieldValueInt < min)
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			}

			if (result.getSuccess() && !(userRange.nullMax() || userRange.discardMax())) {
				int max = new NUM_TYPE(userRange.max()).NUM_2_LONG();
				if (fieldValueInt > max)
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			}
			break;
		default:
			if (!(userRange.nullMin() || userRange.discardMin())) {
				if (fieldValue.compareTo(userRange.min()) < 0)
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			}

			if (result.getSuccess() && !(userRange.nullMax() || userRange.discardMax())) {
				if (fieldValue.compareTo(userRange.max()) > 0)
					result.setErrorCode(UnitComputeErrorCode.RANGE_FAILED);
			}
			break;
		}
		return result;
	}

}
