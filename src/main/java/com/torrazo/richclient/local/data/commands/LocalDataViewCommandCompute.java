package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.ComputeEventCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Computes a record of the task's dataview again (its links, virtual fields, data controls'
 * values) after its values changed.
 */
public class LocalDataViewCommandCompute extends LocalDataViewCommandBase {
	private Record record;

	public LocalDataViewCommandCompute(ComputeEventCommand command) {
		super(command);
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		if (record != null)
			getTaskViews().getRecordComputer().compute(record, false, true, false);
		return new GatewayResult();
	}
}
