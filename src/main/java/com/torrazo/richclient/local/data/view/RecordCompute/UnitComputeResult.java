package com.torrazo.richclient.local.data.view.RecordCompute;

/**
 * Result of computing a unit of a record: success until an error code is set.
 */
public class UnitComputeResult {
	private UnitComputeErrorCode errorCode;

	public boolean getSuccess() {
		return errorCode == null;
	}

	public void setErrorCode(UnitComputeErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
