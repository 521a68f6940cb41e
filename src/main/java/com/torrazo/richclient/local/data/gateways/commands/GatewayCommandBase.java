/*
 * Base of the local gateway commands. The factory fills the shared fields (a data source and file
 * name, or a runtime cursor and its value format) and the local manager, and execute then reaches
 * the gateway through the manager's GatewayAdapter. Cursor commands look up their gateway cursor
 * in the adapter by runtime cursor. Values and range boundaries go to the gateway form through
 * convertToGateway and convertRangesToGateway, and come back through convertToRuntime, each field
 * converted by the StorageBase of its DBField.
 */
package com.torrazo.richclient.local.data.gateways.commands;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayAdapter;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.storage.IConvertMgValueToGateway;
import com.torrazo.richclient.local.data.gateways.storage.StorageBase;
import com.torrazo.richclient.local.data.gatewaytypes.BoundaryValue;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

import java.util.ArrayList;

/**
 * A command to the local gateway, made by GatewayCommandsFactory, on a data source or on a
 * runtime cursor. Converts values between runtime form and gateway form on the way.
 */
public abstract class GatewayCommandBase {
	/**
	 * Gives the gateway adapter and the database definitions, so it must be set before execute.
	 */
	protected LocalManager localManager;
	/**
	 * Set for cursor commands; when it is set, its definition decides the data source in place of
	 * dataSourceDefinition.
	 */
	protected RuntimeCursor runtimeCursor;
	protected DataSourceDefinition dataSourceDefinition;
	protected String fileName;
	/**
	 * Read by file open: WRITE opens the table with a write share, and anything else opens it with
	 * a read share.
	 */
	protected Enums.Access access;
	/** true: runtime values are record strings; false: Mg values (NUM_TYPE...). */
	protected boolean valueInRecordFormat = true;

	public abstract GatewayResult execute() throws Exception;

	/** Traces the command. */
	public void record() {
		Logger.getInstance().writeDevToLog("Gateway command %1$s", getClass().getSimpleName());
	}

	/** Fails (READ_ONLY) unless the runtime cursor has the flag; UPDATE is the flag checked. */
	public GatewayResult checkIsFlagSet(CursorProperties flag) {
		GatewayResult result = new GatewayResult();
		// Example: a cursor built by MainCursorBuilder without WRITE access lacks UPDATE, so
		// checking UPDATE gives READ_ONLY and getSuccess returns false.
		if (!runtimeCursor.getCursorDefinition().isFlagSet(flag))
			result.setErrorCode(GatewayErrorCode.READ_ONLY);
		return result;
	}

	/** Copies the runtime cursor's current values to the gateway cursor, in gateway form. */
	public void convertToGateway(GatewayAdapterCursor gatewayAdapterCursor) throws Exception {
		ArrayList<FieldValue> values = runtimeCursor.getRuntimeCursorData().getCurrentValues();
		// Values are matched to gateway fields by index, so the runtime values and the gateway
		// cursor's fields must be in the same order, and the gateway record needs at least as many
		// entries.
		for (int i = 0; i < values.size(); i++)
			copyValue(values.get(i), gatewayAdapterCursor.getCurrentRecord().get(i),
					gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(i));
	}

	/** Gives the gateway cursor the runtime cursor's ranges, in gateway form. */
	protected void convertRangesToGateway(GatewayAdapterCursor gatewayAdapterCursor) throws Exception {
		// Cleared first so that ranges from an earlier open of the same gateway cursor are not
		// kept.
		gatewayAdapterCursor.getRanges().clear();
		for (RangeData range : runtimeCursor.getRuntimeCursorData().getRanges()) {
			DBField fld = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(range.getFieldIndex());
			RangeData gatewayRange = new RangeData();
			gatewayRange.setFieldIndex(range.getFieldIndex());
			gatewayRange.setDatetimeRangeIdx(range.getDatetimeRangeIdx());
			gatewayRange.setMin(convertBoundary(range.getMin(), fld));
			gatewayRange.setMax(convertBoundary(range.getMax(), fld));
			gatewayAdapterCursor.getRanges().add(gatewayRange);
		}
	}

	private BoundaryValue convertBoundary(BoundaryValue boundary, DBField fld) throws Exception {
		BoundaryValue gatewayBoundary = new BoundaryValue();
		gatewayBoundary.setType(boundary.getType());
		gatewayBoundary.setDiscard(boundary.isDiscard());
		copyValue(boundary.getValue(), gatewayBoundary.getValue(), fld);
		return gatewayBoundary;
	}

	/**
	 * Conversion of one value. Nulls, and values whose field has no storage, pass unchanged. A
	 * storage that converts Mg values is used when the runtime values are not record strings.
	 * Otherwise the value's string goes through convertRuntimeFieldToGateway.
	 */
	private void copyValue(FieldValue from, FieldValue to, DBField fld) throws Exception {
		Object value = from.getValue();
		StorageBase storage = StorageBase.forField(fld);
		to.setIsNull(from.getIsNull());
		// The null flag wins over the value: a null-flagged field gets a null value even when the
		// runtime held one.
		if (from.getIsNull() || value == null || storage == null)
			to.setValue(from.getIsNull() ? null : value);
		else if (storage instanceof IConvertMgValueToGateway && !valueInRecordFormat)
			to.setValue(((IConvertMgValueToGateway) storage).convertMgValueToGateway(fld, value));
		else
			to.setValue(storage.convertRuntimeFieldToGateway(fld, value.toString()));
	}

	/** Copies the gateway cursor's record to the runtime cursor's current values, in runtime form. */
	protected void convertToRuntime(GatewayAdapterCursor gatewayAdapterCursor) {
		ArrayList<FieldValue> values = runtimeCursor.getRuntimeCursorData().getCurrentValues();
		for (int i = 0; i < values.size(); i++) {
			DBField fld = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(i);
			StorageBase storage = StorageBase.forField(fld);
			// The null flag comes from the gateway record, and a null field gets a null runtime
			// value without any conversion.
			boolean isNull = gatewayAdapterCursor.getCurrentRecord().isNull(i);
			Object value = gatewayAdapterCursor.getCurrentRecord().getValue(i);
			values.get(i).setIsNull(isNull);
			values.get(i).setValue(isNull ? null : storage == null ? value : storage.convertGatewayToRuntimeField(fld, value));
		}
	}

	/** On failure, takes the description from the gateway's last error (and clears it). */
	public void setErrorDetails(GatewayResult result) {
		if (!result.getSuccess()) {
			// These defaults hold when there is no database definition: the text stays null, so
			// the description falls back to the error code's toString.
			RefObject<Integer> dbmsCode = new RefObject<Integer>(0);
			RefObject<String> text = new RefObject<String>(null);
			DatabaseDefinition databaseDefinition = getDatabaseDefinition();
			if (databaseDefinition != null)
				getGatewayAdapter().getGateway().lastError(databaseDefinition, true, dbmsCode, text);
			result.setErrorDescription(DotNetToJavaStringHelper.isNullOrEmpty(text.argvalue)
					? result.getErrorCode().toString() : text.argvalue);
		}
	}

	public GatewayAdapter getGatewayAdapter() {
		return localManager.getGatewayAdapter();
	}

	public RuntimeCursor getRuntimeCursor() {
		return runtimeCursor;
	}

	public DataSourceDefinition getDataSourceDefinition() {
		// A cursor command takes the data source from its cursor's definition; a file command
		// takes the one the factory set.
		return runtimeCursor != null ? runtimeCursor.getCursorDefinition().DataSourceDefinition : dataSourceDefinition;
	}

	/** The database of the data source, or null. */
	protected DatabaseDefinition getDatabaseDefinition() {
		// Looks up the database by the data source's database name in the application definitions.
		// When there is neither a cursor nor a data source, as in the transaction commands, the
		// result is null.
		DataSourceDefinition definition = getDataSourceDefinition();
		return definition == null ? null
				: localManager.getApplicationDefinitions().getDatabaseDefinitions().get(definition.getDBaseName());
	}

	public void setLocalManager(LocalManager localManager) {
		this.localManager = localManager;
	}
}
