/*
 * Maps x and y between a table cell and the table for a logical control in a row. Cell bounds come
 * from the column's start and width and from the table's row height, and the class also hands out
 * the control's editor view.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.IEditorProvider;
import Controls.com.torrazo.TableCoordinatorBase;

import android.view.View;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.controls.ILogicalColumn;
import com.torrazo.editors.BoundsComputer;

/**
 * Coordinator of a logical control in a table cell. Cell rectangles are relative to the row view.
 */
public class TableCoordinator extends TableCoordinatorBase implements IEditorProvider, BoundsComputer {

	public TableCoordinator(TableManager tableManager, LogicalControl lg, int mgColumn) {
		super(tableManager, lg, mgColumn);
	}

	private ILogicalColumn column() {
		return _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
	}

	/**
	 * Inverse of transformXToCell: from the column to the table.
	 */
	public int transformXToTable(int x) {
		// Right-to-left measures from the other end: start 100, x 10, width 30 gives 60.
		if (_tableManager.RightToLeftLayout())
			return column().getStartXPos() - x - Width();
		return x + column().getStartXPos();
	}

	public int transformYToCell(int y) {
		// Rows begin below the titles, so the title height is taken off.
		return y - _tableManager.getMgTableTop();
	}

	public int transformYToTable(int y) {
		// GetCellRect below gives Y 0, so y comes back unchanged.
		return y + GetCellRect(getMgColumn(), getMgRow()).Y();
	}

	@Override
	protected Rectangle GetCellRect(int mgColumn, int mgRow) {
		ILogicalColumn column = _tableManager.getColumnsManager().getLgColumnByMagicIdx(mgColumn);
		// The rectangle is relative to the row view: Y 0 and one row high.
		return new Rectangle(column.getStartXPos(), 0, column.getWidth(), ((TableManager)_tableManager).getRowHeight());
	}

	@Override
	public View getEditorControl() {
		return ((LogicalControl)_logicalControl).getEditorControl();
	}
}
