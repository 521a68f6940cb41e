package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;

import junit.framework.Assert;

/**
 * Fetches the next record (with its blobs) into the runtime cursor's current values. At the end
 * of the data it fails with NO_RECORD.
 */
public class GatewayCommandCursorFetch extends GatewayCommandBase {
	@Override
	public GatewayResult execute() {
		record();
		GatewayResult result = new GatewayResult();
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		Assert.assertTrue(gatewayAdapterCursor != null);

		GatewayErrorCode errorCode = getGatewayAdapter().getGateway().crsrFetch(gatewayAdapterCursor);
		if (errorCode == GatewayErrorCode.ANY && gatewayAdapterCursor.getDefinition().getBlobs() > 0)
			errorCode = getGatewayAdapter().getGateway().crsrFetchBLOBs(gatewayAdapterCursor);
		result.setErrorCode(errorCode);
		if (result.getSuccess()) {
			convertToRuntime(gatewayAdapterCursor);
			gatewayAdapterCursor.saveOldRecord();
		}
		setErrorDetails(result);
		return result;
	}
}
