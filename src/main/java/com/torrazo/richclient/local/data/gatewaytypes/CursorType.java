package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * REGULAR is a cursor on one data source; the others take part in a join.
 */
public enum CursorType {
	REGULAR, JOIN, PART_OF_JOIN, MAIN_PART_OF_JOIN, PART_OF_OUTER
}
