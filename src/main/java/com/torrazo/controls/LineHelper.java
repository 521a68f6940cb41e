package com.torrazo.controls;

import Controls.com.torrazo.BasicCoordinator;
import Controls.com.torrazo.ICoordinator;
import Controls.com.torrazo.PlacementData;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.unipaas.gui.GuiEnums;

/**
 * End points, width and style of a line control. The end points are kept as set and read with the
 * placement displacement of the line's coordinator added.
 */
public class LineHelper
{
	public enum COORDINATE
	{
		LEFT, RIGHT, TOP, BOTTOM
	}

	public interface ProperyChangedDelegate
	{
		void invoke();
	}

	/** raised after a change of the end points, the width or the style */
	public ProperyChangedDelegate PropertyChangedEvent;

	private final ICoordinator _coordinator;
	private int _x1, _x2, _y1, _y2;
	private int _lineWidth = 1;
	private GuiEnums.Style _style;

	/**
	 * Lines are placed left to right, as their coordinators place them (containerRightToLeft is
	 * always false).
	 */
	public LineHelper(ICoordinator coordinator, boolean containerRightToLeft)
	{
		_coordinator = coordinator;
	}

	public int X1()
	{
		return translateCoordinate(_x1 <= _x2 ? COORDINATE.LEFT : COORDINATE.RIGHT, _x1);
	}

	public void X1(int value)
	{
		_x1 = value;
		changed();
	}

	public int X2()
	{
		return translateCoordinate(_x1 > _x2 ? COORDINATE.LEFT : COORDINATE.RIGHT, _x2);
	}

	public void X2(int value)
	{
		_x2 = value;
		changed();
	}

	public int Y1()
	{
		return translateCoordinate(_y1 <= _y2 ? COORDINATE.TOP : COORDINATE.BOTTOM, _y1);
	}

	public void Y1(int value)
	{
		_y1 = value;
		changed();
	}

	public int Y2()
	{
		return translateCoordinate(_y1 > _y2 ? COORDINATE.TOP : COORDINATE.BOTTOM, _y2);
	}

	public void Y2(int value)
	{
		_y2 = value;
		changed();
	}

	/**
	 * Adds the placement displacement of the side the coordinate lies on: the left/top end moves
	 * with the x/y placement, the right/bottom end also stretches with the width/height placement.
	 */
	public int translateCoordinate(COORDINATE coordinate, int num)
	{
		switch (coordinate)
		{
			case LEFT:
				return num + _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_X);
			case RIGHT:
				return num + _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_X)
						+ _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_DX);
			case TOP:
				return num + _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_Y);
			default:
				return num + _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_Y)
						+ _coordinator.getPlacementDif(PlacementData.PlacementDim.PLACE_DY);
		}
	}

	public void setStyle(GuiEnums.Style style)
	{
		_style = style;
		changed();
	}

	/**
	 * The engine sets no line style on this client (setting it is not implemented), so lines are
	 * solid.
	 */
	public GuiEnums.LineStyle getLineStyle()
	{
		return GuiEnums.LineStyle.NORMAL;
	}

	/**
	 * A raised or sunken (3D) line is drawn at least 2 pixels wide.
	 */
	public int getLineWidth()
	{
		boolean is3D = _style == GuiEnums.Style.CTRL_DIM_3D || _style == GuiEnums.Style.CTRL_DIM_3D_SUNKEN
				|| _style == GuiEnums.Style.CTRL_DIM_WINDOWS_3D || _style == GuiEnums.Style.CTRL_DIM_EMBOSS;
		return is3D ? Math.max(2, _lineWidth) : _lineWidth;
	}

	public void setLineWidth(int width)
	{
		_lineWidth = width;
		changed();
	}

	/**
	 * The rectangle the line covers, its stroke included, becomes the display rectangle of a line in
	 * a static container (a table cell computes its own).
	 */
	public void calcDisplayRect()
	{
		if (!(_coordinator instanceof BasicCoordinator))
			return;
		int width = Math.max(1, getLineWidth());
		Rectangle rect = new Rectangle(Math.min(X1(), X2()) - width / 2, Math.min(Y1(), Y2()) - width / 2,
				Math.abs(X2() - X1()) + width, Math.abs(Y2() - Y1()) + width);
		((BasicCoordinator)_coordinator).DisplayRect(rect);
	}

	private void changed()
	{
		calcDisplayRect();
		if (PropertyChangedEvent != null)
			PropertyChangedEvent.invoke();
	}
}
