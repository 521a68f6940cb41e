/*
 * Draws a line control whose endpoints live in a LineHelper that is created on first use. When the
 * coordinator is a TableCoordinator, each setter also stores its endpoint converted to cell space.
 * Each getter then converts that value back, choosing LEFT/RIGHT or TOP/BOTTOM by comparing the
 * two endpoints; without a table, getters read the helper directly. Any helper property change
 * invalidates the control. paintForeground draws the line with a dash pattern chosen from the
 * helper's line style.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.torrazo.controls.ILine;
import com.torrazo.controls.LineHelper;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.Constants;

public class Line extends LogicalControl implements ILine {

	/**
	 * Each dash array alternates on and off lengths; for example, {18, 5} draws 18 units on and
	 * then 5 off.
	 */
	static float[] DASH_PATTERN = { 18, 5 };
	static float[] DOT_PATTERN = { 3, 3 };
	static float[] DASHDOT_PATTERN = { 8, 6, 3, 6 };
	static float[] DASHDOTDOT_PATTERN = { 8, 3, 3, 3, 3, 3 };

	private int _x1;
	private int _x2;
	private int _y1;
	private int _y2;

	LineHelper lineHelper;

	/**
	 * Table values are first mapped to table space along the axis of the side, then passed through
	 * the helper's own translation for that side.
	 */
	private int translateCoordinate(LineHelper.COORDINATE coordinate, int num) {
		if (_coordinator instanceof TableCoordinator) {
			switch (coordinate) {
			case LEFT:
			case RIGHT:
				num = ((TableCoordinator) _coordinator)
						.transformXToTable(num);
				break;
			case TOP:
			case BOTTOM:
				num = ((TableCoordinator) _coordinator)
						.transformYToTable(num);
				break;
			default:
				break;
			}
		}
		return getLineHelper().translateCoordinate(coordinate, num);
	}

	public int X1() {
		// The smaller of the two x values is treated as the LEFT side; when both are equal, x1 is
		// LEFT and x2 is RIGHT.
		return (_coordinator instanceof TableCoordinator) ? translateCoordinate(
				(_x1 <= _x2 ? LineHelper.COORDINATE.LEFT
						: LineHelper.COORDINATE.RIGHT), _x1) // left or right
																// vs. column1
																// and column2
				: (getLineHelper().X1());
	}

	public void X1(int value) {
		// In a table, the value is converted to cell space before it is stored both here and in
		// the helper; outside a table, only the helper receives it.
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator)
					.transformXToCell(value);
			_x1 = value;
		}
		getLineHelper().X1(value);
	}

	public int X2() {
		return (_coordinator instanceof TableCoordinator) ? translateCoordinate(
				(_x1 > _x2 ? LineHelper.COORDINATE.LEFT
						: LineHelper.COORDINATE.RIGHT), _x2)// left or right vs.
															// column1 and
															// column2
				: (getLineHelper().X2());
	}

	public void X2(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator)
					.transformXToCell(value);
			_x2 = value;
		}
		getLineHelper().X2(value);
	}

	public int Y1() {
		return (_coordinator instanceof TableCoordinator) ? translateCoordinate(
				(_y1 <= _y2 ? LineHelper.COORDINATE.TOP
						: LineHelper.COORDINATE.BOTTOM), _y1)
				: getLineHelper().Y1();

	}

	public void Y1(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator)
					.transformYToCell(value);
			_y1 = value;
		}
		getLineHelper().Y1(value);
	}

	public int Y2() {
		return (_coordinator instanceof TableCoordinator) ? translateCoordinate(
				(_y1 > _y2 ? LineHelper.COORDINATE.TOP
						: LineHelper.COORDINATE.BOTTOM), _y2)
				: (getLineHelper().Y2());

	}

	public void Y2(int value) {
		if (_coordinator instanceof TableCoordinator) {
			value = ((TableCoordinator) _coordinator)
					.transformYToCell(value);
			_y2 = value;
		}
		getLineHelper().Y2(value);
	}

	@Override
	public GuiEnums.Style Style() {
		return super.Style();
	}

	@Override
	public void Style(GuiEnums.Style value) {
		super.Style(value);
		// The style is passed to the helper as well, so the helper's state matches the control.
		getLineHelper().setStyle(value);
	}

	public Line(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	@Override
	public LineHelper getLineHelper() {
		// The helper is built with the coordinator current at first use; a coordinator assigned
		// later does not reach an existing helper.
		if (lineHelper == null) {
			lineHelper = new LineHelper(_coordinator, false);
			lineHelper.PropertyChangedEvent = new LineHelper.ProperyChangedDelegate() {
				@Override
				public void invoke() {
					lineHelper_PropertyChanged();
				}
			};

		}
		return lineHelper;
	}

	void lineHelper_PropertyChanged() {
		Invalidate(true);
	}

	@Override
	public void paintBackground(Canvas g, Rect rect, int bgColor, int fgColor,
			boolean keepColor) {
	}

	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {

		if (Visible()) {
			Point pt1, pt2;
			// get coordinates
			pt1 = new Point(X1(), Y1());
			pt2 = new Point(X2(), Y2());

			BasicControlsManager staticControlsManager = null;
			// control could be inside a group and then the offset of this
			// control should be translated
			if (ContainerManager() instanceof BasicControlsManager)
				staticControlsManager = (BasicControlsManager) ContainerManager();

			// Inside a group, the container offset shifts both points so the line lands at the
			// group's position.
			if (staticControlsManager != null) {
				Point offset = staticControlsManager.ContainerOffset();
				pt1.offset(offset.x, offset.y);
				pt2.offset(offset.x, offset.y);
			}

			Paint p = new Paint();
			// NORMAL keeps a solid paint; DASH and DOT also set the paint style, while the
			// dash-dot styles set only the path effect.
			switch (getLineHelper().getLineStyle()) {
			case NORMAL:
				break;
			case DASH:
				p.setStyle(Paint.Style.FILL_AND_STROKE);
				p.setPathEffect(new DashPathEffect(DASH_PATTERN, 0));
				break;
			case DOT:
				p.setStyle(Paint.Style.STROKE);
				p.setPathEffect(new DashPathEffect(DOT_PATTERN, 0));
				break;
			case DASHDOT:
				p.setPathEffect(new DashPathEffect(DASHDOT_PATTERN, 0));
				break;
			case DASHDOTDOT:
				p.setPathEffect(new DashPathEffect(DASHDOTDOT_PATTERN, 0));
				break;
			default:
				assert (false);
				break;
			}
			p.setColor(fgColor);
			p.setStrokeWidth((float)getLineHelper().getLineWidth());

			// points that differ by a single pixel are aligned so the line
			// is drawn straight
			if (Math.abs(pt1.x - pt2.x) == 1) {
				pt2.x = pt1.x;
			}
			if (Math.abs(pt1.y - pt2.y) == 1) {
				pt2.y = pt1.y;
			}
				g.drawLine(pt1.x, pt1.y,pt2.x, pt2.y, p);

		}
	}

	public boolean Contains(Point pt) {
		// check if point is within hit distance of the line
        double dis = GuiUtils.ShortestDistance(pt, new Point(X1(), Y1()), new Point(X2(), Y2()));
        // The hit tolerance is half the line width but never less than 2. For example, width 8
        // gives 4, and width 2 gives 2.
        return dis <= Math.max(2, getLineHelper().getLineWidth() / 2);
	}

	@Override
	public MgColor ForegroundColor() {
		// An unset or system foreground color falls back to the default border color.
		return (foregroundColor == null || foregroundColor
				.getIsSystemColor()) ? Constants.DEFAULT_BORDER_COLOR
				: foregroundColor;
	}

}
