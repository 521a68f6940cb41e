package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.ITableManager;
import Controls.com.torrazo.TablePlacementManagerBase;
import Controls.com.torrazo.support.IBackground;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.editors.Editor;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;

import java.util.ArrayList;

/**
 * Manages a table: its columns, the logical controls of each row (created by CREATE_TABLE_ROW,
 * painted by the row views), the editor of the focused cell, row colours and selection.
 */
public class TableManager extends ContainerManager implements ITableManager, ITableManager.ColumnsManager {
	protected TableControl _tableControl;
	protected ControlsMap controlsMap = ControlsMap.getInstance();
	protected int _rowsInPage;
	/** number of records of the table */
	protected int _mgCount;
	protected GuiMgControl _mgControl;
	/** top row requested by the engine, and the last one applied (-1: apply the next one anyway) */
	protected int _guiTopIndex, _prevTopGuiIndex = -1;
	protected boolean _inResize;

	private final ArrayList<GuiMgControl> _children = new ArrayList<GuiMgControl>();
	private final ArrayList<LgColumn> _columns = new ArrayList<LgColumn>();
	private final TablePlacementManagerBase _placementManager;
	private int _rowHeight, _titleHeight, _prevWidth, _prevHeight;
	private int _selectionIndex = -1;
	private boolean _refreshPageNeeded, _resizable;
	private MgColor _highlightBgColor, _highlightFgColor, _alternateColor;
	private GuiEnums.RowHighLightType _rowHighlightingStyle = GuiEnums.RowHighLightType.HIGHLIGHT_NONE;
	private GuiEnums.ColorBy _colorBy = GuiEnums.ColorBy.TABLE;
	private GuiEnums.BottomPositionInterval _bottomPositionInterval = GuiEnums.BottomPositionInterval.None;
	private LogicalControl _editedLogicalControl, _lastFocusedLogicalControl;
	private View _editorControl, _prevEditorControl;

	/**
	 * children: the controls of the table (columns and the controls of the rows).
	 */
	public TableManager(TableControl table, GuiMgControl ctrl, ArrayList<GuiMgControl> children, int columnsWidthFromClient,
			int fullTableColsCount) {
		super(table);
		_tableControl = table;
		// the cell editors in the rows take the focus
		table.TableItems().setItemsCanFocus(true);
		_mgControl = ctrl;
		if (children != null)
			for (GuiMgControl child : children)
				if (!child.isColumnControl() && GuiUtilsBase.isOwnerDrawControl(child))
					_children.add(child);
		_placementManager = new TablePlacementManagerBase(fullTableColsCount) {
			@Override
			protected void SetTableControlBounds(TableControl tableControl, Rect bounds) {
				GuiUtilsBase.setBounds(tableControl, bounds, true);
			}
		};
	}

	public TableControl getTable() {
		return _tableControl;
	}

	public boolean RightToLeftLayout() {
		return _tableControl.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * A control of the row changed: the row is painted again.
	 */
	public void addRowToRefresh(int mgRow) {
		View row = rowView(mgRow);
		if (row != null)
			row.invalidate();
	}

	public int getMgTableTop() {
		return _titleHeight;
	}

	public ColumnsManager getColumnsManager() {
		return this;
	}

	public ILogicalColumn getLgColumnByMagicIdx(int mgColumn) {
		return getColumn(mgColumn);
	}

	public void executeTablePlacement(int prevWidth, int dx, Rect newRect) {
		_placementManager.executePlacement(_tableControl, getColumnsList(), prevWidth, dx, newRect, false, -1);
		moveColumns();
	}

	public LgColumn createColumn(GuiMgControl guiMgControl, int idx) {
		LgColumn column = new LgColumn(this, guiMgControl, idx);
		while (_columns.size() <= idx)
			_columns.add(null);
		_columns.set(idx, column);
		TextView title = new TextView(_tableControl.getContext());
		title.setTag(column);
		column._title = title;
		_tableControl.getHeader().addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
		return column;
	}

	public LgColumn getColumn(int mgColumn) {
		return mgColumn >= 0 && mgColumn < _columns.size() ? _columns.get(mgColumn) : null;
	}

	public ArrayList<ILogicalColumn> getColumnsList() {
		ArrayList<ILogicalColumn> columns = new ArrayList<ILogicalColumn>();
		for (LgColumn column : _columns)
			if (column != null)
				columns.add(column);
		return columns;
	}

	/**
	 * Lays the columns one after the other in their order, and sizes their titles.
	 */
	void moveColumns() {
		int x = 0;
		LinearLayout header = _tableControl.getHeader();
		for (int i = 0; i < header.getChildCount(); i++) {
			View title = header.getChildAt(i);
			LgColumn column = (LgColumn)title.getTag();
			column.setStartXPos(x);
			x += column.getWidth();
			title.getLayoutParams().width = column.getWidth();
			title.setVisibility(column.Visible() ? View.VISIBLE : View.GONE);
			if (column.Font() != null) {
				((TextView)title).setTypeface(column.Font().typeface());
				((TextView)title).setTextSize(TypedValue.COMPLEX_UNIT_PX, column.Font().TextSize());
			}
		}
		_tableControl.MoveColumns(0);
		_tableControl.recalcTableHeader();
	}

	/**
	 * order[i]: the column shown at position i.
	 */
	void reorderColumns(int[] order) {
		LinearLayout header = _tableControl.getHeader();
		ArrayList<View> titles = new ArrayList<View>();
		for (int i = 0; i < header.getChildCount(); i++)
			titles.add(header.getChildAt(i));
		header.removeAllViews();
		for (int mgColumn : order)
			for (View title : titles)
				if (((LgColumn)title.getTag()).getMgColumn() == mgColumn)
					header.addView(title);
		moveColumns();
	}

	/**
	 * widths[i]: the width of the column shown at position i.
	 */
	void setColumnsWidth(int[] widths) {
		LinearLayout header = _tableControl.getHeader();
		for (int i = 0; i < widths.length && i < header.getChildCount(); i++)
			((LgColumn)header.getChildAt(i).getTag()).setWidth(widths[i], false);
		moveColumns();
		refreshPage();
	}

	/**
	 * The order of the rows (the position of each row): the records' order, as no column sorts
	 * them here.
	 */
	Integer[] getSortOrder() {
		Integer[] order = new Integer[_tableControl.getItemsCount()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		return order;
	}

	public void clearColumnsSortMark() {
		_tableControl.sort(getSortOrder());
	}

	public void setResizable(boolean resizable) {
		_resizable = resizable;
	}

	/**
	 * Creates the logical controls of a row, before the engine sets their properties.
	 */
	public void createRow(int row) {
		if (row >= _tableControl.getItemsCount())
			_tableControl.VirtualItemsCount(row + 1);
		TableItem item = _tableControl.getItem(row);
		if (item.Controls != null)
			return;
		LgList controls = new LgList();
		for (GuiMgControl child : _children) {
			LogicalControl lg = LogicalControl.createControl(child.getCreateCommandType(), child, _tableControl, row,
					child.getLayer() - 1);
			controlsMap.add(child, row, lg);
			controls.add(lg);
		}
		item.Controls = controls;
		addRowToRefresh(row);
	}

	public void undoCreateRow(int row) {
		if (isValidIndex(row))
			cleanItem(_tableControl.getItem(row));
		addRowToRefresh(row);
	}

	/**
	 * Disposes the logical controls of a row.
	 */
	public void cleanItem(TableItem item) {
		if (item.Controls != null) {
			for (LogicalControl lg : item.Controls) {
				if (lg == _lastFocusedLogicalControl)
					_lastFocusedLogicalControl = null;
				if (lg == _editedLogicalControl)
					_editedLogicalControl = null;
				lg.Dispose();
			}
			item.Controls = null;
		}
		item.IsValid = false;
	}

	public boolean isValidIndex(int idx) {
		return idx >= 0 && idx < _tableControl.getItemsCount();
	}

	public void validateRow(int row) {
		if (isValidIndex(row))
			_tableControl.getItem(row).IsValid = true;
	}

	public void invalidateTable() {
		for (int i = 0; i < _tableControl.getItemsCount(); i++)
			_tableControl.getItem(i).IsValid = false;
		setRefreshPageNeeded(true);
	}

	/**
	 * Rows added before start: the rows from start on move down by count.
	 */
	public void InsertRows(int start, int count) {
		for (int i = 0; i < count; i++)
			_tableControl.InsertItem(start);
		renumberRows(start);
		refreshPage();
	}

	public void RemoveRows(int start, int count) {
		for (int i = 0; i < count && isValidIndex(start); i++)
			_tableControl.RemoveItem(start);
		renumberRows(start);
		refreshPage();
	}

	// the logical controls of the rows from start on take their new row numbers
	private void renumberRows(int start) {
		for (GuiMgControl child : _children)
			if (controlsMap.object2WidgetArray(child, -1) != null)
				controlsMap.removeFromIdx(child, start);
		for (int row = start; row < _tableControl.getItemsCount(); row++) {
			LgList controls = _tableControl.getItem(row).Controls;
			if (controls == null)
				continue;
			for (LogicalControl lg : controls) {
				lg.setMgRow(row);
				((TableCoordinator)lg.Coordinator()).setMgRow(row);
				controlsMap.add(lg.GuiMgControl(), row, lg);
			}
		}
	}

	public void SetTableRowVisibility(int line, boolean visible) {
		View row = rowView(line);
		if (row != null)
			row.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void SetTableItemsCount(int count) {
		_mgCount = count;
		SetTableVirtualItemsCount(count);
		setRefreshPageNeeded(true);
	}

	public void SetTableVirtualItemsCount(int count) {
		_tableControl.VirtualItemsCount(count);
	}

	/**
	 * Scrolls to the row the engine asks for, unless it is already the top row.
	 */
	public void SetTopIndex(int index) {
		_guiTopIndex = index;
		if (index != _prevTopGuiIndex || _prevTopGuiIndex == -1) {
			_tableControl.SetTopIndex(index, true);
			_prevTopGuiIndex = index;
		}
	}

	protected int GetLastRowIdxInPage() {
		return _guiTopIndex + _rowsInPage - 1;
	}

	protected int GetNumberOfRowsToRefresh() {
		return _mgCount;
	}

	public void setRefreshPageNeeded(boolean value) {
		_refreshPageNeeded = value;
	}

	/**
	 * Paints the rows again; all of them when asked, else only when the page needs it.
	 */
	public void refreshTable(boolean refreshAll) throws Exception {
		if (refreshAll || _refreshPageNeeded)
			refreshPage();
	}

	/**
	 * Paints again the rows of the page that hold records.
	 */
	public void refreshPage() {
		_refreshPageNeeded = false;
		int last = Math.min(GetLastRowIdxInPage(), GetNumberOfRowsToRefresh() - 1);
		for (int row = Math.max(0, _tableControl.TopIndex()); row <= last; row++)
			addRowToRefresh(row);
		if (_editorControl != null && _editedLogicalControl != null)
			_editedLogicalControl.setProperties(_editorControl, isRowSelected(_editedLogicalControl.getMgRow()), false);
	}

	/**
	 * Counts the rows the table shows; true when its size really changed.
	 */
	public boolean resize() {
		int width = _tableControl.getWidth(), height = _tableControl.getHeight();
		boolean resized = width != _prevWidth || height != _prevHeight;
		_prevWidth = width;
		_prevHeight = height;
		_rowsInPage = _rowHeight > 0 ? Math.max(0, (height - _titleHeight) / _rowHeight) : 0;
		return resized;
	}

	public void setRowHeight(int height) {
		_rowHeight = height;
		_tableControl.RowHeight(height);
		resize();
	}

	public int getRowHeight() {
		return _rowHeight;
	}

	public void setTitleHeight(int height) {
		_titleHeight = height;
		_tableControl.TitleHeight(height);
		resize();
	}

	/**
	 * With RowHeight the table ends after its last whole row.
	 */
	public void setBottomPositionInterval(GuiEnums.BottomPositionInterval bottomPositionInterval) {
		_bottomPositionInterval = bottomPositionInterval;
	}

	int tableHeight(int height) {
		if (_bottomPositionInterval == GuiEnums.BottomPositionInterval.RowHeight && _rowHeight > 0)
			return _titleHeight + (height - _titleHeight) / _rowHeight * _rowHeight;
		return height;
	}

	public void setSelectionIndex(int idx) {
		int prev = _selectionIndex;
		_selectionIndex = idx;
		addRowToRefresh(prev);
		addRowToRefresh(idx);
	}

	public int getSelectionIndex() {
		return _selectionIndex;
	}

	public boolean isRowSelected(int idx) {
		return idx == _selectionIndex;
	}

	public void RowHighlitingStyle(GuiEnums.RowHighLightType style) {
		_rowHighlightingStyle = style;
		refreshPage();
	}

	public void setHightlightBgColor(MgColor color) {
		_highlightBgColor = color;
		refreshPage();
	}

	public void setHightlightFgColor(MgColor color) {
		_highlightFgColor = color;
		refreshPage();
	}

	public void setAlternateColor(MgColor color) {
		_alternateColor = color;
		refreshPage();
	}

	public boolean hasAlternateColor() {
		return _alternateColor != null;
	}

	public void setColorBy(int colorBy) {
		_colorBy = GuiEnums.ColorBy.forValue(colorBy);
		refreshPage();
	}

	private boolean highlightsBackground(int row) {
		return isRowSelected(row) && _highlightBgColor != null
				&& (_rowHighlightingStyle == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND
						|| _rowHighlightingStyle == GuiEnums.RowHighLightType.HIGHLIGHT_BACKGROUND_CONTROLS);
	}

	/**
	 * Background of a row: the highlight of the selected row, the alternate colour, or the table's
	 * (transparent when the columns colour the rows).
	 */
	public int getColorbyRow(int row, boolean getAlternateColor) {
		MgColor color;
		if (highlightsBackground(row))
			color = _highlightBgColor;
		else if (getAlternateColor && _alternateColor != null)
			color = _alternateColor;
		else if (_colorBy == GuiEnums.ColorBy.COLUMN)
			return Color.TRANSPARENT;
		else
			color = ((IBackground)_tableControl).BackgroundColor();
		return GuiUtilsBase.mgColor2Color(color, true);
	}

	public int getAlphabyRow(int row, boolean getAlternateColor) {
		return Color.alpha(getColorbyRow(row, getAlternateColor));
	}

	/**
	 * Text colour of a control: the highlight colour in the selected row, else its own.
	 */
	public int computeControlFgColor(LogicalControl lg, boolean rowSelected, View control) {
		if (rowSelected && _highlightFgColor != null && _rowHighlightingStyle != GuiEnums.RowHighLightType.HIGHLIGHT_NONE)
			return GuiUtilsBase.mgColor2Color(_highlightFgColor, false);
		return GuiUtilsBase.mgColor2Color(lg.ForegroundColor(), false);
	}

	// the view of a row, while it is shown
	private View rowView(int row) {
		int child = row - _tableControl.TableItems().getFirstVisiblePosition();
		return row >= 0 && child >= 0 ? _tableControl.TableItems().getChildAt(child) : null;
	}

	/**
	 * Puts an editor over the control's cell in its row view (null while the row is not shown).
	 * The editor of the control edited before stays until the next one comes, so that what its
	 * editor holds can still be read.
	 */
	public View showTmpEditor(LogicalControl lg) {
		View editor = lg.getEditorControl();
		if (editor == null) {
			View row = rowView(lg.getMgRow());
			if (!(row instanceof RelativeLayout))
				return null;
			removeEditor(_prevEditorControl);
			_prevEditorControl = _editorControl;
			editor = (View)GuiUtils.createSimpleControlForEditor(lg.GuiMgControl().getCreateCommandType(), _tableControl,
					lg.GuiMgControl());
			((TagData)editor.getTag()).IsEditor = true;
			controlsMap.setMapData(lg.GuiMgControl(), lg.getMgRow(), editor);
			Rectangle rect = lg.getRectangle();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rect.Width(), rect.Height());
			lp.leftMargin = rect.X();
			lp.topMargin = rect.Y();
			((RelativeLayout)row).addView(editor, lp);
		}
		lg.setProperties(editor, isRowSelected(lg.getMgRow()), true);
		lg.setPasswordToControl(editor);
		if (lg != _editedLogicalControl) {
			_lastFocusedLogicalControl = _editedLogicalControl;
			_editedLogicalControl = lg;
		}
		_editorControl = editor;
		return editor;
	}

	private static void removeEditor(View editor) {
		if (editor != null && editor.getParent() instanceof RelativeLayout)
			((RelativeLayout)editor.getParent()).removeView(editor);
	}

	/**
	 * The control edited before the one being edited now.
	 */
	public LogicalControl getLastFocusedLogicalControl() {
		return _lastFocusedLogicalControl;
	}

	/**
	 * The rows moved: the editor follows the row of its control.
	 */
	public void updateTmpEditorIndex() {
		if (_editedLogicalControl != null && _editorControl != null && _editedLogicalControl.getEditorControl() != _editorControl) {
			removeEditor(_editorControl);
			_editorControl = null;
			showTmpEditor(_editedLogicalControl);
		}
	}

	/**
	 * The control of the row under a point of the table.
	 */
	@Override
	public MapData HitTest(Point pt, boolean findExact, boolean checkEnabled) {
		int row = _tableControl.TableItems().pointToPosition(pt.x, pt.y - _titleHeight);
		View rowView = rowView(row);
		if (rowView == null || _tableControl.getItem(row).Controls == null)
			return null;
		for (LogicalControl lg : _tableControl.getItem(row).Controls)
			if (lg.canHit(checkEnabled) && lg.getRectangle().Bounds().contains(pt.x, pt.y - _titleHeight - rowView.getTop()))
				return new MapData(lg.GuiMgControl(), row);
		return null;
	}

	@Override
	public void Dispose() {
		for (int i = 0; i < _tableControl.getItemsCount(); i++)
			cleanItem(_tableControl.getItem(i));
	}

	/**
	 * A table edits its cells with views in the rows, not with an Editor.
	 */
	@Override
	public Editor getEditor() {
		return null;
	}
}
