package com.torrazo.controls;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.ContainerManager;
import com.torrazo.unipaas.gui.low.DefaultContainerHandler;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TagData;

/**
 * A form or subform: its controls are placed by their layout margins, its logical controls are
 * painted under them. A size change lays the controls out again (PLACEMENT_LAYOUT) and is
 * reported (RESIZE_END).
 */
public class FormBase extends RelativeLayout implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);

	public FormBase(Context context)
	{
		super(context);
	}

	public WidgetStyle style()
	{
		return _style;
	}

	/**
	 * Tables register in the tag of their form.
	 */
	public boolean hasTable()
	{
		return getTag() instanceof TagData && !((TagData)getTag()).TableControls().isEmpty();
	}

	public void triggerPlacementLayout()
	{
		FormHandler.getInstance().handleEvent(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		triggerPlacementLayout();
		FormHandler.getInstance().handleEvent(HandlerBase.EventType.RESIZE_END, this, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		paintLogicalControls(this, canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return touchLogicalControls(this, event) || super.onTouchEvent(event);
	}

	/**
	 * Paints the logical controls of a container, each within its own clip.
	 */
	static void paintLogicalControls(View container, Canvas canvas)
	{
		ContainerManager manager = GuiUtilsBase.getContainerManager(container);
		if (manager instanceof BasicControlsManager && ((BasicControlsManager)manager).getLogicalControls() != null)
			for (PlacementDrivenLogicalControl lg : ((BasicControlsManager)manager).getLogicalControls())
			{
				int saved = canvas.save();
				((LogicalControl)lg).paint(canvas);
				canvas.restoreToCount(saved);
			}
	}

	/**
	 * A touch on a logical control of a container: its focus on the way down, its mouse-down on
	 * release. False when no logical control is hit.
	 */
	static boolean touchLogicalControls(View container, MotionEvent event)
	{
		int action = event.getActionMasked();
		ContainerManager manager = GuiUtilsBase.getContainerManager(container);
		if (manager == null || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP))
			return false;
		MapData mapData = manager.HitTest(new Point((int)event.getX(), (int)event.getY()), true, true);
		if (mapData == null)
			return false;
		DefaultContainerHandler.getInstance().handleEvent(action == MotionEvent.ACTION_DOWN ? HandlerBase.EventType.GOT_FOCUS
				: HandlerBase.EventType.MOUSE_DOWN, container, event, mapData);
		return true;
	}
}
