package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;

/**
 * Create mode: a new record comes after the current one, its fields take their defaults and init
 * expressions, and it becomes current.
 */
public class LocalDataViewCommandGoToCreateMode extends LocalDataViewCommandBase {
	public LocalDataViewCommandGoToCreateMode(EventCommand command) {
		super(command);
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		DataView dataview = getTask().DataView();
		Record record = new Record(getLocalDataviewManager().getClientIdGenerator().GenerateId(), dataview, true);
		dataview.insertRecord(dataview.getCurrRecIdx() + 1, record);
		getTaskViews().clearRecord(record);
		getTaskViews().getRecordComputer().compute(record, false, false, true);
		getTask().setMode('C');
		getTask().RefreshDisplay();
		return new GatewayResult();
	}
}
