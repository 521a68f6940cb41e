package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Computes a record unit by unit, in the order the units were added; the first unit that fails
 * stops the computation. Units added with an id can also be computed alone.
 */
public class RecordComputer {
	private final ArrayList<ComputeUnitStrategyBase> units = new ArrayList<ComputeUnitStrategyBase>();
	private final Hashtable<RecomputeId, ComputeUnitStrategyBase> unitsById = new Hashtable<RecomputeId, ComputeUnitStrategyBase>();
	private DataviewSynchronizer dataviewSynchronizer;

	public void setDataviewSynchronizer(DataviewSynchronizer dataviewSynchronizer) {
		this.dataviewSynchronizer = dataviewSynchronizer;
		for (ComputeUnitStrategyBase unit : units)
			unit.setDataviewSynchronizer(dataviewSynchronizer);
	}

	public void add(ComputeUnitStrategyBase unit) {
		unit.setDataviewSynchronizer(dataviewSynchronizer);
		units.add(unit);
	}

	public void add(RecomputeId id, ComputeUnitStrategyBase unit) {
		add(unit);
		unitsById.put(id, unit);
	}

	/**
	 * The record becomes the current record of the task's dataview, then its units compute.
	 */
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		dataviewSynchronizer.setCurrentRecord(record.getId());
		for (ComputeUnitStrategyBase unit : units) {
			UnitComputeResult result = unit.compute(record, checkRange, recompute, computeInitExpressions);
			if (!result.getSuccess())
				return result;
		}
		return new UnitComputeResult();
	}

	/**
	 * Computes the unit of the id again (no range checks); an unknown id computes nothing.
	 */
	public UnitComputeResult computeUnit(RecomputeId id, IRecord record) throws Exception {
		ComputeUnitStrategyBase unit = unitsById.get(id);
		if (unit == null)
			return new UnitComputeResult();
		dataviewSynchronizer.setCurrentRecord(record.getId());
		return unit.compute(record, false, true, false);
	}
}
