/*
 * Copies the runtime cursor's ranges into the prepared gateway cursor in gateway form, then opens
 * it in the gateway. Ranges set on the runtime data after an open therefore take effect only on
 * the next open.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

/**
 * Opens the cursor with the runtime cursor's ranges, from its start position.
 */
public class GatewayCommandCursorOpen extends GatewayCommandBase {
	@Override
	public GatewayResult execute() throws Exception {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		convertRangesToGateway(gatewayAdapterCursor);
		result.setErrorCode(getGatewayAdapter().getGateway().crsrOpen(gatewayAdapterCursor));
		setErrorDetails(result);
		return result;
	}
}
