package com.torrazo.richclient.local.data.view;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * The view of the task's main data source: its records are the task's records. It keeps their
 * positions in the position cache, writes their changes, and reads in the order of the user's or
 * the runtime's sort, within the user's ranges.
 */
public class RuntimeRealView extends RuntimeReadOnlyView {
	private final LocalDataviewManager dataviewManager;
	private boolean ignorePositionCache;
	private DBKey sortKey;
	private ArrayList<RangeData> userRanges = new ArrayList<RangeData>();
	private ArrayList<RangeData> userLocates = new ArrayList<RangeData>();
	private RuntimeCursor locateCursor, viewCursor;

	public RuntimeRealView(DataSourceViewDefinition definition, Task task) {
		super(definition, Enums.Access.WRITE, task);
		dataviewManager = task.getDataviewManager().getLocalDataviewManager();
	}

	@Override
	public DBKey getKey() {
		return sortKey != null ? sortKey : super.getKey();
	}

	/**
	 * @return the position of the record, null if it is not cached
	 */
	public DbPos getPosition(IRecord record) {
		RefObject<DbPos> position = new RefObject<DbPos>(null);
		dataviewManager.getPositionCache().tryGetValue(new PositionId(record.getId()), position);
		return position.argvalue;
	}

	/**
	 * While set, fetched records are not put in the position cache.
	 */
	public void setIgnorePositionCache(boolean ignorePositionCache) {
		this.ignorePositionCache = ignorePositionCache;
	}

	@Override
	public void copyValues(IRecord record) {
		super.copyValues(record);
		if (!ignorePositionCache)
			dataviewManager.getPositionCache().set(new PositionId(record.getId()), getCurrentPosition());
	}

	/**
	 * Opens the cursor with the fields' ranges and the user's ranges (RANGE), and the fields'
	 * locates and the user's locates (LOCATE).
	 */
	public GatewayResult openCursor(boolean reverse, DbPos startPosition, EnumSet<BoudariesFlags> flags)
			throws Exception {
		ArrayList<RangeData> ranges = getRangeBuilder().build(flags);
		if (flags.contains(BoudariesFlags.RANGE))
			ranges.addAll(userRanges);
		if (flags.contains(BoudariesFlags.LOCATE))
			ranges.addAll(userLocates);
		return openCursor(reverse, startPosition, ranges);
	}

	/**
	 * While in use, the view reads with a second cursor, kept for searching records: the gateway
	 * goes on with a cursor opened again at the position it read last, so the reads of the view's
	 * own cursor must not be mixed with searches.
	 */
	public void useLocateCursor(boolean use) throws Exception {
		if (use) {
			viewCursor = cursor;
			if (locateCursor == null) {
				cursor = null;
				prepare();
				locateCursor = cursor;
			}
			cursor = locateCursor;
		} else
			cursor = viewCursor;
	}

	@Override
	public void releaseCursor() throws Exception {
		super.releaseCursor();
		release(locateCursor);
		locateCursor = null;
	}

	/**
	 * @return the position of the first record within the ranges that comes after the record at
	 *         from (zero: from the first record), null if there is none
	 */
	public DbPos locate(ArrayList<RangeData> ranges, DbPos from) throws Exception {
		DbPos position = null;
		useLocateCursor(true);
		try {
			if (openCursor(false, from, ranges).getSuccess()) {
				GatewayResult result = cursorFetch();
				if (result.getSuccess() && !from.isZero() && from.equals(getCurrentPosition()))
					result = cursorFetch();
				if (result.getSuccess())
					position = getCurrentPosition().Clone();
				closeCursor();
			}
		} finally {
			useLocateCursor(false);
		}
		return position;
	}

	/**
	 * @return the position of the first record within the ranges and the locates that comes after
	 *         the record at from (zero: from the first record), null if there is none
	 */
	public DbPos computeLocatePosition(DbPos from) throws Exception {
		ArrayList<RangeData> ranges = getRangeBuilder().build(EnumSet.of(BoudariesFlags.RANGE, BoudariesFlags.LOCATE));
		ranges.addAll(userRanges);
		ranges.addAll(userLocates);
		return locate(ranges, from);
	}

	/**
	 * Writes the record's change to the data source: inserts a new record, updates a changed one,
	 * deletes a deleted one.
	 */
	public GatewayResult applyModifications(IRecord record) throws Exception {
		GatewayResult result = new GatewayResult();
		DbPos position = getPosition(record);
		if (record.getMode() == DataModificationTypes.INSERT) {
			setCurrentValues((Record) record);
			result = GatewayCommandsFactory.createCursorInsertCommand(cursor, getLocalManager(), true).execute();
			if (result.getSuccess())
				dataviewManager.getPositionCache().set(new PositionId(record.getId()), getCurrentPosition());
		} else if (record.getMode() != DataModificationTypes.NONE && position == null)
			result.setErrorCode(GatewayErrorCode.LOST_RECORD);
		else if (record.getMode() == DataModificationTypes.UPDATE) {
			cursor.getCursorDefinition().setCurrentPosition(position.Clone());
			setCurrentValues((Record) record);
			result = GatewayCommandsFactory.createGatewayCommandCursorUpdateRecord(cursor, getLocalManager(), true)
					.execute();
		} else if (record.getMode() == DataModificationTypes.DELETE) {
			cursor.getCursorDefinition().setCurrentPosition(position.Clone());
			result = GatewayCommandsFactory.createCursorDeleteCommand(cursor, getLocalManager()).execute();
			if (result.getSuccess())
				dataviewManager.getPositionCache().remove(new PositionId(record.getId()));
		}
		return result;
	}

	/**
	 * The columns of the view's fields take the record's values and are marked updated.
	 */
	private void setCurrentValues(Record record) {
		ArrayList<Boolean> updated = cursor.getCursorDefinition().getIsFieldUpdated();
		for (int i = 0; i < updated.size(); i++)
			updated.set(i, false);
		for (int idx : indexesInRecord) {
			int column = definition.getColumn(idx);
			FieldValue value = getValue(column);
			value.setValue(record.getFieldVal(idx));
			value.setIsNull(record.isNull(idx));
			updated.set(column, true);
		}
	}

	/**
	 * The view reads in the order of the sort's fields (those of the view); without a sort, in the
	 * order of its key.
	 * 
	 * @return whether a sort key was set
	 */
	public boolean applySort(SortCollection sortCollection) {
		DBKey key = new DBKey();
		for (int i = 0; sortCollection != null && i < sortCollection.getSize(); i++) {
			SortCollection.Sort sort = sortCollection.getSort(i);
			int column = definition.getColumn(sort.fldIdx);
			if (column >= 0) {
				DBSegment segment = new DBSegment();
				segment.setField(getDataSourceDefinition().Fields.get(column));
				segment.setMask(sort.ascending ? DBSegment.SegMasks.SEG_DIR_ASCENDING_MASK
						: DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK);
				key.Segments.add(segment);
			}
		}
		sortKey = key.Segments.isEmpty() ? null : key;
		return sortKey != null;
	}

	/**
	 * The cursor takes the user's ranges and locates as they are now.
	 */
	public void applyUserRangesAndLocates() {
		userRanges = new ArrayList<RangeData>(dataviewManager.getUserGatewayRanges());
		userLocates = new ArrayList<RangeData>(dataviewManager.getUserGatewayLocates());
	}

	/**
	 * @return the range of the cursor for a user's range (or locate) on a field of the view; null
	 *         for a field of no column of the view
	 */
	public RangeData buildRangeData(Task.UserRange userRange) {
		int idx = userRange.veeIdx() - 1;
		int column = definition.getColumn(idx);
		if (column < 0)
			return null;
		RangeData rangeData = new RangeData();
		rangeData.setFieldIndex(column);
		setBoundary(rangeData, true, userRange.min(), userRange.nullMin(), userRange.discardMin(), getFieldDef(idx));
		setBoundary(rangeData, false, userRange.max(), userRange.nullMax(), userRange.discardMax(), getFieldDef(idx));
		return rangeData;
	}

	/**
	 * The bound takes the form of the field's values as they are stored: a number, or a text padded
	 * to the field's size.
	 */
	private static void setBoundary(RangeData rangeData, boolean min, String value, boolean isNull, boolean discard,
			FieldDef field) {
		boolean numeric = StorageAttributeCheck.isTypeNumeric(field.getType());
		FieldValue fieldValue = (min ? rangeData.getMin() : rangeData.getMax()).getValue();
		// a discarded bound, or one with no value (neither a value nor NULL), limits nothing
		boolean noValue = !isNull && value == null;
		(min ? rangeData.getMin() : rangeData.getMax()).setType(discard || noValue ? RangeType.RANGE_NO_VAL : RangeType.RANGE_PARAM);
		fieldValue.setIsNull(isNull);
		if (!isNull && value != null)
			fieldValue.setValue(numeric ? new NUM_TYPE(value)
					: DisplayConvertor.stringValueToMgValue(value, field.getType(), ' ', field.getSize()));
	}
}
