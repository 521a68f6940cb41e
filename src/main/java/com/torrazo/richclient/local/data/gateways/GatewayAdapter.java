package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;

import java.util.HashMap;

/**
 * Joins the runtime to a gateway: holds the gateway and the gateway cursor of each runtime cursor
 * from its prepare to its release.
 */
public class GatewayAdapter {
	private final ISQLGateway gateway;
	private final HashMap<RuntimeCursor, GatewayAdapterCursor> cursors = new HashMap<RuntimeCursor, GatewayAdapterCursor>();

	public GatewayAdapter(ISQLGateway gateway) {
		this.gateway = gateway;
	}

	public ISQLGateway getGateway() {
		return gateway;
	}

	/** null if the runtime cursor is not prepared in the gateway. */
	public GatewayAdapterCursor getCursor(RuntimeCursor runtimeCursor) {
		return cursors.get(runtimeCursor);
	}

	public GatewayAdapterCursor addCursor(RuntimeCursor runtimeCursor) {
		GatewayAdapterCursor cursor = new GatewayAdapterCursor(runtimeCursor.getCursorDefinition());
		cursors.put(runtimeCursor, cursor);
		return cursor;
	}

	public void removeCursor(RuntimeCursor runtimeCursor) {
		cursors.remove(runtimeCursor);
	}
}
