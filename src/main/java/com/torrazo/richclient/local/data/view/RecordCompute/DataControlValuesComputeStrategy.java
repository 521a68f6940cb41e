package com.torrazo.richclient.local.data.view.RecordCompute;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.DataControlRangeDataCollection;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.EnumSet;

/**
 * The values of a data control (e.g. a combo box whose items come from a data source) for a
 * record: computed from the control's view with its ranges as they are for this record; values
 * computed before with equal ranges are reused. The record refers to them by the control's id.
 */
public class DataControlValuesComputeStrategy extends ComputeUnitStrategyBase {
	private final int boundControlId;
	private final DcValuesBuilderBase dcValuesBuilder;
	private final IRangeDataBuilder rangeDataBuilder;

	/**
	 * @param dataSourceId the data source of the control's view (its values come through the builder)
	 */
	public DataControlValuesComputeStrategy(int boundControlId, DcValuesBuilderBase dcValuesBuilder,
			IRangeDataBuilder rangeDataBuilder, DataSourceId dataSourceId) {
		this.boundControlId = boundControlId;
		this.dcValuesBuilder = dcValuesBuilder;
		this.rangeDataBuilder = rangeDataBuilder;
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		LocalDataviewManager dataviewManager = getDataviewSynchronizer().getDataviewManager();
		DataControlRangeDataCollection ranges = new DataControlRangeDataCollection(boundControlId,
				rangeDataBuilder.build(EnumSet.of(BoudariesFlags.RANGE)));
		RefObject<Integer> dcValuesId = new RefObject<Integer>(0);
		if (!dataviewManager.tryGetDcValuesIsByRange(ranges, dcValuesId)) {
			DcValues dcValues = dcValuesBuilder.build();
			dcValuesId.argvalue = dataviewManager.getClientIdGenerator().GenerateId();
			dcValues.setID(dcValuesId.argvalue);
			dataviewManager.getTask().DataView().addDcValues(dcValues);
			dataviewManager.mapDcValues(ranges, dcValuesId.argvalue);
		}
		((Record) record).fillDCRef(boundControlId + "," + dcValuesId.argvalue);
		return new UnitComputeResult();
	}
}
