/*
 * Keeps a control's logical position and size and turns them into a display rectangle shifted by
 * the container's accumulated size change. Each coordinate setter stores its value, passes whether
 * the value differed to Refresh, then recomputes DisplayRect, so getRectangle reflects the latest
 * set. getPlacementDif supplies the shifts by scaling the container's SizeChange by the control's
 * placement percentage. The constructor registers the logical control with the shared
 * LogicalControlsContainer, whose SizeChange and NegativeOffset then feed every coordinator added
 * to it.
 */
package Controls.com.torrazo;

import com.torrazo.controls.ILine;

public class BasicCoordinator implements ICoordinator
{
	private int _x, _y, _height, _width;
	protected final PlacementDrivenLogicalControl _lg;
	protected final LogicalControlsContainer _logicalControlsContainer;
	protected final android.view.View _containerControl;
	private com.magic.java.elemnts.Rectangle DisplayRect; //prop

	public void DisplayRect(com.magic.java.elemnts.Rectangle value)
	{
		DisplayRect = value;
	}
	public com.magic.java.elemnts.Rectangle DisplayRect()
	{
		return DisplayRect;
	}
	
	
	public BasicCoordinator(PlacementDrivenLogicalControl logicalControl, LogicalControlsContainer logicalControlsContainer)
	{
		_lg = logicalControl;
		_logicalControlsContainer = logicalControlsContainer;
		this._containerControl = _logicalControlsContainer.mainControl;
		// Registering here puts the control in the list that the container's computeSize walks.
		_logicalControlsContainer.add(logicalControl);
	}
	
	public int X()
	{
		return _x;
	}
	
	public void X(int value)
	{
		boolean changed;
		changed = _x != value;
		_x = value;
		// Refresh only learns whether the value actually differed, but calcDisplayRect runs either
		// way, so DisplayRect is rebuilt on every set.
		Refresh(changed);
		calcDisplayRect();
	}
	
	public int Y()
	{
		return _y;
	}
		
	public void Y(int value)
	{
		boolean changed;
		changed = _y != value;
		_y = value;
		Refresh(changed);
		calcDisplayRect();
	}
	
	public int Height()
	{
		return _height;
	}
		
	public void Height(int value)
	{
		boolean changed;
		changed = _height != value;
		_height = value;
		Refresh(changed);
		calcDisplayRect();
	}

	public int Width()
	{
		return _width;
	}
		
	public void Width(int value)
	{
		boolean changed;
		changed = _width != value;
		_width = value;
		Refresh(changed);
		calcDisplayRect();
	}
	
	
	/// <summary>
	/// Calculates the displacement for the control according to it's logical coordinate
	/// </summary>
		public int getPlacementDif(PlacementData.PlacementDim placementDim)
		{
			int result = 0;
			boolean containerRightToLeft = false;
			switch (placementDim)
			{
				case PLACE_X:
					// Integer math truncates toward zero: a SizeChange.x of 200 with a placement
					// of 25 gives 50, and a NegativeOffset of 10 makes the X shift 40. PLACE_DX
					// uses the same product without the offset.
					result = _logicalControlsContainer.SizeChange().x * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
					result -= _logicalControlsContainer.NegativeOffset;
					break;
				case PLACE_DX:
					result = _logicalControlsContainer.SizeChange().x * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
					break;
				// Vertical dimensions scale SizeChange.y instead, and neither subtracts
				// NegativeOffset.
				case PLACE_Y:
					result = _logicalControlsContainer.SizeChange().y * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
					break;
				case PLACE_DY:
					result = _logicalControlsContainer.SizeChange().y * _lg.PlacementData.getPlacement(placementDim, containerRightToLeft) / 100;
					break;
			}
			return result;
		}

	
		public void Refresh(boolean changed)
		{
			
		}

		public void Refresh(boolean changed, boolean wholeParent)
		{ }
		
		private boolean _refreshNeeded;  //prop

		public boolean RefreshNeeded()
		{
			return _refreshNeeded;
		}

		public void RefreshNeeded(boolean value)
		{ 
			_refreshNeeded = value;
		}
		
		
		public com.magic.java.elemnts.Rectangle getRectangle()
		{
			return DisplayRect;
		}
		public void calcDisplayRect()
		{
			// Line controls compute their own rectangle through their helper, so DisplayRect is
			// not reassigned on this path.
			if (_lg instanceof ILine)
				 ((ILine)_lg).getLineHelper().calcDisplayRect();
			else
			{
				// Starts from the logical bounds and adds each shift, e.g. x 10 and width 80 with
				// an X shift of 40 and a DX shift of 50 give x 50 and width 130.
				com.magic.java.elemnts.Rectangle rect = new com.magic.java.elemnts.Rectangle(_x, _y, _width, _height);
				boolean containerRightToLeft = false;
				rect.X(rect.X() + getPlacementDif(PlacementData.PlacementDim.PLACE_X));
				rect.Y(rect.Y() + getPlacementDif(PlacementData.PlacementDim.PLACE_Y));

				rect.Height(rect.Height() + getPlacementDif(PlacementData.PlacementDim.PLACE_DY));

				int dx = getPlacementDif(PlacementData.PlacementDim.PLACE_DX);
				rect.Width(rect.Width() + dx);

				if (containerRightToLeft)
					rect.X(rect.X() - dx);//in case of right aligned control, specifies the displacement of the right edge

				DisplayRect = rect;
			}
		}

}
