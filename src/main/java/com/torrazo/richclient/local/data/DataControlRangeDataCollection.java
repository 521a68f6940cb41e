package com.torrazo.richclient.local.data;

import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.unipaas.management.data.NUM_TYPE;

import java.util.List;

/**
 * The ranges a data control's values were computed with. Two collections are equal when they are
 * of the same control and hold equal ranges, so equal ranges reuse the values computed before.
 */
public class DataControlRangeDataCollection {
	private final int boundControlId;
	private final String ranges;

	public DataControlRangeDataCollection(int boundControlId, List<RangeData> rangeDataList) {
		this.boundControlId = boundControlId;
		StringBuilder text = new StringBuilder();
		for (RangeData range : rangeDataList) {
			text.append(range.getFieldIndex()).append(':').append(range.getDatetimeRangeIdx());
			append(text, range.getMin());
			append(text, range.getMax());
			text.append(';');
		}
		ranges = text.toString();
	}

	private static void append(StringBuilder text, BoundaryValue boundary) {
		Object value = boundary.getValue().getValue();
		text.append('|').append(boundary.getType()).append(',').append(boundary.isDiscard()).append(',')
				.append(boundary.getValue().getIsNull()).append(',')
				.append(value instanceof NUM_TYPE ? ((NUM_TYPE) value).toXMLrecord() : String.valueOf(value));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataControlRangeDataCollection
				&& ((DataControlRangeDataCollection) obj).boundControlId == boundControlId
				&& ((DataControlRangeDataCollection) obj).ranges.equals(ranges);
	}

	@Override
	public int hashCode() {
		return boundControlId * 31 + ranges.hashCode();
	}
}
