package com.torrazo.richclient.local.application.DataSources.Converter;

import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertAlphaStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertBlobStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertBooleanStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertDateStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertNumericStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.ConvertTimeStrategy;
import com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies.IConvertValueStrategy;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Converts local data sources whose structure changed: the old table is kept as a backup, and its
 * records are copied into the table of the new structure, each value converted by the strategy of
 * its source attribute. commit drops the backups; rollBack puts the old tables back.
 */
public class DataSourceConverter {
	private static final String BACKUP_SUFFIX = "_OLD";

	private final EnumMap<StorageAttribute, IConvertValueStrategy> strategies = new EnumMap<StorageAttribute, IConvertValueStrategy>(
			StorageAttribute.class);
	private final LocalManager localManager;
	// each conversion: old definition, backup definition, new definition
	private final ArrayList<DataSourceDefinition[]> conversions = new ArrayList<DataSourceDefinition[]>();

	public DataSourceConverter(LocalManager localManager) {
		this.localManager = localManager;
		strategies.put(StorageAttribute.ALPHA, new ConvertAlphaStrategy());
		strategies.put(StorageAttribute.UNICODE, new ConvertAlphaStrategy());
		strategies.put(StorageAttribute.NUMERIC, new ConvertNumericStrategy());
		strategies.put(StorageAttribute.DATE, new ConvertDateStrategy());
		strategies.put(StorageAttribute.TIME, new ConvertTimeStrategy());
		strategies.put(StorageAttribute.BOOLEAN, new ConvertBooleanStrategy());
		strategies.put(StorageAttribute.BLOB, new ConvertBlobStrategy());
	}

	/**
	 * Converts a value of the source field into the destination field's type. A null value stays
	 * null where the destination allows it and becomes the destination's default otherwise, as
	 * does a value that the strategy leaves alone.
	 */
	private void convertValue(String dataSourceName, DBField sourceField, DBField destinationField,
			FieldValue sourceValue, FieldValue destinationValue) throws DataSourceConversionFailedException {
		destinationValue.setIsNull(sourceValue.getIsNull() && destinationField.isAllowNull());
		destinationValue.setValue(destinationValue.getIsNull() ? null : destinationField.getDefaultValue());
		if (sourceValue.getIsNull())
			return;
		IConvertValueStrategy strategy = strategies.get(StorageAttribute.forValue(sourceField.getAttr()));
		try {
			// an attribute without a strategy (no strategy object) fails here as well
			strategy.convert(sourceField, destinationField, sourceValue, destinationValue);
		} catch (Exception e) {
			Logger.getInstance().writeExceptionToLog(e);
			throw new DataSourceConversionFailedException(dataSourceName, String.format(
					"Field %1$s of data source %2$s cannot be converted to its new type.", sourceField.getName(),
					dataSourceName));
		}
	}

	/** Converts the table of oldDefinition, if there is one, into a table of newDefinition. */
	public void convert(DataSourceDefinition oldDefinition, DataSourceDefinition newDefinition) throws Exception {
		String name = newDefinition.getName();
		if (localManager.getGatewayAdapter().getGateway().filExist(oldDefinition, databaseOf(oldDefinition),
				oldDefinition.getName()) != GatewayErrorCode.ANY)
			return;
		DataSourceDefinition backup = (DataSourceDefinition) oldDefinition.Clone();
		backup.setName(oldDefinition.getName() + BACKUP_SUFFIX);
		for (DBKey key : backup.Keys) // its indexes leave their names to the new table's
			key.setKeyDBName(key.getKeyDBName() + BACKUP_SUFFIX);
		if (localManager.getGatewayAdapter().getGateway().fileRename(oldDefinition, backup,
				databaseOf(oldDefinition)) != GatewayErrorCode.ANY)
			throw new DataSourceConversionFailedException(name, "The old data could not be kept.");
		conversions.add(new DataSourceDefinition[] { oldDefinition, backup, newDefinition });
		// until commit or rollBack the tables no longer fit the kept sources (a session started meanwhile closes)
		ApplicationSourcesManager.getInstance().getSourcesSyncStatus().setTablesIncompatibleWithDataSources(true);

		RuntimeCursor source = new RuntimeCursor(new CursorDefinition(backup, backup.Fields));
		RuntimeCursor destination = new RuntimeCursor(new CursorDefinition(newDefinition, newDefinition.Fields));
		ArrayList<DataSourceDefinition> opened = new ArrayList<DataSourceDefinition>();
		try {
			boolean done = open(backup, Enums.Access.READ, opened) && open(newDefinition, Enums.Access.WRITE, opened)
					&& GatewayCommandsFactory.createCursorPrepareCommand(source, localManager).execute().getSuccess()
					&& GatewayCommandsFactory.createCursorPrepareCommand(destination, localManager).execute().getSuccess()
					&& GatewayCommandsFactory.createCursorOpenCommand(source, localManager, true).execute().getSuccess();
			while (done && GatewayCommandsFactory.createCursorFetchCommand(source, localManager).execute().getSuccess()) {
				copyRecord(name, source, destination);
				done = GatewayCommandsFactory.createCursorInsertCommand(destination, localManager, true).execute()
						.getSuccess();
			}
			if (!done)
				throw new DataSourceConversionFailedException(name, "The data could not be copied to the new structure.");
		} finally {
			for (RuntimeCursor cursor : new RuntimeCursor[] { source, destination })
				if (localManager.getGatewayAdapter().getCursor(cursor) != null)
					GatewayCommandsFactory.createCursorReleaseCommand(cursor, localManager).execute();
			for (DataSourceDefinition definition : opened)
				GatewayCommandsFactory.createFileCloseCommand(definition, localManager).execute();
		}
	}

	private boolean open(DataSourceDefinition definition, Enums.Access access, ArrayList<DataSourceDefinition> opened)
			throws Exception {
		boolean success = GatewayCommandsFactory.createFileOpenCommand(definition.getName(), definition, access,
				localManager).execute().getSuccess();
		if (success)
			opened.add(definition);
		return success;
	}

	// the fields of the new structure take the values of the old fields with the same isn
	private void copyRecord(String name, RuntimeCursor source, RuntimeCursor destination) throws Exception {
		CursorDefinition definition = destination.getCursorDefinition();
		for (int j = 0; j < definition.getFieldsDefinition().size(); j++) {
			DBField field = definition.getFieldsDefinition().get(j);
			FieldValue value = destination.getRuntimeCursorData().getCurrentValues().get(j);
			ArrayList<DBField> sourceFields = source.getCursorDefinition().getFieldsDefinition();
			int i = 0;
			while (i < sourceFields.size() && sourceFields.get(i).getIsn() != field.getIsn())
				i++;
			if (i < sourceFields.size())
				convertValue(name, sourceFields.get(i), field, source.getRuntimeCursorData().getCurrentValues().get(i),
						value);
			else { // a new field: null, or its default
				FieldValue none = new FieldValue();
				none.setIsNull(true);
				convertValue(name, field, field, none, value);
			}
			definition.getIsFieldUpdated().set(j, true);
		}
	}

	/** Keeps the converted tables and drops the backups of the old ones. */
	public void commit() throws Exception {
		for (DataSourceDefinition[] conversion : conversions)
			GatewayCommandsFactory.createFileDeleteCommand(conversion[1].getName(), conversion[1], localManager).execute();
		conversions.clear();
	}

	/** Drops the converted tables and puts the old ones back; tables that cannot be put back stay incompatible. */
	public void rollBack() throws Exception {
		boolean restored = true;
		for (int i = conversions.size() - 1; i >= 0; i--) {
			DataSourceDefinition[] conversion = conversions.get(i);
			GatewayCommandsFactory.createFileDeleteCommand(conversion[2].getName(), conversion[2], localManager).execute();
			restored &= localManager.getGatewayAdapter().getGateway().fileRename(conversion[1], conversion[0],
					databaseOf(conversion[0])) == GatewayErrorCode.ANY;
		}
		conversions.clear();
		ApplicationSourcesManager.getInstance().getSourcesSyncStatus().setTablesIncompatibleWithDataSources(!restored);
	}

	private DatabaseDefinition databaseOf(DataSourceDefinition definition) {
		return localManager.getApplicationDefinitions().getDatabaseDefinitions().get(definition.getDBaseName());
	}
}
