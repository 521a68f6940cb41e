package com.torrazo.richclient.commands.ClientToServer;

/**
 * Fetches every record of the task's view; OnRecordFetchEvent gets each computed record.
 */
public class FetchAllDataViewCommand extends DataviewCommand {
	public OnRecordFetchDelegate OnRecordFetchEvent;

	public FetchAllDataViewCommand(String taskTag, OnRecordFetchDelegate onRecordFetch) {
		super(taskTag, DataViewCommandType.FETCH_ALL);
		OnRecordFetchEvent = onRecordFetch;
	}
}
