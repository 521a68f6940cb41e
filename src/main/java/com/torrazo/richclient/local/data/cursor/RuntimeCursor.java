package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;

/**
 * Cursor of the runtime on a data source: its definition and its data in runtime form.
 */
public class RuntimeCursor {
	private final CursorDefinition cursorDefinition;
	private final RuntimeCursorData runtimeCursorData;

	public RuntimeCursor(CursorDefinition cursorDefinition) {
		this.cursorDefinition = cursorDefinition;
		runtimeCursorData = new RuntimeCursorData(cursorDefinition.getFieldsDefinition().size());
	}

	public CursorDefinition getCursorDefinition() {
		return cursorDefinition;
	}

	public RuntimeCursorData getRuntimeCursorData() {
		return runtimeCursorData;
	}
}
