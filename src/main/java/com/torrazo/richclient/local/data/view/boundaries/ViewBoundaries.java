package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.RuntimeViewBase;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The ranges and locates of a view's fields, as the view's cursor takes them.
 */
public class ViewBoundaries {
	private final RuntimeViewBase runtimeViewBase;
	private final ArrayList<FieldBoundaries> fieldsBoundaries = new ArrayList<FieldBoundaries>();

	public ViewBoundaries(RuntimeViewBase runtimeViewBase) {
		this.runtimeViewBase = runtimeViewBase;
	}

	public RuntimeViewBase getRuntimeViewBase() {
		return runtimeViewBase;
	}

	public void add(FieldBoundaries fieldBoundaries) {
		fieldsBoundaries.add(fieldBoundaries);
	}

	/**
	 * @return the range data of the fields' ranges (RANGE) and locates (LOCATE), computed now
	 */
	public ArrayList<RangeData> computeBoundariesData(EnumSet<BoudariesFlags> flags) {
		ArrayList<RangeData> rangesData = new ArrayList<RangeData>();
		for (FieldBoundaries fieldBoundaries : fieldsBoundaries) {
			if (flags.contains(BoudariesFlags.RANGE) && fieldBoundaries.getRange() != null)
				rangesData.add(fieldBoundaries.computeRangeData());
			if (flags.contains(BoudariesFlags.LOCATE) && fieldBoundaries.getLocate() != null)
				rangesData.add(fieldBoundaries.computeLocateData());
		}
		return rangesData;
	}
}
