/*
 * Deletes the current record of the runtime cursor's gateway cursor, which must already be
 * prepared through the adapter. The result carries the gateway's error code, with the gateway's
 * error text on failure.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

/**
 * Deletes the record at the cursor's current position.
 */
public class GatewayCommandCursorDelete extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		result.setErrorCode(getGatewayAdapter().getGateway().crsrDelete(gatewayAdapterCursor));
		setErrorDetails(result);
		return result;
	}
}
