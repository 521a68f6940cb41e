package com.torrazo.controls;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.ContainerManager;
import com.torrazo.unipaas.gui.low.DefaultContainerHandler;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.MapData;

/**
 * A view that holds controls and logical controls (form, group box, tab page): it paints its
 * logical controls under its controls and takes the taps on them; a size change lays its
 * controls out again.
 */
abstract class ContainerLayout extends RelativeLayout
{
	ContainerLayout(Context context)
	{
		super(context);
	}

	/**
	 * Lays out the controls by their placement (PLACEMENT_LAYOUT to the handler of this view).
	 */
	void triggerPlacementLayout()
	{
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		triggerPlacementLayout();
	}

	/**
	 * Paints the logical controls, each within its own clip.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		ContainerManager manager = GuiUtilsBase.getContainerManager(this);
		if (manager instanceof BasicControlsManager && ((BasicControlsManager)manager).getLogicalControls() != null)
			for (PlacementDrivenLogicalControl lg : ((BasicControlsManager)manager).getLogicalControls())
			{
				int saved = canvas.save();
				((LogicalControl)lg).paint(canvas);
				canvas.restoreToCount(saved);
			}
		super.dispatchDraw(canvas);
	}

	/**
	 * A touch on a logical control: its focus on the way down, its mouse-down on release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		ContainerManager manager = GuiUtilsBase.getContainerManager(this);
		MapData mapData = manager == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) ? null
				: manager.HitTest(new Point((int)event.getX(), (int)event.getY()), true, true);
		if (mapData == null)
			return super.onTouchEvent(event);
		DefaultContainerHandler.getInstance().handleEvent(action == MotionEvent.ACTION_DOWN ? HandlerBase.EventType.GOT_FOCUS
				: HandlerBase.EventType.MOUSE_DOWN, this, event, mapData);
		return true;
	}
}
