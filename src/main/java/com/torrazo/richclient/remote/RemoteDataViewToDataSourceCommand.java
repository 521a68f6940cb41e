package com.torrazo.richclient.remote;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

/**
 * Copies selected variables of a task's data view into columns of a local data source. The
 * constructor resolves three things: the current task from the command's task tag, the context
 * task from the command's generation, and the destination definition from that context task's ctl
 * index and the destination data source number. execute then checks the source variable names and
 * the destination column names, pairs them in list order and checks the type of each pair. Last,
 * it fetches the dataview content for the chosen fields and sends an update command to the task's
 * local dataview manager.
 */
public class RemoteDataViewToDataSourceCommand extends RemoteDataViewCommandBase {
	private DataViewOutputCommand dataViewOutputCommand;
	Task currTask;
	Task ancestorTask;
	DataSourceDefinition destinationDataSourceDefinition;

	public RemoteDataViewToDataSourceCommand(DataViewOutputCommand dataViewOutputCommand) {
		super(dataViewOutputCommand);
		this.dataViewOutputCommand = dataViewOutputCommand;
		// Field lookups use ancestorTask, while the dataview content is later requested from
		// currTask together with the same generation.
		currTask = (Task) MGDataCollection.getInstance().GetTaskByID(dataViewOutputCommand.getTaskTag());
		try {
			ancestorTask = GuiExpressionEvaluator.getContextTask(currTask, dataViewOutputCommand.getGeneration());
		} catch (Exception e) {
			e.printStackTrace();
		}
		destinationDataSourceDefinition = ClientManager.getInstance().getLocalManager().getApplicationDefinitions()
				.getDataSourceDefinitionManager().getDataSourceDefinition(ancestorTask.getCtlIdx(),
						dataViewOutputCommand.getDestinationDataSourceNumber());
	}

	@Override
	public ReturnResultBase execute() throws Exception {
		ReturnResult result = new ReturnResult();
		String error;
		// A null definition means no local definition was found for the number. The data source id
		// lookup then separates an unknown data source from the case reported as both data sources
		// being on the server database, and each case logs its own message.
		if (destinationDataSourceDefinition == null) {
			//create an correct error for invalid datasource
			DataSourceId dataSourceId = ClientManager.getInstance().getDataSourceId(ancestorTask.getCtlIdx(),
					dataViewOutputCommand.getDestinationDataSourceNumber());
			if (dataSourceId == null) {
				error = "DataViewToDataSource - Invalid data source.";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
			} else {
				error = "DataViewToDataSource- The main data source and destination data source cannot both be on the server database";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
			}
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		} else if (areSourceColumnsValid() && areDestinationColumnsValid()) {
			ArrayList<FieldDef> sourceVarList = prepareSourceFieldList();
			// The destination list is capped at the number of source variables and extra
			// destination names are dropped. For example, three variables and four columns pair
			// the first three of each.
			ArrayList<DBField> destinationDataSourceFieldList = prepareDestinationFieldList(sourceVarList.size());
			if (!areTypesCompatible(sourceVarList, destinationDataSourceFieldList)) {
				error = "DataViewToDataSource - Source and destination types are incompatible.";
				Logger.getInstance().writeErrorToLog(error);
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
			} else {
				// Builds a comma-separated list of the destination fields' record indexes, passed
				// along with the content request. For example, fields at record indexes 2, 5 and 7
				// give "2,5,7".
				String listOfIndexesOfSelectedDestinationFields = "";
				boolean isFirstField = true;
				for (DBField dbField : destinationDataSourceFieldList) {
					// list of field indexes because of store operation in the server side
					if (isFirstField) {
						isFirstField = false;
					} else {
						listOfIndexesOfSelectedDestinationFields += ",";
					}
					listOfIndexesOfSelectedDestinationFields += dbField.getIndexInRecord();
				}
				String dataViewContent = ClientManager.getInstance().EventsManager()
						.getDataViewContent(currTask, dataViewOutputCommand.getGeneration(),
								dataViewOutputCommand.getTaskVarNames(), Enums.DataViewOutputType.CLIENT_FILE,
								dataViewOutputCommand.getDestinationDataSourceNumber(),
								listOfIndexesOfSelectedDestinationFields);

				// When the content is null or empty, no command is sent and result stays the
				// ReturnResult created at the start.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(dataViewContent)) {
					IClientCommand command = CommandFactory.createUpdateDataViewToDataSourceCommand(
							ancestorTask.getTaskTag(), dataViewOutputCommand.getTaskVarNames(),
							dataViewOutputCommand.getDestinationDataSourceNumber(),
							dataViewOutputCommand.getDestinationDataSourceName(),
							dataViewOutputCommand.getDestinationColumns(), dataViewContent, sourceVarList,
							destinationDataSourceFieldList);
					result = ((com.torrazo.richclient.tasks.Task) currTask).getDataviewManager()
							.getLocalDataviewManager().execute(command);
				}
			}
		} else {
			result = new ReturnResult(MsgInterface.STR_DATAVIEW_TO_DATASOURCE_OPERATION_FAILED);
		}

		return result;
	}

	/**
	 * validate, that source types and destination types are compatible
	 * 
	 * @param sourceVarList
	 * @param destinationColumnList
	 * @return
	 */
	private boolean areTypesCompatible(ArrayList<FieldDef> sourceVarList, ArrayList<DBField> destinationColumnList) {
		// Pairs are compared by position up to the destination count, which
		// prepareDestinationFieldList keeps no larger than the source count. An empty destination
		// list leaves the result false.
		boolean isTypeCompatible = false;
		for (int fieldIndex = 0; fieldIndex < destinationColumnList.size(); fieldIndex++) {
			isTypeCompatible = StorageAttribute_Class.StorageAttributeCheck.isTypeCompatibile(sourceVarList.get(fieldIndex).getType(),
					StorageAttribute_Class.StorageAttribute.forValue(destinationColumnList.get(fieldIndex).getAttr()));
			if (!isTypeCompatible) {
				break;
			}
		}
		return isTypeCompatible;
	}

	/**
	 * validate, that destination columns exists in destination table
	 * 
	 * @return true, if is destination columns valid
	 */
	private boolean areDestinationColumnsValid() {
		boolean isValidColumn = false;
		// Names are split on commas with no trimming and compared case-sensitively with equals, so
		// "A, B" looks up " B". The first name with no matching field is logged and ends the check
		// with false.
		String[] fieldNamesList = dataViewOutputCommand.getDestinationColumns().split(",");
		for (String fieldName : fieldNamesList) {
			isValidColumn = false;
			for (DBField dbField : destinationDataSourceDefinition.Fields) {
				if (fieldName.equals(dbField.getName())) {
					isValidColumn = true;
					break;
				}
			}
			if (!isValidColumn) {
				String error =String
								.format("DataViewToDataSource - Illegal destination columns specified : %s", fieldName);
				Logger.getInstance().writeErrorToLog(error);											
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return isValidColumn;
			}
		}
		return isValidColumn;
	}

	/**
	 * validate, that source columns exists in source table
	 * 
	 * @return true, if is source columns valid
	 */
	private boolean areSourceColumnsValid() {
		boolean isValidColumn = false;
		// Variable names are looked up in the context task's fields table.
		String[] fieldNamesList = dataViewOutputCommand.getTaskVarNames().split(",");
		FieldsTable sourceFieldsTable = ancestorTask.DataView().getFieldsTab();
		// Matching uses equals on the untrimmed split names, and the first unmatched name is
		// logged and makes the check return false.
		for (String fieldName : fieldNamesList) {
			isValidColumn = false;
			for (int fldIndex = 0; fldIndex < sourceFieldsTable.getSize(); fldIndex++) {
				if (fieldName.equals(sourceFieldsTable.getField(fldIndex).getVarName())) {
					isValidColumn = true;
					break;
				}
			}
			if (!isValidColumn) {
				String error =String
						.format("DataViewToDataSource - Illegal source columns specified : %s", fieldName);
				Logger.getInstance().writeErrorToLog(error);											
				ClientManager.getInstance().setErrorToBeWrittenInServerLog(error);
				return isValidColumn;
			}
		}
		return isValidColumn;
	}

	/**
	 * prepare dbField list, that is used as part of packet, which is sent to the server
	 * 
	 * @param srcVarListCount
	 * @return
	 */
	private ArrayList<DBField> prepareDestinationFieldList(int srcVarListCount) {
		String[] fieldNamesList = dataViewOutputCommand.getDestinationColumns().split(",");
		int destinationColumnCount ;
		// Takes the smaller of the source variable count and the number of destination names.
		if (srcVarListCount >= fieldNamesList.length) {
			destinationColumnCount = fieldNamesList.length;
		} else {
			destinationColumnCount = srcVarListCount;
		}
		ArrayList<DBField> destinationFieldList = new ArrayList<DBField>();
		for (int fieldNameIndex = 0; fieldNameIndex < destinationColumnCount; fieldNameIndex++) {
			String fieldName = fieldNamesList[fieldNameIndex];
			// Each name maps to the first destination field with that exact name. A name with no
			// match adds nothing, and the earlier column validation rules that out.
			for (DBField dbField : destinationDataSourceDefinition.Fields) {
				if (dbField.getName().equals(fieldName)) {
					destinationFieldList.add(dbField);
					break;
				}
			}
		}
		return destinationFieldList;
	}

	/**
	 * prepare fielddef list, that is used as part of packet, which is sent to the server
	 * 
	 * @return
	 */
	private ArrayList<FieldDef> prepareSourceFieldList() {
		// The list keeps the order of the names in the command, so the i-th source field pairs
		// with the i-th destination field. A name listed twice is added twice, and each name maps
		// to the first field with that variable name.
		String[] fieldNamesList = dataViewOutputCommand.getTaskVarNames().split(",");
		ArrayList<FieldDef> sourceFieldList = new ArrayList<FieldDef>();
		for (String fieldName : fieldNamesList) {
			for (int fieldIndex = 0; fieldIndex < ancestorTask.DataView().getFieldsTab().getSize(); fieldIndex++) {
				FieldDef field = ancestorTask.DataView().getFieldsTab().getField(fieldIndex);
				if (field.getVarName().equals(fieldName)) {
					sourceFieldList.add(field);
					break;
				}
			}
		}
		return sourceFieldList;
	}

}
