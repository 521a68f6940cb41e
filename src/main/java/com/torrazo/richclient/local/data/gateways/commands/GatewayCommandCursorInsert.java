package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

/**
 * Inserts the runtime cursor's current values (the fields marked updated) as a new record; the
 * new record's position becomes the cursor's current position.
 */
public class GatewayCommandCursorInsert extends GatewayCommandBase {
	@Override
	public GatewayResult execute() throws Exception {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		convertToGateway(gatewayAdapterCursor);
		result.setErrorCode(getGatewayAdapter().getGateway().crsrInsert(gatewayAdapterCursor));
		setErrorDetails(result);
		return result;
	}
}
