/*
 * Applies the current record's pending change to the task's views and then settles the record in
 * the dataview: after a successful delete it is removed, and after any other successful change it
 * is marked sent.
 */
package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * Writes the change of the current record (new, updated or deleted) to the task's data sources.
 */
public class LocalDataViewCommandExecuteLocalUpdates extends LocalDataViewCommandBase {
	public LocalDataViewCommandExecuteLocalUpdates(IClientCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		GatewayResult result = new GatewayResult();
		IRecord record = getDataviewSynchronizer().getCurrentRecord();
		// No current record, or a record in mode NONE, leaves the result as a new GatewayResult
		// and writes nothing.
		if (record != null && record.getMode() != DataModificationTypes.NONE) {
			result = getTaskViews().applyModifications(record);
			// On failure the record is neither removed nor marked sent, and the failed result is
			// returned.
			if (result.getSuccess() && record.getMode() == DataModificationTypes.DELETE)
				getDataviewSynchronizer().removeRecord(record);
			else if (result.getSuccess())
				((Record) record).setSent();
		}
		return result;
	}
}
