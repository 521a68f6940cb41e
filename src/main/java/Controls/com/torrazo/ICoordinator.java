package Controls.com.torrazo;

import com.magic.java.elemnts.Rectangle;

/**
 * Position, size and refresh state of a logical control, kept by its coordinator.
 */
public interface ICoordinator
{
	int X();
	void X(int value);
	int Y();
	void Y(int value);
	int Width();
	void Width(int value);
	int Height();
	void Height(int value);
	Rectangle getRectangle();
	boolean RefreshNeeded();
	void RefreshNeeded(boolean value);
	void Refresh(boolean changed);
	int getPlacementDif(PlacementData.PlacementDim placementDim);
}
