package com.torrazo.controls;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.DefaultContainerHandler;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.unipaas.gui.low.MapData;
import com.torrazo.unipaas.gui.low.TableManager;

import java.util.ArrayList;

/**
 * A table: a title strip over a list of rows. Each row (TableItem) holds the logical controls of
 * one record; its view paints them in row coordinates over the row's colour, and the table's
 * manager puts a row's editor into the row view. A tap on a control of a row is reported as the
 * focus and mouse-down of that control and row.
 */
public class TableControl extends LinearLayout implements StyledView
{
	public interface TableDisposedDelegate
	{
		void invoke(Object sender, TableItemDisposeArgs args);
	}

	/** false while the columns are being resized one after the other */
	public boolean AllowPaint = true;
	public boolean VerticalScrollBar = true;
	public TableDisposedDelegate TableDisposed;

	private final WidgetStyle _style = new WidgetStyle(this);
	private final LinearLayout _header;
	private final ListView _list;
	private final ArrayList<TableItem> _items = new ArrayList<TableItem>();
	private final RowsAdapter _adapter = new RowsAdapter();
	private int _rowHeight;
	private boolean _scrolling;

	public TableControl(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		_header = new LinearLayout(context);
		addView(_header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		_list = new ListView(context);
		_list.setAdapter(_adapter);
		_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int _top;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				_scrolling = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				if (firstVisibleItem == _top)
					return;
				GuiEnums.ScrollDirection direction = firstVisibleItem > _top ? GuiEnums.ScrollDirection.SCROLL_FORWARD
						: GuiEnums.ScrollDirection.SCROLL_BACKWARD;
				_top = firstVisibleItem;
				topIndexChanged(firstVisibleItem, direction);
			}
		});
		addView(_list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)); // the rows fill what the titles leave
	}

	public WidgetStyle style()
	{
		return _style;
	}

	/**
	 * The rows from topIndex on are shown now. The rows of a plain table are all loaded, so nothing
	 * is to be fetched.
	 */
	protected void topIndexChanged(int topIndex, GuiEnums.ScrollDirection direction)
	{
	}

	public ListView TableItems()
	{
		return _list;
	}

	public boolean isScrolling()
	{
		return _scrolling;
	}

	public int getItemsCount()
	{
		return _items.size();
	}

	public TableItem getItem(int index)
	{
		return _items.get(index);
	}

	public int VirtualItemsCount()
	{
		return _items.size();
	}

	/**
	 * Adds empty rows at the end or removes rows from the end.
	 */
	public void VirtualItemsCount(int count)
	{
		while (_items.size() < count)
			_items.add(new TableItem());
		while (_items.size() > count)
			disposeItem(_items.remove(_items.size() - 1));
		_adapter.notifyDataSetChanged();
	}

	public void InsertItem(int index)
	{
		_items.add(index, new TableItem());
		_adapter.notifyDataSetChanged();
	}

	public void RemoveItem(int index)
	{
		disposeItem(_items.remove(index));
		_adapter.notifyDataSetChanged();
	}

	private void disposeItem(TableItem item)
	{
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.DISPOSE_ITEM, this, item);
	}

	public int TopIndex()
	{
		return _list.getFirstVisiblePosition();
	}

	/**
	 * alignTop: the row becomes the first one shown; else it is only scrolled into view.
	 */
	public void SetTopIndex(int index, boolean alignTop)
	{
		if (alignTop || index < _list.getFirstVisiblePosition() || index > _list.getLastVisiblePosition())
			_list.setSelection(index);
	}

	/**
	 * Puts the rows in a new order: sortOrder[i] is the current index of the row shown at i.
	 */
	public void sort(Integer[] sortOrder)
	{
		ArrayList<TableItem> items = new ArrayList<TableItem>(_items);
		for (int i = 0; i < sortOrder.length; i++)
			_items.set(i, items.get(sortOrder[i]));
		_adapter.notifyDataSetChanged();
	}

	/**
	 * The columns moved or were resized: the rows are painted again.
	 */
	public void MoveColumns(int dx)
	{
		_list.invalidateViews();
	}

	public void recalcTableHeader()
	{
		_header.requestLayout();
		_header.invalidate();
	}

	/**
	 * The title strip holds the views the table's manager puts there (column titles).
	 */
	public LinearLayout getHeader()
	{
		return _header;
	}

	public void TitleHeight(int height)
	{
		_header.getLayoutParams().height = height;
		_header.requestLayout();
	}

	public int RowHeight()
	{
		return _rowHeight;
	}

	public void RowHeight(int height)
	{
		_rowHeight = height;
		_adapter.notifyDataSetChanged();
	}

	public void SetTitleBGColor(MgColor color)
	{
		_header.setBackgroundColor(GuiUtilsBase.mgColor2Color(color, true));
	}

	public void SetTitleFGColor(MgColor color)
	{
		for (int i = 0; i < _header.getChildCount(); i++)
			if (_header.getChildAt(i) instanceof TextView)
				((TextView)_header.getChildAt(i)).setTextColor(GuiUtilsBase.mgColor2Color(color, false));
	}

	public void ShowLineDividers(boolean show)
	{
		_list.setDividerHeight(show ? 1 : 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		_list.setVerticalScrollBarEnabled(VerticalScrollBar);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.RESIZE, this, null);
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PLACEMENT_LAYOUT, this, null);
	}

	/**
	 * The view of one row. Editors the table's manager adds are its children.
	 */
	private class Row extends RelativeLayout
	{
		int position;

		Row(Context context)
		{
			super(context);
			setWillNotDraw(false);
		}

		TableItem item()
		{
			return position < _items.size() ? _items.get(position) : null;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			TableItem item = item();
			TableManager manager = GuiUtilsBase.getTableManager(TableControl.this);
			if (!AllowPaint || item == null || manager == null)
				return;
			HandlerBase.handleEventByControlHandler(HandlerBase.EventType.ERASE_ITEM, TableControl.this, item);
			boolean alternate = manager.hasAlternateColor() && position % 2 == 1;
			Paint paint = new Paint();
			paint.setColor(manager.getColorbyRow(position, alternate));
			paint.setAlpha(manager.getAlphabyRow(position, alternate));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			if (item.Controls != null)
				for (PlacementDrivenLogicalControl lg : item.Controls)
				{
					int saved = canvas.save();
					((LogicalControl)lg).paint(canvas);
					canvas.restoreToCount(saved);
				}
			HandlerBase.handleEventByControlHandler(HandlerBase.EventType.PAINT_ITEM, TableControl.this, item);
		}

		/**
		 * A touch on a control of the row: its focus on the way down, its mouse-down on release.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			int action = event.getActionMasked();
			MapData mapData = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? hitTest(event) : null;
			if (mapData == null)
				return super.onTouchEvent(event);
			DefaultContainerHandler.getInstance().handleEvent(action == MotionEvent.ACTION_DOWN ? HandlerBase.EventType.GOT_FOCUS
					: HandlerBase.EventType.MOUSE_DOWN, TableControl.this, event, mapData);
			return true;
		}

		private MapData hitTest(MotionEvent event)
		{
			TableItem item = item();
			if (item != null && item.Controls != null)
				for (PlacementDrivenLogicalControl lg : item.Controls)
					if (((LogicalControl)lg).canHit(true) && lg.getRectangle() != null
							&& lg.getRectangle().Bounds().contains((int)event.getX(), (int)event.getY()))
						return new MapData(((LogicalControl)lg).GuiMgControl(), position);
			return null;
		}
	}

	private class RowsAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return _items.size();
		}

		/** the logical controls of the row */
		@Override
		public Object getItem(int position)
		{
			return _items.get(position).Controls;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// a row holding an editor is not reused for another row
			Row row = convertView instanceof Row && ((Row)convertView).getChildCount() == 0 ? (Row)convertView : new Row(getContext());
			row.position = position;
			row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, _rowHeight > 0 ? _rowHeight : LayoutParams.WRAP_CONTENT));
			row.invalidate();
			return row;
		}
	}
}
