package com.torrazo.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.magic.java.elemnts.ImageList;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.TagData;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab control: a strip of tabs over a pager that shows one page (layer) at a time. Tapping a tab
 * shows its page and reports it (MOUSE_DOWN, whose selection is the shown page). The engine does not
 * size tab controls: they fill their container.
 */
public class MgTabControl extends LinearLayout implements StyledView
{
	/**
	 * Shows the page of the current item and hides the others.
	 */
	public class ViewPager extends FrameLayout
	{
		private int _currentItem;

		ViewPager(Context context)
		{
			super(context);
		}

		public int getCurrentItem()
		{
			return _currentItem;
		}

		/**
		 * Reported as the user's selection unless the engine itself changes the page
		 * (magicSelectingHandler false).
		 */
		public void setCurrentItem(int item)
		{
			_currentItem = item;
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).setVisibility(i == item ? VISIBLE : INVISIBLE);
			refreshTabs();
			if (magicSelectingHandler)
				HandlerBase.handleEventByControlHandler(HandlerBase.EventType.MOUSE_DOWN, MgTabControl.this, null);
		}

		@Override
		public void onViewAdded(View child)
		{
			super.onViewAdded(child);
			child.setVisibility(indexOfChild(child) == _currentItem ? VISIBLE : INVISIBLE);
		}
	}

	/** false while the engine changes the page */
	public boolean magicSelectingHandler = true;
	private final WidgetStyle _style = new WidgetStyle(this);
	private final ArrayList<TabPage> _tabPages = new ArrayList<TabPage>();
	private final LinearLayout _tabs;
	private final ViewPager _pager;
	private String[] _titles = new String[0];
	private int[] _layers;
	private int[] _imageIndexes;

	public MgTabControl(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_tabs = new LinearLayout(context);
		addView(_tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		_pager = new ViewPager(context);
		addView(_pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public WidgetStyle style()
	{
		return _style;
	}

	/** the pages, by layer (page i shows layer i + 1) */
	public List<TabPage> getTabPages()
	{
		return _tabPages;
	}

	public ViewPager getViewPager()
	{
		return _pager;
	}

	/**
	 * The titles of the layers, in layer order.
	 */
	public void setItems(String[] titles)
	{
		_titles = titles;
		refreshTabs();
	}

	/**
	 * The layers (1-based numbers) that get a tab, in the order of their tabs; all layers when none
	 * is given.
	 */
	public void setLayerOrder(String[] items)
	{
		_layers = new int[items.length];
		for (int i = 0; i < items.length; i++)
			_layers[i] = Integer.parseInt(items[i].trim()) - 1;
		refreshTabs();
	}

	/**
	 * The image of each layer's tab: an index into the tab control's image strip (negative: none).
	 */
	public void setImageListIndexes(int[] indexes)
	{
		_imageIndexes = indexes;
		refreshTabs();
	}

	private void refreshTabs()
	{
		_tabs.removeAllViews();
		TagData tagData = getTag() instanceof TagData ? (TagData)getTag() : null;
		ImageList images = _imageIndexes != null && tagData != null
				? GuiUtilsBase.getImageListItemForControl(tagData.ImageFileName(), tagData.PBImagesNumber()) : null;
		int count = _layers != null ? _layers.length : _titles.length;
		for (int i = 0; i < count; i++)
		{
			final int layer = _layers != null ? _layers[i] : i;
			TextView tab = new TextView(getContext());
			tab.setText(layer < _titles.length ? _titles[layer] : "");
			if (images != null && layer < _imageIndexes.length && _imageIndexes[layer] >= 0 && _imageIndexes[layer] < images.size())
				tab.setCompoundDrawablesWithIntrinsicBounds(images.get(_imageIndexes[layer]), null, null, null);
			tab.setSelected(layer == _pager.getCurrentItem());
			tab.setAlpha(layer == _pager.getCurrentItem() ? 1f : 0.6f);
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					_pager.setCurrentItem(layer);
				}
			});
			_tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
