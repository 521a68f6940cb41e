package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Result of a gateway command: the gateway error code (ANY = success) and the gateway's error text.
 */
public class GatewayResult extends ReturnResultBase {
	private GatewayErrorCode errorCode = GatewayErrorCode.ANY;
	private String errorDescription;

	@Override
	public boolean getSuccess() {
		return errorCode == GatewayErrorCode.ANY;
	}

	public GatewayErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(GatewayErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}
}
