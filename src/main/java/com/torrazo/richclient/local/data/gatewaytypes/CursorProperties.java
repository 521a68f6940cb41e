package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * Flags of a cursor definition.
 */
public enum CursorProperties {
	UPDATE, KEY_CHECK, DIR_REVERSED, CURSOR_LOCK, DUMMY_FETCH
}
