package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.data.Record;

/**
 * Called for each record that a fetch-all computes.
 */
public interface OnRecordFetchDelegate {
	void invoke(Record record);
}
