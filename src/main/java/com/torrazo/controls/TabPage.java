package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrazo.unipaas.gui.low.BasicControlsManager;
import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * One page (layer) of a tab control, shown in the tab control's pager. It holds the page's
 * controls and logical controls, and has its own placement layout.
 */
public class TabPage extends ContainerLayout
{
	private final MgTabControl _owner;

	public TabPage(Context context, MgTabControl owner)
	{
		super(context);
		_owner = owner;
		new BasicControlsManager(this);
		owner.getViewPager().addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The pages are placed by the placement layout of their tab control.
	 */
	@Override
	void triggerPlacementLayout()
	{
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PLACEMENT_LAYOUT, _owner, null);
	}
}
