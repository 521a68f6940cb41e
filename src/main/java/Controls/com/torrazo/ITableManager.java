package Controls.com.torrazo;

import android.graphics.Rect;

import com.torrazo.controls.ILogicalColumn;

/**
 * What the table coordinators and the placement layout need from the manager of a table.
 */
public interface ITableManager
{
	/** Gives the logical column of a column index (auto field not included). */
	interface ColumnsManager
	{
		ILogicalColumn getLgColumnByMagicIdx(int mgColumn);
	}

	boolean RightToLeftLayout();

	/** Queues a repaint of the row. */
	void addRowToRefresh(int mgRow);

	/** Top of the rows area in the table. */
	int getMgTableTop();

	ColumnsManager getColumnsManager();

	/** Spreads a width change of the table over its columns. */
	void executeTablePlacement(int prevWidth, int dx, Rect newRect);
}
