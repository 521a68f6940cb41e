package Controls.com.torrazo;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.controls.ILogicalColumn;

/// <summary>
/// Manages a single position of a logical control, which is a cell on a table
/// </summary>
public class TableCoordinatorBase implements ICoordinator, IRefreshable
{
	protected ITableManager _tableManager;
	protected PlacementDrivenLogicalControl _logicalControl;

	/**
	 * Copied from the logical control in the constructor; later calls to the control's setMgRow do
	 * not reach it.
	 */
	private int mgRow;

	public int getMgRow()
	{
		return mgRow;
	}

	public void setMgRow(int value)
	{
		mgRow = value;
	}
	
	///<summary>
	///Column ID of the column this control rersides in. Auto field is not included.
	///</summary>
	public int mgColumn;
	public int getMgColumn(){ return mgColumn;}
	private void setMgColumn(int value){mgColumn = value;}

	/// <summary>
	/// Initialize instance of Table Coordinator
	/// </summary>
	/// <param name="tableManager">The table manager</param>
	/// <param name="logicalControl">The logical control placed in the cell</param>
	/// <param name="mgColumn">Column ID of the column this control rersides in. Auto field is not included</param>
	public TableCoordinatorBase(ITableManager tableManager, PlacementDrivenLogicalControl logicalControl, int mgColumn)
	{
		_tableManager = tableManager;
		_logicalControl = logicalControl;
		this.setMgColumn(mgColumn);
		this.setMgRow(logicalControl.getMgRow());
	}

	/**
	 * Refresh is queued per row in the table manager and only when changed is true.
	 */
	public void Refresh(boolean changed)
	{
		if (changed && _tableManager != null)
			_tableManager.addRowToRefresh(this.getMgRow());
	}

	/**
	 * Always false: requests are handed to the table manager at once instead of being tracked
	 * here.
	 */
	public boolean RefreshNeeded()
	{
		return false;
	}

	/// <summary>
	/// Setting true requests a refresh of the control's row
	/// </summary>
	/// <param name="value"></param>
	public void RefreshNeeded(boolean value)
	{
		if (value)
			Refresh(true);
	}

	/// <summary>
	/// Comlumn width as seen in the column header - the real text cell width.  Ignoring placement.
	/// </summary>
	private int _width;  //prop

	public int Width()
	{
		return _width;
	}

	/// Magic column width (one single part, Autoheight or not)
	public void Width(int value)
	{
		_width = value;
		// Only the right-to-left origin depends on the width, so only that layout recomputes it
		// when the width changes.
		if (_tableManager.RightToLeftLayout())
			updateXorigin();
		Refresh(true);
	}


	private int _x;
	/// <summary>
	/// Normal case - offset from text cell left coordinate (the text box will be to the right, only within the column)
	/// Right to left - offset to the right of text cell right coordinate (the text box will be to the left, only within the column)  
	/// </summary>
	private int _xorigin;

	/// <summary>
	/// Offset from text cell left coordinate
	/// </summary>
	public int X()
	{
		return _x;
	}

	public void X(int value)
	{
		_x = value;
		updateXorigin();
		Refresh(true);
	}

	/// <summary>
	/// Y relative to the table top
	/// </summary>
	private int _y;

	public int Y()
	{
		return _y;
	}

	/// <summary>
	/// When Y is set assuming it's got the <see cref="TableManagerBase.MgTableTop"/> added from <see cref="ICoordinator"/> 
	/// </summary>
	public void Y(int value)
	{
		// Stores Y relative to the table top, so Y(Y()) subtracts the top again. With a table top
		// of 20, setting 50 makes Y() return 30.
		_y = value - _tableManager.getMgTableTop();
	}

	/**
	 * Setting Height or Y requests no row refresh, unlike X and Width.
	 */
	private int Height;

	public int Height()
	{
		return Height;
	}

	public void Height(int value)
	{
		Height = value;
	}

	
	public Rectangle getRectangle()
	{
		
		return getDisplayRect(GetCellRect(getMgColumn(), getMgRow()));
		
	}

	/// <summary>
	/// Takes the row and column and calculates the rectangle of that cell REGARDLESS of how this coordinator
	/// Ieffects this position of the given cell
	/// </summary>
	protected Rectangle GetCellRect(int mgColumn, int mgRow)
	{
		return new Rectangle();
	}

	/// <summary>
	/// Get the displacement for this control according to it's logical coordinate
	/// </summary>
	/// <param name="placementDim">Dimension, ('x', 'y', 'height' or 'width')</param>
	public int getPlacementDif(PlacementData.PlacementDim placementDim)
	{
		int result = 0;
		boolean containerRightToLeft = false;
		switch (placementDim)
		{
			case PLACE_X:
			case PLACE_DX:
				// The column manager must return a column for mgColumn, or this throws
				// NullPointerException. X and DX use the same column dx.
				ILogicalColumn columnManager = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
				int dx = columnManager.getDx();
				// A placement of 50 with a column dx of 40 gives 50 * 40 / 100 = 20.
				result = _logicalControl.PlacementData.getPlacement(placementDim, containerRightToLeft) * dx / 100;
				break;
			case PLACE_DY:
			case PLACE_Y:
				result = 0;//there's never a displacement in the vertical dimension in this sort of field
				break;

		}

		return result;
	}

	public Rectangle getDisplayRect(Rectangle cellRect)
	{
		Rectangle rect = new Rectangle(0, 0, 0, 0);
		//First, the y coordinate can be simply taken by adding the data control's y to the cell's y coordinate.
		rect.Y(cellRect.Y() + this.Y());

		rect.Height(Height);
		rect.Width(Width());
		
		//Second, the x coordinate needs to be calculated. Since the origin point is varied by the individual column's placement,
		//we need, once again, to multiply the factor of the top-most control containing this value, which is the dataControl's
		//PlacementData, with the width of the column this control's found in

		PlacementData placementData = _logicalControl.PlacementData;
		Rectangle placementRect = placementData.Placement;

		ILogicalColumn columnManager = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());
		int dx = columnManager.getDx();

		if (_tableManager.RightToLeftLayout())
		{
			// Right-to-left layout measures from the cell's right edge. With cell right 200,
			// origin 10, placement x 50, dx 40, width 60 and placement width 25: right = 170,
			// width = 70, x = 100.
			int right = cellRect.Right() - _xorigin;
			right -= placementRect.X() * dx / 100;
			rect.Width(rect.Width() + placementRect.Width() * dx / 100);
			rect.X(right - rect.Width());
		}
		else
		{
			rect.X(cellRect.X() + _xorigin);
			rect.X(rect.X() + placementRect.X() * dx / 100);

			rect.Width(rect.Width() + placementRect.Width() * dx / 100);
		}

		return rect;
	}

	private void updateXorigin()
	{
		_xorigin = transformXToCell(X());
	}

	// Translate X position relativ to table to X relative to column
	public int transformXToCell(int x)
	{
		ILogicalColumn lgColumn = _tableManager.getColumnsManager().getLgColumnByMagicIdx(getMgColumn());

		if (_tableManager.RightToLeftLayout())
		{
			// Right-to-left layout treats the column start position as its right edge. With x 100,
			// width 50 and start 200, the origin is 50.
			int right = x + Width();
			int columnRight = lgColumn.getStartXPos();
			return columnRight - right;
		}
		else
			return x - lgColumn.getStartXPos();
	}
}
