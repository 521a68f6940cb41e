/*
 * Releases the gateway cursor of a prepared runtime cursor in the gateway and drops it from the
 * adapter's map.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

/**
 * Frees the gateway cursor of the runtime cursor.
 */
public class GatewayCommandCursorRelease extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		result.setErrorCode(getGatewayAdapter().getGateway().crsrRelease(gatewayAdapterCursor));
		// Removed even when the release fails, so a later getCursor for this runtime cursor
		// returns null until it is prepared again.
		getGatewayAdapter().removeCursor(getRuntimeCursor());
		setErrorDetails(result);
		return result;
	}
}
