package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * What ISQLGateway.trans does: open a transaction for writing or reading, commit or abort it.
 */
public enum TransactionModes {
	OPEN_WRITE(1), OPEN_READ(2), COMMIT(3), ABORT(4);

	private final int value;

	TransactionModes(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static TransactionModes forValue(int value) {
		for (TransactionModes mode : values())
			if (mode.value == value)
				return mode;
		return null;
	}
}
