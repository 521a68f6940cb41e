package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * ONLINE cursors keep a stable order (the gateway sorts by the position as well); BATCH cursors
 * without a key get no ORDER BY.
 */
public enum CursorMode {
	ONLINE, BATCH
}
