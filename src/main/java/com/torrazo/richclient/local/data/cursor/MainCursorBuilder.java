package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.util.Enums;

/**
 * Builds the cursor of a view on all the fields of its data source, in the order of the view's
 * key; without a view (null) the cursor has no key.
 */
public class MainCursorBuilder {
	private final RuntimeReadOnlyView view;

	public MainCursorBuilder(RuntimeReadOnlyView view) {
		this.view = view;
	}

	/**
	 * @param access WRITE gives a cursor that updates
	 */
	public RuntimeCursor build(DataSourceDefinition dataSourceDefinition, Enums.Access access) {
		CursorDefinition definition = new CursorDefinition(dataSourceDefinition, dataSourceDefinition.Fields);
		if (view != null)
			definition.Key = view.getKey();
		if (access == Enums.Access.WRITE)
			definition.setFlag(CursorProperties.UPDATE);
		return new RuntimeCursor(definition);
	}
}
