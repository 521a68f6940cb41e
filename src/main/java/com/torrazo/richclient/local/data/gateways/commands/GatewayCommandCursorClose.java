/*
 * Closes the gateway cursor that belongs to the command's runtime cursor and returns the gateway's
 * error code wrapped in a GatewayResult, with error details filled in.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;

import junit.framework.Assert;

/// <summary>
/// Close the cursor on the gateway.
/// </summary>
public class GatewayCommandCursorClose extends GatewayCommandBase {

	@Override
	public GatewayResult execute() {

		record();
		GatewayResult result = new GatewayResult();

		// close cursor on Gateway
		GatewayAdapterCursor gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
		// The runtime cursor must already have a gateway cursor; otherwise the assertion fails
		// before the close call.
		Assert.assertTrue(gatewayAdapterCursor != null);

		result.setErrorCode(getGatewayAdapter().getGateway().crsrClose(gatewayAdapterCursor));
		
		if (result.getSuccess()) {
		}

		setErrorDetails(result);

		return result;
	}

}
