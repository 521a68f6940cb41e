package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;

import java.util.HashMap;

/**
 * Joins the runtime to a gateway: holds the gateway, the gateway cursor of each runtime cursor
 * from its prepare to its release, and how often each data source is open.
 */
public class GatewayAdapter {
	private final ISQLGateway gateway;
	private final HashMap<RuntimeCursor, GatewayAdapterCursor> cursors = new HashMap<RuntimeCursor, GatewayAdapterCursor>();
	private final HashMap<DataSourceDefinition, Integer> openCounts = new HashMap<DataSourceDefinition, Integer>();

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

	/** Counts an open of the data source (the gateway keeps one descriptor for all of them). */
	public void opened(DataSourceDefinition definition) {
		openCounts.merge(definition, 1, Integer::sum);
	}

	/** Counts a close of the data source; true for the last one, which closes it in the gateway. */
	public boolean closed(DataSourceDefinition definition) {
		Integer count = openCounts.remove(definition);
		if (count != null && count > 1)
			openCounts.put(definition, count - 1);
		return count == null || count <= 1;
	}
}
