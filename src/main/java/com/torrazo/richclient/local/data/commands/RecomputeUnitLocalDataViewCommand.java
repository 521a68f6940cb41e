package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.RecomputeUnitDataviewCommand;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.DcValues;

/**
 * Computes one unit of a record again: the link of the unit's id, or the values of the data
 * control of that id.
 */
public class RecomputeUnitLocalDataViewCommand extends LocalDataViewCommandBase {
	private Record record;

	public RecomputeUnitLocalDataViewCommand(RecomputeUnitDataviewCommand command) {
		super(command);
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		if (record != null) {
			int unitId = ((RecomputeUnitDataviewCommand) getCommand()).getUnitId();
			getTaskViews().getRecordComputer().computeUnit(RecomputeIdFactory.getDataviewHeaderComputeId(unitId), record);
			getTaskViews().getRecordComputer().computeUnit(RecomputeIdFactory.getRecomputeId(DcValues.class, unitId), record);
		}
		return new GatewayResult();
	}
}
