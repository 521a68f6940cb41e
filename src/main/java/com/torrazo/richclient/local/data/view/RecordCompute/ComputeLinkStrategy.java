/*
 * Computes one link of a record: the link view first reads the linked record, or default values,
 * into the record, then each added field strategy computes in the order added, and the first
 * failure ends the computation with its result.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.LinkView;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;

/**
 * A link of a record: reads the linked record into the link's fields, then computes those fields.
 */
public class ComputeLinkStrategy extends ComputeUnitStrategyBase {
	private LinkView view;
	private final ArrayList<ComputeFieldStrategy> fieldStrategies = new ArrayList<ComputeFieldStrategy>();

	public LinkView getView() {
		return view;
	}

	public void setView(LinkView view) {
		this.view = view;
	}

	public void add(ComputeFieldStrategy fieldStrategy) {
		// The field copies the synchronizer this unit holds now, so the unit needs its own before
		// fields are added.
		fieldStrategy.setDataviewSynchronizer(getDataviewSynchronizer());
		fieldStrategies.add(fieldStrategy);
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		view.fetchLinkedRecord(record);
		for (ComputeFieldStrategy fieldStrategy : fieldStrategies) {
			UnitComputeResult result = fieldStrategy.compute(record, checkRange, recompute, computeInitExpressions);
			if (!result.getSuccess())
				return result;
		}
		return new UnitComputeResult();
	}
}
