package Controls.com.torrazo;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.magic.java.elemnts.Rectangle;
import com.magic.java.elemnts.RefObject;
import com.magic.java.elemnts.Size;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.TableControl;

/**
 * Moves and stretches the children of a container by their placement data when the container's
 * size changes. Each pass takes the size change (dx, dy) since the previous pass: a child's x grows
 * by dx * X%, its width by dx * Width%, its y and height likewise by dy. Logical controls get the
 * change through their LogicalControlsContainer, whose coordinators scale it by the same
 * percentages.
 */
public abstract class PlacementLayoutBase
{
	protected final View _mainComposite;
	// the container size the children are currently placed for
	private int _logWidth, _logHeight;

	/**
	 * rect is the design size of the container. With initLogSize the children that reach beyond it
	 * widen that size to their extent.
	 */
	public PlacementLayoutBase(View mainComposite, Rect rect, boolean initLogSize)
	{
		_mainComposite = mainComposite;
		_logWidth = rect.width();
		_logHeight = rect.height();
		if (initLogSize)
		{
			View inner = getInnerControl(mainComposite);
			RefObject<Integer> width = new RefObject<Integer>(_logWidth);
			RefObject<Integer> height = new RefObject<Integer>(_logHeight);
			if (inner instanceof ViewGroup)
				getMaxOfActualControlDimensions((ViewGroup)inner, width, height);
			LogicalControlsContainer logicalControls = getLogicalControlsContainer(inner);
			if (logicalControls != null)
			{
				Size size = logicalControls.computeSize();
				width.argvalue = Math.max(width.argvalue, size.Width());
				height.argvalue = Math.max(height.argvalue, size.Height());
			}
			_logWidth = width.argvalue;
			_logHeight = height.argvalue;
		}
	}

	public void layout(Object sender, Object e)
	{
		View form = findForm(_mainComposite);
		if (form instanceof FormBase && !canPerformLayout((FormBase)form))
			return;

		View inner = getInnerControl(_mainComposite);
		// not laid out yet: nothing to compare with
		if (inner.getWidth() == 0 && inner.getHeight() == 0)
			return;
		int dx = inner.getWidth() - _logWidth;
		int dy = inner.getHeight() - _logHeight;
		if (dx == 0 && dy == 0)
			return;
		_logWidth += dx;
		_logHeight += dy;

		if (inner instanceof ViewGroup)
		{
			ViewGroup container = (ViewGroup)inner;
			for (int i = 0; i < container.getChildCount(); i++)
				placeControl(container.getChildAt(i), dx, dy);
		}

		LogicalControlsContainer logicalControls = getLogicalControlsContainer(inner);
		if (logicalControls != null)
		{
			logicalControls.addChange(new Point(dx, dy));
			if (logicalControls.getLogicalControls() != null)
				for (PlacementDrivenLogicalControl lg : logicalControls.getLogicalControls())
					if (shouldApplyPlacement(lg))
						recalculateAndRefresh(lg);
		}
		inner.invalidate();
	}

	private void placeControl(View control, int dx, int dy)
	{
		PlacementData placement = placementData(control);
		if (placement == null || !shouldApplyPlacement(control))
			return;

		Rect saved = getSavedBounds(control);
		Rect rect = new Rect(saved != null ? saved : bounds(control));
		int prevWidth = rect.width();
		rect.offset(dx * placement.getPlacement(PlacementData.PlacementDim.PLACE_X, false) / 100,
				dy * placement.getPlacement(PlacementData.PlacementDim.PLACE_Y, false) / 100);
		rect.right = Math.max(rect.left, rect.right + dx * placement.getPlacement(PlacementData.PlacementDim.PLACE_DX, false) / 100);
		rect.bottom = Math.max(rect.top, rect.bottom + dy * placement.getPlacement(PlacementData.PlacementDim.PLACE_DY, false) / 100);

		// inner panels keep their controls inside
		if (canLimitPlacement(_mainComposite) && shouldLimitPlacement(control))
		{
			rect.offsetTo(Math.max(0, rect.left), Math.max(0, rect.top));
			rect.right = Math.max(rect.left, Math.min(rect.right, _logWidth));
			rect.bottom = Math.max(rect.top, Math.min(rect.bottom, _logHeight));
		}
		setBounds(control, rect);

		// a table spreads its width change over its columns
		if (control instanceof TableControl)
		{
			TableControl table = (TableControl)control;
			if (rect.width() != prevWidth && getTableManager(table) != null && !isTableInColumnCreation(table))
				executeTablePlacement(table, prevWidth, rect.width() - prevWidth, rect);
		}
	}

	/**
	 * Recomputes the display rectangle of a logical control after its container's size change and
	 * repaints it.
	 */
	protected void recalculateAndRefresh(Object logicalControl)
	{
		PlacementDrivenLogicalControl lg = (PlacementDrivenLogicalControl)logicalControl;
		if (lg.Coordinator() instanceof BasicCoordinator)
			((BasicCoordinator)lg.Coordinator()).calcDisplayRect();
		lg.Refresh(true);
	}

	/**
	 * Bounds of a logical control (empty while it has no display rectangle).
	 */
	protected Rect bounds(Object obj)
	{
		Rectangle rect = ((PlacementDrivenLogicalControl)obj).getRectangle();
		return rect != null ? rect.Bounds() : new Rect();
	}

	protected abstract View getInnerControl(View container);

	protected abstract LogicalControlsContainer getLogicalControlsContainer(View container);

	protected abstract void getMaxOfActualControlDimensions(ViewGroup container, RefObject<Integer> refWidth, RefObject<Integer> refHeight);

	protected abstract View findForm(View containerControl);

	protected abstract boolean canPerformLayout(FormBase form);

	protected abstract boolean canLimitPlacement(View containerControl);

	protected abstract boolean shouldLimitPlacement(View control);

	protected abstract boolean isTableInColumnCreation(TableControl control);

	protected abstract ITableManager getTableManager(TableControl control);

	protected abstract void executeTablePlacement(TableControl control, int prevWidth, int dx, Rect rect);

	protected abstract boolean shouldApplyPlacement(Object control);

	protected abstract Rect getSavedBounds(View control);

	protected abstract void setBounds(View control, Rect rect);

	protected abstract PlacementData placementData(Object obj);
}
