package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * A unit of a record's computation (a field, a link, a data control's values, a boundary). The
 * record computer that owns the unit gives it the dataview synchronizer.
 */
public abstract class ComputeUnitStrategyBase {
	private DataviewSynchronizer dataviewSynchronizer;

	public DataviewSynchronizer getDataviewSynchronizer() {
		return dataviewSynchronizer;
	}

	public void setDataviewSynchronizer(DataviewSynchronizer dataviewSynchronizer) {
		this.dataviewSynchronizer = dataviewSynchronizer;
	}

	/**
	 * @param record the record, which is the current record of the task's dataview
	 * @param checkRange check the ranges of the unit
	 * @param recompute the record was computed before
	 * @param computeInitExpressions evaluate the init expressions of the fields (a new record)
	 */
	public abstract UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception;
}
