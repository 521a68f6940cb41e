package Controls.com.torrazo;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.richclient.events.EventHandler;

/**
 * Forwards position, size and refresh state to its coordinator. Every forwarder except Refresh
 * throws NullPointerException while no coordinator is set.
 */
public class PlacementDrivenLogicalControl implements ICoordinator
{
	/**
	 * TableCoordinatorBase copies this row when it is constructed, so it must be set before that
	 * coordinator is created.
	 */
	private int _mgRow;
	public EventHandler VisibleChanged;

	public int getMgRow()
	{
		return _mgRow;
	}

	public void setMgRow(int value)
	{
		_mgRow = value;
	}
	
	/// <summary>
	/// A placement data object.
	/// </summary>
	public PlacementData PlacementData;
	protected ICoordinator _coordinator;
	public ICoordinator Coordinator() {return _coordinator;}
    public void  Coordinator(ICoordinator value) {_coordinator = value;}

	public int X() {return _coordinator.X();}
    public void  X(int value) {_coordinator.X(value);}
    public int Y() {return _coordinator.Y();}
    public void  Y(int value) {_coordinator.Y(value);}
    public int Height() {return _coordinator.Height();}
    public void  Height(int value) {_coordinator.Height(value);}
    public int Width() {return _coordinator.Width();}
    public void  Width(int value) {_coordinator.Width(value);}
    public Rectangle getRectangle()
    {
        return _coordinator.getRectangle();
    }

    public boolean  RefreshNeeded() {return _coordinator.RefreshNeeded();}
    public void  RefreshNeeded(boolean value) {_coordinator.RefreshNeeded(value);}
    public void  Refresh(boolean changed)
    {
        if (_coordinator != null)
            _coordinator.Refresh(changed);
    }
    
    private boolean _visible; //prop

    /// <summary>
    /// Returns true if the control is visible, else false
    /// When the value of this property changed Refresh() is called, unless VisibleChanged is not null
    /// </summary>
    public boolean Visible()
    {
        return _visible;
    }

    public void  Visible(boolean value)
    {
        // When visibility really changes and a VisibleChanged handler exists, no refresh happens
        // here. Otherwise Refresh runs, with changed false for an unchanged value.
        boolean changed = (_visible != value);
        _visible = value;
        if (!changed || VisibleChanged == null)
            Refresh(changed);
    }
    
	//Gets the displacement for this control according to it's logical coordinate 
	public int getPlacementDif(PlacementData.PlacementDim placementDim)
	{
		return _coordinator.getPlacementDif(placementDim);
	}
}
