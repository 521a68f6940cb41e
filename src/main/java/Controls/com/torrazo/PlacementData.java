package Controls.com.torrazo;

import com.magic.java.elemnts.Rectangle;

/**
 * How much of the container's size change a control takes: X, Y, Width and Height of Placement are
 * percentages of the container's width or height change, added to the control's x, y, width and
 * height.
 */
public class PlacementData
{
	public enum PlacementDim
	{
		PLACE_X, PLACE_DX, PLACE_Y, PLACE_DY
	}

	public Rectangle Placement;

	public PlacementData(Rectangle placement)
	{
		Placement = placement;
	}

	/**
	 * In a right-to-left container the x move is taken from the right edge: what is neither the
	 * control's x nor its width share.
	 */
	public int getPlacement(PlacementDim dim, boolean containerRightToLeft)
	{
		switch (dim)
		{
			case PLACE_X:
				return containerRightToLeft ? 100 - Placement.X() - Placement.Width() : Placement.X();
			case PLACE_DX:
				return Placement.Width();
			case PLACE_Y:
				return Placement.Y();
			default:
				return Placement.Height();
		}
	}
}
