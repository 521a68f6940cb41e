package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.LastFocusedVal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The ends of the record range are unknown at first. A dummy item at position 0 stands for rows
 * above the loaded range.
 */
public class TableManagerUnlimitedItems extends TableManager {

    // This member indicate if the table range includes first row.
    protected boolean _includesFirst = true;

    // This member holds the real value of the "includes first" state.
    protected boolean _realIncludesFirst = true;

    // This member indicate if the table range includes last row.
    protected boolean _includesLast = true;

    public TableManagerUnlimitedItems(TableControl tableControl, GuiMgControl control, ArrayList<GuiMgControl> children, int columnsWidthFromClient, int fullTableColsCount) {
        super(tableControl, control, children, columnsWidthFromClient, fullTableColsCount);
        // A new table starts with neither end of the range included.
        _includesFirst = false;

        // initialize with same value
        _realIncludesFirst = false;

        _includesLast = false;
    }

    public boolean isIncludesFirst() {
        return _includesFirst;
    }

    /**
     * True takes effect at once. False is only recorded, and updateIncludeFirst applies it later
     * so the dummy item can be added at that point.
     */
    public void setIncludesFirst(boolean value) {
        _realIncludesFirst = value;

        // if _realIncludesFirst is false, IncludesFirst shouldn't be TRUE
        if (_realIncludesFirst)
        {
            // if _realIncludedFirst is false, IncludesFirst should keep its current value,
            // to create/delete or not the dummy item accordingly (through UpdateIncludeFirst()).
            _includesFirst = value;
        }
    }

    /**
     * Returns true when the deferred value differs from the applied one. This tells the caller to
     * add or remove the dummy item.
     */
    protected boolean updateIncludeFirst() {
        boolean valueChanged = (_includesFirst != _realIncludesFirst);
        _includesFirst = _realIncludesFirst;
        return valueChanged;
    }

    public boolean isIncludesLast() {
        return _includesLast;
    }

    public void setIncludesLast(boolean value) {
        _includesLast = value;
    }

    /**
     * Captures the text of the focused text control so it can be restored after rows reload.
     * Returns null when the form is closed, nothing is focused, or the focused control is not a
     * text control of this table.
     */
    private LastFocusedVal GetLastEditedFocusedVal() {

        // Store the edit control of current item in order to get
        // cursor position during next handling update in OnGetRowsData
        View form = GuiUtilsBase.FindForm(_tableControl);
        LastFocusedVal lastFocusedVal = null;
        if (form == null) {
            lastFocusedVal = null; // form is closed, not needed to restore
        } else {
            MapData lastFocusedMapData = ((TagData) form.getTag()).LastFocusedMapData();
            if (lastFocusedMapData != null && lastFocusedMapData.getControl() != null) {
                LogicalControl logicalCtrl = null;
                Object o = controlsMap.object2Widget(lastFocusedMapData.getControl(), lastFocusedMapData.getIdx());
                if (o instanceof LogicalControl)
                    logicalCtrl = (LogicalControl)o;

                if (logicalCtrl != null) {

                    // make sure control belongs to this table
                    if (logicalCtrl.ContainerManager() == this) {
                        GuiMgControl mgControl = lastFocusedMapData.getControl();
                        if (mgControl.isTextControl())
                            lastFocusedVal = new LastFocusedVal(mgControl, lastFocusedMapData.getIdx(), logicalCtrl.Text());
                    }
                }
            }
        }
        return lastFocusedVal;
    }

    public boolean needToGetRows(int desiredTopIndex)
    {
        int topIndex = desiredTopIndex;
        boolean needRangeChange = false;

        // check if all items of the page are already loaded
        int loopLimit = topIndex + _rowsInPage + 1; // +1 to include dummy
        if (_rowsInPage == 0) // When 0 rows are displayed - only dummy is displayed
            loopLimit++;

        if (_includesLast)
            loopLimit = Math.min(_mgCount, loopLimit);

        for (int i = topIndex; i < loopLimit; i++) {
            // Any out-of-range index, missing item, item without controls or invalid item means
            // rows must be fetched.
            if (!isValidIndex(i)) {
                needRangeChange = true;
                break;
            }
            TableItem tableItem = _tableControl.getItem(i);
            if (tableItem == null ||
                    tableItem.Controls == null || !tableItem.IsValid) {
                needRangeChange = true;
                break;
            }
        }
        return needRangeChange;
    }

    /**
     * The rows are invalid now: once the commands queued with this one have run, the rows of the page the table
     * shows are asked for again where they are still invalid.
     */
    @Override
    public void invalidateTable() {
        super.invalidateTable();
        messageHandler.sendMessage(Message.obtain(messageHandler, 0xff, _tableControl.TopIndex(), 0, null));
    }

    public static class MessageHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a discarded table manager alive.
         */
        private final WeakReference<TableManagerUnlimitedItems> tableManagerUnlimitedItems;

        public MessageHandler(TableManagerUnlimitedItems tableManager) {
            tableManagerUnlimitedItems = new WeakReference<TableManagerUnlimitedItems>(tableManager);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only messages with what 0xff are handled. arg1 carries the desired top index, and
            // obj carries the scroll direction.
            if (msg.what == 0xff) {
                TableManagerUnlimitedItems tableManager = tableManagerUnlimitedItems.get();
                if (tableManager != null) {
                    if (tableManager.needToGetRows(msg.arg1)) {
                        LastFocusedVal lastFocusedVal = tableManager.GetLastEditedFocusedVal();
                        GuiEnums.ScrollDirection scrollDirection = (GuiEnums.ScrollDirection)msg.obj;

                        // for table scrolling forward, request the rows from the row next to the first visible one
                        int desiredTopIndex = scrollDirection == GuiEnums.ScrollDirection.SCROLL_FORWARD ?
                            tableManager.getTable().TableItems().getFirstVisiblePosition() + 1 : msg.arg1;
                        Events.OnGetRowsData(tableManager._mgControl, desiredTopIndex, false, lastFocusedVal);
                    }
                }
            }
        }
    }

    // This handler is used to activate GetRow event.
    private final MessageHandler messageHandler = new MessageHandler(this);

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /** Return MgTable control items count (virtual table items count).
     * Table can work in virtual mode (for unlimited rows items) so this count of items
     * could be changed.
     */
    public int GetTableControlItemsCount() {
        return _tableControl.VirtualItemsCount();
    }

    /** Set MgTable control items count (virtual table items count).
     * Table can work in virtual mode (for unlimited rows items) so this count of items
     * could be changed.
     */
    public void SetTableControlItemsCount(int itemsCount) {
        SetTableVirtualItemsCount(itemsCount);
    }

    /** Set virtual items count to internal Table.
     */
    public void SetTableVirtualItemsCount(int itemsCount)
    {
        int actCount = itemsCount;
        _tableControl.VirtualItemsCount(actCount);
    }

    /** Set the gui top index
     */
    public void SetGuiTopIndex(int index)
    {
        _guiTopIndex = index;

        _tableControl.SetTopIndex(index, true);
    }

    public boolean resize() {
        boolean resized = super.resize();
        if (resized) { // the control was actually resized
        // Set only while the resize is handled, and cleared before returning.
        _inResize = true;

        // UNLIMITED ITEMS - add or remove the dummy item if need to.
        if (!_realIncludesFirst)
        {
            // A deferred includes-first change is applied here. The dummy row at position 0 is
            // removed if first is included and items exist; otherwise it is inserted.
            if (updateIncludeFirst())
            {
                if (_includesFirst && _tableControl.VirtualItemsCount() > 0)
                {
                    _tableControl.RemoveItem(0);
                }
                else
                {
                    _tableControl.InsertItem(0);

                    // DUMMY ROW ADDED - the top index is not 0 and we need to fix it. 
                    // In this case update top _guiTopIndex to be "-1" and set the gui top index to "0".
                    _prevTopGuiIndex = -1;
                    // The dummy shifts the rows, so the previous top index is reset to -1 and the
                    // view is returned to the top.
                    SetTopIndex(0);
                }
            }
        }

        //To indicate client of potential new row height (if updated due to current resize)
        Events.OnTableResize(_mgControl, _rowsInPage);

        int topIndex = _tableControl.TopIndex();

        //To indicate server of potential new range needed for displaying
        Events.OnGetRowsData(_mgControl, Math.max(topIndex,0), true, null);//no last focused val

        _inResize = false;
        }
        return resized;
	}

    // Return true if the count a range smaller from screen
    protected boolean IsSmallerThanScreen(int count)
	{
		// The +1 counts the dummy row. Example: with 10 rows in page, a fully known range of 10
		// records is smaller (10 < 11).
		return !_includesFirst && _includesLast && count <  _rowsInPage +1;
	}

    /**
     * Set the items count of the table and mark the page for refresh if needed.
     * @param count
     */
    public void SetTableItemsCount(int count)
    {
        if (_mgCount != count)
            setRefreshPageNeeded(true);

        _mgCount = count; // update new items cout to member
        int currCount = GetTableControlItemsCount();
        boolean isUpdateIncludeFirst = false;

        // With a zero count, a deferred includes-first change stays pending.
        if (count != 0)
        {
            isUpdateIncludeFirst = updateIncludeFirst();
            if (!_includesFirst && isUpdateIncludeFirst)
            {
                // dummy item removed - the top index is 0 and we need to fix it. 
                // In this case update top _guiTopIndex to be "-1".
                _prevTopGuiIndex = -1;

                // With fewer than two virtual items, the new count is set before the top index is
                // fixed.
                if (_tableControl.VirtualItemsCount() < 2)
                {
                    SetTableControlItemsCount(count);
                }
            }
        }

        // clear table if changed something.  
        int normCount = count;
	    // The page is refreshed when the GUI count differs or the dummy state changed, even if the
	    // record count did not.
	    if (currCount != normCount || isUpdateIncludeFirst)
		{
            setRefreshPageNeeded(true);
	    }

        // changed to the required items count
	    SetTableControlItemsCount(count);

	    // After SetTableControlItemsCount- top index suggest will work on _prevGuiTopIndex
	    if (!_includesFirst && isUpdateIncludeFirst)
        {
	        // This must follow the count update, so the top index is suggested against the new
	        // item count.
	        SetTopIndex(0);
	    }
	}

	@Override
    protected int GetLastRowIdxInPage()
	{
		// Example: top index 5 with 10 rows in page gives 14.
		return _tableControl.TopIndex() + _rowsInPage - 1;
	}

    // Get number of row to refresh
	@Override
    protected int GetNumberOfRowsToRefresh() {
        int rowsToRefresh = _tableControl.getItemsCount();
        if (IsSmallerThanScreen(_mgCount)) 
		    rowsToRefresh = _mgCount + 1;
        return rowsToRefresh;
    }

    /// <summary>
	/// Returns true if the row is alternative one and the alternate color should be displayed.
	/// </summary>
	public boolean isRowAlternate(int row) {
        boolean ret = false;

        // Odd rows alternate: rows 1 and 3 do, rows 0 and 2 do not. A negative row has remainder
        // -1 in Java, so it never alternates.
        if (hasAlternateColor() && row % 2 == 1)
            ret = true;
        return ret;
    }

	@Override
    public boolean isRowSelected(int index) {
        return super.isRowSelected(index);
	}

    public int GetColorByRow(int itemIndex, boolean getAlternateColor)
    {
        return super.getColorbyRow(itemIndex, getAlternateColor);
    }

    public int GetAlphaByRow(int itemIndex, boolean getAlternateColor)
    {
        return super.getAlphabyRow(itemIndex, getAlternateColor);
    }
}
