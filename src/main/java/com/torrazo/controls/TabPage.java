package com.torrazo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * One page (layer) of a tab control, shown in the tab control's pager. It holds the page's
 * controls and logical controls, and has its own placement layout.
 */
public class TabPage extends RelativeLayout
{
	private final MgTabControl _owner;

	public TabPage(Context context, MgTabControl owner)
	{
		super(context);
		_owner = owner;
		new BasicControlsManager(this);
		owner.getViewPager().addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PLACEMENT_LAYOUT, _owner, null);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		FormBase.paintLogicalControls(this, canvas);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return FormBase.touchLogicalControls(this, event) || super.onTouchEvent(event);
	}
}
