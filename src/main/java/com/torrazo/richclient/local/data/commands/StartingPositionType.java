package com.torrazo.richclient.local.data.commands;

/**
 * Whether a fetch starts with the record at its start position or with the record after it.
 */
public enum StartingPositionType {
	ON_STARTING_RECORD, AFTER_STARTING_RECORD
}
