package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.cursor.MainCursorBuilder;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.view.boundaries.FieldBoundaries;
import com.torrazo.richclient.local.data.view.boundaries.ViewBoundaries;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.IRangeDataBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

import java.util.ArrayList;

/**
 * A view that reads a data source of the task through its own cursor: the data source is opened,
 * the cursor prepared, then opened (with ranges, from a start position) and fetched record by
 * record; the fetched values go into the fields of the view in a record.
 */
public class RuntimeReadOnlyView extends RuntimeViewBase {
	protected final DataSourceViewDefinition definition;
	protected final Task task;
	protected final ViewBoundaries viewBoundaries = new ViewBoundaries(this);
	private final Enums.Access access;
	protected RuntimeCursor cursor;
	private boolean dataSourceOpen;

	public RuntimeReadOnlyView(DataSourceViewDefinition definition, Enums.Access access, Task task) {
		this.definition = definition;
		this.access = access;
		this.task = task;
	}

	protected LocalManager getLocalManager() {
		return ClientManager.getInstance().getLocalManager();
	}

	public IDataSourceViewDefinition getDataSourceViewDefinition() {
		return definition;
	}

	protected DataSourceDefinition getDataSourceDefinition() {
		return definition.getDataSourceDefinition();
	}

	/**
	 * The key the cursor reads in the order of.
	 */
	public DBKey getKey() {
		return definition.getKey();
	}

	public ViewBoundaries getViewBoundaries() {
		return viewBoundaries;
	}

	@Override
	public void mapFieldDefinition(IFieldView field, int indexInRecord) {
		super.mapFieldDefinition(field, indexInRecord);
		int column = definition.getColumn(indexInRecord);
		FieldBoundaries boundaries = new FieldBoundaries();
		boundaries.setDBField(getDataSourceDefinition().Fields.get(column));
		boundaries.setIndexInView(column);
		boundaries.setRange(field.getRange());
		boundaries.setLocate(field.getLocate());
		boundaries.setIsLink(field.getIsLink());
		boundaries.setStorageAttribute(field.getStorageAttribute());
		viewBoundaries.add(boundaries);
	}

	/**
	 * @return the index in the cursor of the field of the record's index, -1 if the view lacks it
	 */
	public int getFieldIndexInViewByIndexInRecord(int indexInRecord) {
		return definition.getColumn(indexInRecord);
	}

	public IRangeDataBuilder getRangeBuilder() {
		return viewBoundaries::computeBoundariesData;
	}

	/**
	 * Opens the data source (once).
	 */
	public GatewayResult openDataSource() throws Exception {
		GatewayResult result = new GatewayResult();
		if (!dataSourceOpen) {
			result = GatewayCommandsFactory.createFileOpenCommand(getDataSourceDefinition().getName(),
					getDataSourceDefinition(), access, getLocalManager()).execute();
			dataSourceOpen = result.getSuccess();
		}
		return result;
	}

	public void closeDataSource() {
		if (dataSourceOpen) {
			dataSourceOpen = false;
			try {
				GatewayCommandsFactory.createFileCloseCommand(getDataSourceDefinition(), getLocalManager()).execute();
			} catch (Exception e) {
				Logger.getInstance().writeExceptionToLog(e);
			}
		}
	}

	public void buildCursor() {
		cursor = new MainCursorBuilder(this).build(getDataSourceDefinition(), access);
	}

	/**
	 * Prepares the cursor in the gateway, in the order of the view's key as it is now.
	 */
	public GatewayResult prepare() throws Exception {
		if (cursor == null)
			buildCursor();
		cursor.getCursorDefinition().Key = getKey();
		return GatewayCommandsFactory.createCursorPrepareCommand(cursor, getLocalManager()).execute();
	}

	public void releaseCursor() throws Exception {
		release(cursor);
	}

	/**
	 * Releases the cursor in the gateway if it is prepared there.
	 */
	protected void release(RuntimeCursor runtimeCursor) throws Exception {
		if (runtimeCursor != null && getLocalManager().getGatewayAdapter().getCursor(runtimeCursor) != null)
			GatewayCommandsFactory.createCursorReleaseCommand(runtimeCursor, getLocalManager()).execute();
	}

	/**
	 * Opens the cursor with the ranges; it reads from the start position (zero: from the first
	 * record), backwards when reverse.
	 */
	public GatewayResult openCursor(boolean reverse, DbPos startPosition, ArrayList<RangeData> ranges) throws Exception {
		CursorDefinition cursorDefinition = cursor.getCursorDefinition();
		if (reverse)
			cursorDefinition.setFlag(CursorProperties.DIR_REVERSED);
		else
			cursorDefinition.clearFlag(CursorProperties.DIR_REVERSED);
		cursorDefinition.setStartPosition(startPosition.Clone());
		cursor.getRuntimeCursorData().setRanges(ranges);
		return GatewayCommandsFactory.createCursorOpenCommand(cursor, getLocalManager(), false).execute();
	}

	public GatewayResult cursorFetch() throws Exception {
		return GatewayCommandsFactory.createCursorFetchCommand(cursor, getLocalManager()).execute();
	}

	public void closeCursor() throws Exception {
		GatewayCommandsFactory.createCursorCloseCommand(cursor, getLocalManager()).execute();
	}

	/**
	 * The position of the record fetched last.
	 */
	public DbPos getCurrentPosition() {
		return cursor.getCursorDefinition().getCurrentPosition();
	}

	/**
	 * @return the fetched value of the column
	 */
	public FieldValue getValue(int column) {
		return cursor.getRuntimeCursorData().getCurrentValues().get(column);
	}

	/**
	 * The fields of the view in the record take the values fetched last.
	 */
	public void copyValues(IRecord record) {
		for (int i = 0; i < fields.size(); i++) {
			int idx = indexesInRecord.get(i);
			FieldValue value = getValue(definition.getColumn(idx));
			if (value.getIsNull())
				((Record) record).setFieldVal(idx, getFieldDef(idx).getDefaultValue(), true);
			else
				((Record) record).setFieldVal(idx, String.valueOf(value.getValue()), false);
		}
	}

	/**
	 * The fields of the view in the record take their default values.
	 */
	public void clearRecord(IRecord record) {
		for (int idx : indexesInRecord)
			((Record) record).setFieldVal(idx, getFieldDef(idx).getDefaultValue(), getFieldDef(idx).isNullDefault());
	}

	protected FieldDef getFieldDef(int idx) {
		return task.DataView().getFieldsTab().getField(idx);
	}
}
