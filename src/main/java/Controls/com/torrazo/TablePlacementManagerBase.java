package Controls.com.torrazo;

import android.graphics.Rect;

import com.torrazo.controls.ILogicalColumn;
import com.torrazo.controls.TableControl;

import java.util.ArrayList;

/// <summary>
/// TablePlacementManagerBase
/// </summary>
/// <remarks>
/// believes that it's passed an initial size of columns and exectutes the placement algorithm.
/// This algoritm is based on resolving the amnt of space to work with (note that hidden columns' space is excluded from this calculation).
/// The DX difference is distributed evenly over the enabled columns, the rounding remainder is given starting from the last column.
/// Same for negative DXs, but with negative values.
/// </remarks>
public class TablePlacementManagerBase
{
	/// <summary>
	/// Initializes a new instance of the TablePlacementManagerBase class.
	/// </summary>
	/// <param name="columnsCount"></param>
	/// <remarks>
	/// it is only here so it could be inherited...
	/// </remarks>
	public TablePlacementManagerBase(int columnsCount)
	{

	}

	/// <summary>
	/// Executes the nesesary operations to set the new rect to this table control.
	/// Note this method needs to be overridden, since differentiating standard table from matrix one cant be done here.
	/// </summary>
	/// <param name="tableControl">The 'this' pointer...</param>
	/// <param name="bounds">A new rect to work on</param>
	protected void SetTableControlBounds(TableControl tableControl, Rect bounds)
	{
	}

	/// <summary>
	/// Executes the placement by collecting data from the argument.
	/// </summary>
	/// <param name="tableControl">Instance TableControl class.</param>
	/// <param name="columns">Editable list of columns.</param>
	/// <param name="prevWidth">The original table width as received from server.</param>
	/// <param name="dx">The dx the table is expected to alter.</param>
	/// <param name="newRect">A rect to be used as the table's bounds (used when enlarging)</param>
	/// <param name="considerEditors">Are editors to be considered in this placement operation</param>
	/// <param name="maxColumnWithEditor">up to which (incl) column to include the editor while painting</param>
	public void executePlacement(TableControl tableControl, ArrayList<ILogicalColumn> columns, int prevWidth, int dx,
		Rect newRect, boolean considerEditors, int maxColumnWithEditor)
	{
		ILogicalColumn column;
		int colNum = 0, addOn = 0;
		int NCWidth;

		NCWidth = tableControl.getWidth() - tableControl.TableItems().getWidth(); // the rows list is the client area

		// Columns that share dx are those allowing placement, excluding zero-width columns unless
		// the table grows.
		for (int i = 0; i < columns.size(); i++)
		{
			column = columns.get(i);
			if ((dx > 0 || column.getWidth() != 0) && column.placementAllowed())
			{
				colNum++;
			}
		}
		prevWidth = prevWidth - NCWidth; // the width without the NC area width

		if (dx >= 0)//first spread the width of the table as per the rect
			SetTableControlBounds(tableControl, newRect);

		// With dx 0 or no eligible column nothing is resized, and a shrinking table then never
		// gets its new bounds.
		if (dx != 0 && colNum != 0)
		{
			// Division truncates toward zero: dx -10 over 3 columns gives colDx -3 and rem 1. rem
			// is never negative and is always below colNum.
			int colDx = dx / colNum; // size of change per column (the width)
			int rem = Math.abs(dx) - colNum * Math.abs(colDx); // remainder of that operation. Should be at most colNum
			boolean secondRound = false;
			// Walks from the last column. A column too narrow for the cut plus the carried
			// shortfall drops to 0 and passes the shortfall left in addOn. With colDx -5, width 3
			// gives addOn -2, and a next width of 20 becomes 13.
			for (int i = columns.size() - 1; i >= 0; i--)
			{ // recalc the width of each column
				column = columns.get(i);
				int colWidth = column.getWidth();
				if (!column.placementAllowed() || (colDx < 0 && colWidth == 0))
					continue;
				if (colDx < 0 && colWidth < Math.abs(colDx) + Math.abs(addOn) && colWidth > 0)
				{
					addOn += colWidth + colDx; // addOn is negative - so increase
													// value...
					column.setWidth(0, false);
					secondRound = true;
				}
				else
				{
					column.setWidth((Math.max(0, colWidth + colDx + addOn)), false);
					// colDx is the difference in width,
					// addOn is correction for
					// the next columns
					secondRound = false;
					addOn = 0;
				}
			}
			// True only if the leftmost processed column was zeroed, leaving shortfall that this
			// pass takes from any column with width, starting at the right.
			if (secondRound)
			{// if in the prev iteration there was not enough width to reduce
				// the
				// columns in the last iteration discount the width from all the
				// columns which can be discounted
				for (int i = columns.size() - 1; i >= 0; i--)
				{
					column = columns.get(i);
					int colWidth = column.getWidth();
					if (addOn >= 0 || !column.placementAllowed() || colWidth <= 0)
						continue;
					if (colWidth < Math.abs(addOn))
					{
						addOn += colWidth; // addOn is negative - so increase
						column.setWidth(0, false);
					}
					else
					{
						column.setWidth(colWidth + addOn, false);
						addOn = 0;
					}
				}
			}
			// The whole remainder goes to the first eligible column from the end. When shrinking,
			// a column gives up at most its width and the rest moves left, with at most one visit
			// per column.
			int _placementIdx = (columns.size() - 1);
			for (int count = 0; rem > 0 && count < columns.size(); count++)
			{// if the previous algo was not exact (because of rounding errors)
				// than apply the remainder to the columns starting from the last,
				// until it is exhausted
				column = columns.get(_placementIdx);
				if (column.placementAllowed())
				{
					int colWidth = column.getWidth();
					if (dx > 0 || (dx < 0 && colWidth > 0))
					{
						long ResizeDx = rem;
						if (dx < 0)
							ResizeDx = Math.min(ResizeDx, colWidth);
						// ResizeDx is the change in width, maximum (when
						// shrinking) the width of the column
						colWidth += (dx > 0 ? ResizeDx : -ResizeDx);
						column.setWidth(colWidth, false);
						rem -= ResizeDx;
					}
				}
				if (--_placementIdx < 0)
					_placementIdx = columns.size() - 1;
			}
			// Widths are applied with painting enabled only for columns up to maxColumnWithEditor;
			// painting is enabled again after the moves.
			tableControl.AllowPaint = false; // don't allow partial painting
			for (int i = 0; i < columns.size(); i++)
			{
				column = columns.get(i);
				if (column.placementAllowed())
				{
					if (i <= maxColumnWithEditor)
						tableControl.AllowPaint = true;

					// Widths were staged with false above; each allowed column is now set once
					// more with true, left to right.
					column.setWidth(column.getWidth(), true);

					if (i <= maxColumnWithEditor)
						tableControl.AllowPaint = false;
				}
			}
			if (dx < 0)//when shrinking, set the bounds only after the columns were resized
				SetTableControlBounds(tableControl, newRect);

			tableControl.MoveColumns(0);

			tableControl.AllowPaint = true;  // allow painting from now on
			tableControl.recalcTableHeader(); // recalc the positioning of the hdrCtrls
		}
	}

	/// <summary>
	/// Check the size of the table WITHOUT checking if one of the columns is being fully ajusted of the edge of the table!
	/// When this is checked against the the table's width the result is that of real "free space"
	/// </summary>
	/// <param name="columns">The columns list for which to run this algo.</param>
	/// <returns>>The size of the table (taking invisible collumns into account)</returns>
	public int getLogSize(ArrayList<ILogicalColumn> columns)
	{
		ILogicalColumn column;

		int logSize = 0;

		for (int i = 0; i < columns.size(); i++)
		{
			column = columns.get(i);
			// Sums visible columns whether or not they allow placement.
			if (column.Visible())
				logSize += column.getWidth();
		}

		return logSize;
	}

	/// <summary>
	/// Computes the placement for table width.
	/// </summary>
	/// <param name="dx">Amount of pixels the table is expected to change.</param>
	/// <param name="columns">The colomns list for which to run this algo. </param>
	/// <returns>dx, or 0 if no column allows placement</returns>
	public int computeWidthPlacement(int dx, ArrayList<ILogicalColumn> columns)
	{
		// Returns dx unchanged when any column can absorb it, else 0.
		return (allowedPlacementWidth(dx, columns) == -1) ? 0 : dx;
	}

	/// <summary>
	/// Computes the amount of space of the columns that are "allowed to placement" accounting for this operation.
	/// It's like a readonly computeWidthPlacement...
	/// </summary>
	/// <param name="dx">Amount of pixels the table is expected to change.</param>
	/// <param name="columns">The colomns list for which to run this algo. </param>
	/// <returns>-1 if no column allowes placement, else the total width of those columns.</returns>
	public int allowedPlacementWidth(int dx, ArrayList<ILogicalColumn> columns)
	{
		boolean hasPlacement = false;
		int width = 0;
		for (int i = 0; i < columns.size(); i++)
		{
			ILogicalColumn column = columns.get(i);
			// When shrinking, zero-width columns cannot give up space and are skipped.
			if (!column.placementAllowed() || (dx < 0 && column.getWidth() == 0))
				continue;
			hasPlacement = true;
			width += column.getWidth();
		}

		return (!hasPlacement) ? -1 : width;
	}
}
