package com.torrazo.richclient.local.data.commands;

import com.torrazo.richclient.commands.ClientToServer.FetchAllDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.OnRecordFetchDelegate;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;

/**
 * class to fetch all records in Dataview in Local mode
 */
public class LocalDataViewFetcherCommand extends LocalDataViewCommandFetchTopChunk {

	public OnRecordFetchDelegate OnRecordFetchEvent;


	/**
	 * The command must be a FetchAllDataViewCommand. Its delegate is copied because the local run
	 * needs it too.
	 */
	public LocalDataViewFetcherCommand(IClientCommand command) {
		super(command);

		OnRecordFetchEvent = ((FetchAllDataViewCommand) command).OnRecordFetchEvent; // there is elements of protocol that needed to run local command
																						// also
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		// The dataview's empty flag changes while records are fetched, so it is saved here and
		// restored before returning.
		boolean origEmptyDataview = getTask().DataView().isEmptyDataview(); //keep this flag since it changed during run of this command
		getDataviewSynchronizer().setupDataview(getReverse());
		
		IRecord origRecord = null;
		origRecord = getDataviewSynchronizer().getCurrentRecord();

		// Position caching is off only for this full fetch and is turned back on after the main
		// cursor closes.
		getTaskViews().getViewMain().setIgnorePositionCache(true);
		
		GatewayResult result = getTaskViews().openCursors(getReverse(), new DbPos(true));//open cursors to fetch records
		try {
		if (result.getSuccess()){
			while(true){ //iterate over all records and invoke OnRecordFetchEvent for every computed record
				IRecord record = getBasicRecord();
				if (record == null) {
					break;
				}
				
				if (getRecordComputer().compute(record, true, false, false).getSuccess()){
					OnRecordFetchEvent.invoke((Record)record);			
					// Each computed record goes to the delegate and is then removed, so fetched
					// records do not stay in the dataview. Records that fail to compute are
					// neither passed on nor removed.
					getDataviewSynchronizer().removeRecord(record);
				}
			}
		}
		
		} finally {
		getTaskViews().closeMainCursor();
		getTaskViews().getViewMain().setIgnorePositionCache(false);
		
		// Restores the record that was current before the fetch and reloads the field values from
		// it.
		if (origRecord != null){
			getDataviewSynchronizer().setCurrentRecord(origRecord != null ? origRecord.getId() : Integer.MIN_VALUE);
			getTask().DataView().takeFldValsFromCurrRec();
		}
		getTask().DataView().setEmptyDataview(origEmptyDataview);		
		
		}
		return result;
	}
}
