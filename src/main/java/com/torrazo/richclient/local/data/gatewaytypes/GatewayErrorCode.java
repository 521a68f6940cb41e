package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * Result of a gateway call. ANY (0) is success; the errors are negative so that they never meet
 * an SQLite result code (0..101) in the int variables the gateway mixes them into.
 */
public enum GatewayErrorCode {
	ANY(0), DUPLICATE_KEY(-1), TRANSACTION_ABORT(-2), STRING_BAD_NAME(-3), BAD_OPEN(-4), GET_USER_PASSWORD(-5),
	FILE_IS_VIEW(-6), BAD_CREATE(-7), TRANSACTION_OPEN(-8), TRANSACTION_COMMIT(-9), NOT_EXIST(-10),
	CANNOT_REMOVE(-11), FILE_LOCKED(-12), READ_ONLY(-13), CONSTRAINT_FAIL(-14), UPDATE_FAIL(-15),
	FILTER_AFTER_INSERT(-16), LOST_RECORD(-17), CANNOT_RENAME(-18), NO_RECORD(-19), FATAL(-20),
	BAD_SQL_COMMAND(-21), NO_ROWS_AFFECTED(-22), DATASOURCE_OPEN(-23), UNMAPPED(-24);

	private final int value;

	GatewayErrorCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/** null for a number that is no gateway code. */
	public static GatewayErrorCode forValue(int value) {
		for (GatewayErrorCode code : values())
			if (code.value == value)
				return code;
		return null;
	}
}
