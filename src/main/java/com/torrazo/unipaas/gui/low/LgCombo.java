/*
 * Keeps an item list and a selected index for a combo box, paints the selected item as text, and
 * copies both into an MgComboBox that edits it, reloading the items only when needed.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.torrazo.controls.MgComboBox;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * A combo box drawn by the GUI layer (its selected item); a combo box edits it.
 */
public class LgCombo extends LogicalControl {
	private String[] _items;
	/**
	 * -1 means no selection: nothing is painted, the value reads "-1", and the widget's selection
	 * is left as it is.
	 */
	private int _selectionIdx = -1;
	/**
	 * Set by setItemList and cleared once the list reaches a widget, so a new list is copied even
	 * when its length matches.
	 */
	private boolean _itemsChanged;

	public LgCombo(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	public void setItemList(String[] items) {
		_items = items;
		_itemsChanged = true;
		Refresh(true);
	}

	public void setSelectionIdx(int idx) {
		boolean changed = _selectionIdx != idx;
		_selectionIdx = idx;
		Refresh(changed);
	}

	/** the selected item is the text painted */
	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {
		// An index left over from a longer list paints nothing instead of failing.
		if (_items != null && _selectionIdx >= 0 && _selectionIdx < _items.length)
			printText(g, rect, fgColor, _items[_selectionIdx]);
	}

	@Override
	public String getSpecificControlValue() {
		return String.valueOf(_selectionIdx);
	}

	@Override
	public void setSpecificControlProperties(View control) {
		if (control instanceof MgComboBox && _items != null) {
			MgComboBox comboBox = (MgComboBox)control;
			// Items reload when the list changed, the widget has no adapter yet, or its count
			// differs, e.g. an adapter of 3 items against a list of 5.
			if (_itemsChanged || comboBox.getAdapter() == null || comboBox.getAdapter().getCount() != _items.length) {
				GuiUtilsBase.setItemsList(comboBox, _items);
				_itemsChanged = false;
			}
			if (_selectionIdx >= 0)
				GuiUtilsBase.setSelect(comboBox, _selectionIdx);
		}
	}
}
