/*
 * Fills a DcValues by reading the view's records within its RANGE boundaries. For each fetched
 * record, in fetch order, it collects the display text, the link text and whether the link is
 * null. The value type comes from the link column's field attribute. When the cursor cannot open,
 * the result carries empty arrays.
 */
package com.torrazo.richclient.local.data;

import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.view.DataControlSourceViewDefinition;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Builds a data control's values from its view: each record of the view within its ranges gives
 * an item, the display column's value shown, the link column's value stood for.
 */
public class LocallyComputedDcValuesBuilder extends DcValuesBuilderBase {
	private final RuntimeReadOnlyView dataControlView;

	public LocallyComputedDcValuesBuilder(RuntimeReadOnlyView dataControlView) {
		this.dataControlView = dataControlView;
	}

	@Override
	public DcValues build() throws Exception {
		DataControlSourceViewDefinition definition = (DataControlSourceViewDefinition) dataControlView
				.getDataSourceViewDefinition();
		ArrayList<String> displayValues = new ArrayList<String>(), linkValues = new ArrayList<String>();
		ArrayList<Boolean> nullFlags = new ArrayList<Boolean>();
		// Only RANGE boundaries are built for this cursor.
		if (dataControlView.openCursor(false, new DbPos(true),
				dataControlView.getRangeBuilder().build(EnumSet.of(BoudariesFlags.RANGE))).getSuccess()) {
			while (dataControlView.cursorFetch().getSuccess()) {
				FieldValue display = dataControlView.getValue(definition.getDisplayColumn());
				FieldValue link = dataControlView.getValue(definition.getLinkColumn());
				// Null values become empty strings; only the link's nullness is kept, in
				// nullFlags.
				displayValues.add(display.getIsNull() ? "" : String.valueOf(display.getValue()));
				linkValues.add(link.getIsNull() ? "" : String.valueOf(link.getValue()));
				nullFlags.add(link.getIsNull());
			}
			// The cursor is closed only on the path where it opened.
			dataControlView.closeCursor();
		}
		DcValues dcValues = createDcValues(false);
		// The link column is used as an index into the data source's Fields.
		setType(dcValues, StorageAttribute.forValue(definition.getDataSourceDefinition().Fields
				.get(definition.getLinkColumn()).getAttr()));
		// The three arrays stay parallel: index i describes the i-th fetched record.
		setDisplayValues(dcValues, displayValues.toArray(new String[0]));
		setLinkValues(dcValues, linkValues.toArray(new String[0]));
		setNullFlags(dcValues, nullFlags.toArray(new Boolean[0]));
		return dcValues;
	}
}
