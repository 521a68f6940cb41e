package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.UpdateDataViewToDataSourceEventCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.RecordForDataViewToDataSource;
import com.torrazo.richclient.local.data.TaskTransactionManager;
import com.torrazo.richclient.local.data.cursor.MainCursorBuilder;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalUpdateRemoteDataViewToDataSourceCommand extends LocalDataViewCommandBase

{
	private UpdateDataViewToDataSourceEventCommand updateDataViewToDataSourceCommand;
	private ArrayList<DBField> destinationColumnList;
	private ArrayList<FieldDef> sourceVarList;
	private HashMap<String, Integer> destinationToSourceFieldIndexMapping;
	private Task task;
	private DBKey uniqueKey;
	private DataSourceDefinition destinationDataSourceDefinition;
	
	public LocalUpdateRemoteDataViewToDataSourceCommand(UpdateDataViewToDataSourceEventCommand updateDataViewToDataSourceCommand){
		super(updateDataViewToDataSourceCommand);
		this.updateDataViewToDataSourceCommand = updateDataViewToDataSourceCommand;
		destinationColumnList = updateDataViewToDataSourceCommand.getDestinationDataSourceFieldsList();
		sourceVarList = updateDataViewToDataSourceCommand.getSourceVarList(); 
		destinationToSourceFieldIndexMapping = new HashMap<String, Integer>();
		this.task = (Task)(MGDataCollection.getInstance().GetTaskByID(updateDataViewToDataSourceCommand.getTaskTag()));
		// The destination definition is looked up by the task's ctl index and the destination data
		// source number.
		destinationDataSourceDefinition = ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager().
				getDataSourceDefinition(task.getCtlIdx(),updateDataViewToDataSourceCommand.getDestDataSource());
	}
	

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResultBase result = new ReturnResult();

		// The mapping must exist before any record is read, because buildRanges and
		// buildCurrentValues look up the source indexes.
		prepareDestinationToSourceFieldIndexMapping(sourceVarList);
		result = updateDataViewToDataSource();
		if (! result.getSuccess())
		{
			final String error = "DataViewToDataSource - Failed to update destination data source.";
			Logger.getInstance().writeExceptionToLog(error);
			// A line break is added first only when earlier error text exists, so consecutive
			// errors stay on separate lines.
			if(!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()))
			{
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n");
			}
			ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error);
		}
		
		return result;		
	}


	/**
	 * Open the destination data source
	 * @return 
	 * @throws Exception 
	 */
	private ReturnResultBase updateDataViewToDataSource() throws Exception 
	{		
		GatewayResult result;
		boolean transactionOpened = false; 
		
		String dataSourceName = ClientManager.getInstance().getEnvParamsTable().translate(updateDataViewToDataSourceCommand.getDestDataSourceName());
		// The name is translated through the environment parameters. It falls back to the
		// definition's name when the translation is null or empty.
		if (dataSourceName == null || DotNetToJavaStringHelper.isNullOrEmpty(dataSourceName))
		{
			dataSourceName =  destinationDataSourceDefinition.getName();
		}
		 //Check if the file exists
		result = GatewayCommandsFactory.createFileExistCommand(dataSourceName,destinationDataSourceDefinition,
				ClientManager.getInstance().getLocalManager()).execute();
		//Determine the operational mode
		final boolean insertMode = !result.getSuccess();
		
		//If in update mode, we search and update the current record of the destination data source 
		if(!insertMode) 
		{
			uniqueKey = getUniqueKey();
			
			//A unique index must be defined in the destination data source to handle the update mode
			if(uniqueKey == null) 
			{
				String error = "DataViewToDataSource - When using the DataViewtoDataSource function, a unique index must be defined in the destination data source .";
				Logger.getInstance().writeExceptionToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			}
			
			//All the segments of the unique index must be selected
			if (! checkDestinationColumnListContainUniqueKeyColumns())
			{
				String error  = "DataViewToDataSource - When using the DataViewtoDataSource function, all the segments of the unique index must be selected."; 
				Logger.getInstance().writeExceptionToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			}	
		}
		
		//Open the destination data source
        result = GatewayCommandsFactory.createFileOpenCommand(dataSourceName, destinationDataSourceDefinition ,
        		Enums.Access.WRITE, ClientManager.getInstance().getLocalManager()).execute();
        if(result.getSuccess())
        {
        	//Create the cursor to work on the destination data source
        	MainCursorBuilder cursorBuilder = new MainCursorBuilder(null);
        	RuntimeCursor destinationRuntimeCursor = cursorBuilder.build(destinationDataSourceDefinition, Enums.Access.WRITE);
        	destinationRuntimeCursor.getCursorDefinition().setStartPosition(new DbPos( true ));
    		destinationRuntimeCursor.getCursorDefinition().setCurrentPosition(new DbPos( true ));
    		//Prepare the cursor
    		result = GatewayCommandsFactory.createCursorPrepareCommand(destinationRuntimeCursor,ClientManager.getInstance().getLocalManager()).execute();
    		if(result.getSuccess())
    		{		
    			//Open a transaction if no transaction has already been opened
    			if(TaskTransactionManager.LocalOpenedTransactionsCount == 0)
    			{
    				result = GatewayCommandsFactory.createGatewayCommandOpenTransaction(ClientManager.getInstance().getLocalManager()).execute();
    				transactionOpened = true;
    			}
    				
    			if(result.getSuccess())
    			{
    				RecordForDataViewToDataSource record;
    				setDataToRuntimeParser();
    				//Get the record
    				record = getRecord();
    				//Handle the record and while there is a record
    				while(record != null)
    				{	
    					//Prepare the data values
    					buildCurrentValues(destinationRuntimeCursor, record);	
    					//Add the new record
    					result = GatewayCommandsFactory.createCursorInsertCommand(destinationRuntimeCursor,
    							ClientManager.getInstance().getLocalManager(), true).execute();
    					
    					//The insert failed
    					if(!result.getSuccess())
    					{			
    						//Failed because of a different problem than "duplicate alternate key" : the error is retrieved and the operation is stopped
    						if(result.getErrorCode() != GatewayErrorCode.DUPLICATE_KEY)
    						{			
    							final String error = result.getErrorDescription();
    							if(!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()))
    							{
    								ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n");
    							}
    							ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error);	
    							// Any failure other than a duplicate key stops the loop, and the
    							// failed result makes the transaction below abort.
    							break;
    						}
    						
    						//In insert mode : the record won't be updated and the error is retrieved (the operation is not stopped)
    						if(insertMode)
    						{
    							final String error = result.getErrorDescription();
    							if(!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()))
    							{
    								ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n");
    							}
    							ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error);
    							// In insert mode a duplicate row is skipped: its error is logged,
    							// the next record is processed and the copy does not fail for it.
    							result = new GatewayResult();
    							record = getRecord();
    							continue;
    						}
    						
    						//In update mode : we change the cursor value of the unique index to search the record that will be updated and prepare the ranges
    						buildRanges(record, destinationRuntimeCursor);
     		
    						//Open a cursor
    						result = GatewayCommandsFactory.createCursorOpenCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager(), true).execute();
    					
    						if(result.getSuccess())
    						{
    							//Fetch the record from the cursor
    							result = GatewayCommandsFactory.createCursorFetchCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
    						
    							//Prepare the data values
    							buildCurrentValues(destinationRuntimeCursor, record);
    					
    							//Update the record 
    							if(result.getSuccess())
    							{
    								result = GatewayCommandsFactory.createGatewayCommandCursorUpdateRecord(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager(), true).execute();
    							}
    							//Retrieves the error if the fetch failed
    							else
    							{
    								final String error = result.getErrorDescription();
	    							if(!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()))
	    							{
	    								ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n");
	    							}
	    							ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error);		
    							}
    					
    							//Close the cursor
    							GatewayCommandsFactory.createCursorCloseCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
    						}
    						//Retrieves the error if the cursor opening failed
    						else
    						{
    							final String error = result.getErrorDescription();
    							if(!DotNetToJavaStringHelper.isNullOrEmpty(ClientManager.getInstance().getErrorToBeWrittenInServerLog()))
    							{
    								ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + "\r\n");
    							}
    							ClientManager.getInstance().setErrorToBeWrittenInServerLog(ClientManager.getInstance().getErrorToBeWrittenInServerLog() + error);	
    						}
    					
    					}	
    					//Get the record
						record = getRecord();
    		
    				}
    					
    				//If a transaction has been open 
    				if(transactionOpened)
    				{
    					//The command is a commit or an abort transaction depending on the operation result
    					GatewayCommandCloseTransaction closeTransactionCommand = GatewayCommandsFactory.createGatewayCommandCloseTransaction(ClientManager.getInstance().getLocalManager());
    					// Commit or abort depends on the last result: a failed insert (not a duplicate) stops the loop; in update
    					// mode a failed open, fetch or update goes on to the next record, whose result counts instead.
    					if(result.getSuccess())
    						closeTransactionCommand.setTransactionModes(TransactionModes.COMMIT);
    					else
    						closeTransactionCommand.setTransactionModes(TransactionModes.ABORT);
    					//Execute the command to release the resource
						closeTransactionCommand.execute();
    				}
    					
    				//Release the cursor 
    				GatewayCommandsFactory.createCursorReleaseCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
    				//Close the destination data source
    				GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
    					
    			}
    			else
    			{
    				final String error = result.getErrorDescription();
    				//Release the cursor 
    				GatewayCommandsFactory.createCursorReleaseCommand(destinationRuntimeCursor, ClientManager.getInstance().getLocalManager()).execute();
    				//Close the destination data source
    				GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
    				// Here the error replaces any server-log text instead of being appended.
    				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);	
    			}
    		}
    		else
    		{
    			final String error = result.getErrorDescription();
    			//Close the destination data source
    			GatewayCommandsFactory.createFileCloseCommand(destinationDataSourceDefinition, ClientManager.getInstance().getLocalManager()).execute();
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);	
    		}
    			
        }
        else
        {
        	final String error = result.getErrorDescription();
         	ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);	
        }
			
		return result;
	}

	/**
	 * Put in correspondence the index of a field in the destination data source and its index in the dataview 
	 * @param sourceVarList
	 */
	private void prepareDestinationToSourceFieldIndexMapping(ArrayList<FieldDef> sourceVarList) 
	{	
		FieldsTable fieldsTab = task.DataView().getFieldsTab();
		int sourceFieldIndex = 0; 
		for (DBField dbfield : destinationColumnList)//Run through the list of destination data source's fields
		{			
			// sourceVarList is matched to destinationColumnList by position. It needs at least as
			// many entries, or get throws. The first dataview field with the same variable name
			// wins. Columns with no match get no mapping.
			FieldDef field = sourceVarList.get(sourceFieldIndex++);	
			for(int fieldIndex = 0 ; fieldIndex < fieldsTab.getSize() ; fieldIndex++ )//Run through the list of dataview's fields
			{
				if(field.getVarName().equals(fieldsTab.getField(fieldIndex).getVarName()))
				{
					destinationToSourceFieldIndexMapping.put(dbfield.getName(), fieldIndex);
					break;
				}
			}
		}
	}

	/**
	 * Put the dataview content in sent from server in the input of the runtime parser
	 */
	private void setDataToRuntimeParser()
	{
		ClientManager.getInstance().getParser().setXMLdata(updateDataViewToDataSourceCommand.getDataViewContent());
		// Moves the parser just past the first "dataview>". For example, if "<dataview>" starts at
		// 0, "dataview" is found at 1 and the index is 1 + 8 + 1 = 10.
		int index = ((ClientManager.getInstance().getParser().getXMLdata()).indexOf("dataview")) + "dataview".length() + ">".length();
		ClientManager.getInstance().getParser().setCurrIndex(index);
	}
	
	/**
	 * Get the record from the dataview content 
	 * @throws Exception 
	 */
	private RecordForDataViewToDataSource getRecord() throws Exception 
	{
		RecordForDataViewToDataSource record =null;
		Task task = (Task) MGDataCollection.getInstance().GetTaskByID(updateDataViewToDataSourceCommand.getTaskTag());
		
		String foundTagName = ClientManager.getInstance().getParser().getNextTag();
		// Any tag other than "rec", or the end of the data, returns null, and this ends the
		// caller's record loop.
		if (foundTagName != null && foundTagName.equals("rec"))
		{
			record = new RecordForDataViewToDataSource(task.DataView(), destinationColumnList);
			// Record values arrive in base64 in the dataview content.
			record._valueInBase64 = true;
			record.fillData();
					
		}			
		return record;
	}

	/**
	 * Check that every segment of the unique key is in the destination columns list
	 * @return
	 */
	private boolean checkDestinationColumnListContainUniqueKeyColumns() 
	{
		// Starts false, so a null key or a key with no segments counts as not covered. The loop
		// stops at the first segment that has no destination column.
		boolean segmentFound = false;
		if (uniqueKey != null)
		{	
			for (DBSegment segment : uniqueKey.Segments)
			{
				segmentFound = false;
				for (DBField dbField : destinationColumnList)
				{
					if (dbField.getName().equals(segment.getField().getName()))
					{
						segmentFound = true;
						break;
					}
				}	
				if (!segmentFound)
					break;
			}
		}

		return segmentFound;
	}

	/**
	 * Build the ranges for the current record
	 * @param record
	 * @param runtimeCursor
	 */
	private void buildRanges(RecordForDataViewToDataSource record, RuntimeCursor runtimeCursor) 
	{
		int recordFieldIndex = 0;
		RefObject<Integer> refRecordFieldIndex = new RefObject<Integer>(recordFieldIndex);
		
		if (uniqueKey != null)
		{
			// Ranges are replaced for each record, so ranges from the previous record never
			// remain.
			runtimeCursor.getRuntimeCursorData().setRanges(new ArrayList<RangeData>()); 
			for (DBSegment segment : uniqueKey.Segments)
			{	
				for (int fldIndex = 0; fldIndex < destinationColumnList.size(); fldIndex++)
				{
					DBField dbField = destinationColumnList.get(fldIndex);	
					// Each unique-key segment gets a range whose min and max are the same record
					// value. This gives an exact match, so the cursor open finds only the row to
					// update.
					if (dbField.equals(segment.getField()))
					{
						RangeData rngData = new RangeData(); 
						rngData.setFieldIndex(dbField.getIndexInRecord());
						rngData.getMax().setType(RangeType.RANGE_PARAM);
						rngData.getMax().setDiscard(false);
						rngData.getMin().setType(RangeType.RANGE_PARAM);
						rngData.getMin().setDiscard(false);
						FieldValue fieldValue = new FieldValue();
						tryGetValue(dbField.getName(), refRecordFieldIndex);
						recordFieldIndex = refRecordFieldIndex.argvalue;
						fieldValue.setValue(record.getFieldVal(recordFieldIndex));
						rngData.getMax().setValue(fieldValue);
						rngData.getMin().setValue(fieldValue);
						runtimeCursor.getRuntimeCursorData().getRanges().add(rngData);
						break;
					}
				}
			}
		}
	}

	/**
	 * Build the current value
	 * @param runtimeCursor
	 * @param record
	 */
	private void buildCurrentValues(RuntimeCursor runtimeCursor, RecordForDataViewToDataSource record) 
	{	
		
		//Run through the list of the data source's fields
		for(int j = 0 ; j < destinationDataSourceDefinition.Fields.size() ; j++)
		{	
			DBField dbfield = destinationDataSourceDefinition.Fields.get(j);
			boolean fieldExist = false;
			
			//Check if the field is in the destination columns list
			for (DBField destinationDbField : destinationColumnList) 
			{
				if (dbfield.getName().equals(destinationDbField.getName()))
				{
					fieldExist = true;
					break;
				}
			}
			
			//If the field is in the destination columns list, the flag is set to "true" and its value is retrieve from the record
			if(fieldExist)
			{
				// Only columns in the destination list are marked as updated and take a value from
				// the record.
				runtimeCursor.getCursorDefinition().getIsFieldUpdated().set(j, true);
				int recordFieldIndex = 0;
				RefObject<Integer> refRecordFieldIndex = new RefObject<Integer>(recordFieldIndex);
				tryGetValue(dbfield.getName(), refRecordFieldIndex);
				recordFieldIndex = refRecordFieldIndex.argvalue;
				runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(record.isNull(recordFieldIndex));	
				if (record.isNull(recordFieldIndex)) 
				{
					// A null value for a column that does not allow null is stored as that
					// column's default value.
					if (!dbfield.isAllowNull()) 
					{
						runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(false); 
						runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setValue(dbfield.getDefaultValue()); 
					}
				}
				else 
				{
					runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setValue(record.getFieldVal(recordFieldIndex));
				}
			}
			else
			{
				//If the field is not in the destination columns list, the null flag is set to "true"
				runtimeCursor.getCursorDefinition().getIsFieldUpdated().set(j, false);
				// Columns outside the destination list are marked not updated and set to null.
				runtimeCursor.getRuntimeCursorData().getCurrentValues().get(j).setIsNull(true);	
			}	
		}
	}

	/**
	 * Check if the map contains the corresponding source field and if it has been correctly added
	 * @param destinataionValue
	 * @param refSourceFieldIndex
	 * @return
	 */
	public final boolean tryGetValue(String destinataionValue, RefObject<Integer> refSourceFieldIndex)
	{
		// True only when the destination name is mapped. The mapped dataview index is then written
		// to refSourceFieldIndex. When the name is unmapped, false is returned and the reference
		// keeps its old value, so callers read index 0.
		return destinationToSourceFieldIndexMapping.containsKey(destinataionValue)? (refSourceFieldIndex.argvalue = destinationToSourceFieldIndexMapping.get(destinataionValue))== refSourceFieldIndex.argvalue: false;
	}
	
	/**
	 * Search which key of the destination data source is the unique key
	 * @return
	 */
	private DBKey getUniqueKey()
	{
		DBKey uniqueKey = null;
		
		if (destinationDataSourceDefinition != null)
		{
			//If no position key, search the unique key in the keys list
			if(destinationDataSourceDefinition.getPositionIsn() <= 0)
			{
				for (DBKey key : destinationDataSourceDefinition.Keys)
				{
					if(key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK))
					{
						uniqueKey = key;
					}
				}
			}
			//If position key, this is the unique key 
			else
				uniqueKey = destinationDataSourceDefinition.getPositionKey();
		}
		
		return uniqueKey;
	}
}
