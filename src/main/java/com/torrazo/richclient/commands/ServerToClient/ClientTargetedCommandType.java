package com.torrazo.richclient.commands.ServerToClient;

/**
 * The kinds of command the server sends; a one-letter type attribute gives the kind by its code.
 */
public enum ClientTargetedCommandType {
	ABORT('a'), VERIFY('v'), ENHANCED_VERIFY('e'), RESULT('r'), OPEN_URL('u'), ADD_RANGE('g'), ADD_LOCATE('l'),
	ADD_SORT('s'), RESET_RANGE('h'), RESET_LOCATE('m'), RESET_SORT('t'), CLIENT_REFRESH('c');

	private final char _code;

	ClientTargetedCommandType(char code) {
		_code = code;
	}

	/**
	 * The kind of this code, or null.
	 */
	public static ClientTargetedCommandType forValue(char code) {
		for (ClientTargetedCommandType type : values())
			if (type._code == code)
				return type;
		return null;
	}
}
