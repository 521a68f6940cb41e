/*
 * Turns widget callbacks into a single dispatch point: each named handler forwards to the abstract
 * handleEvent with its EventType, the sender and the event argument, and each subclass decides
 * what a type means. onLongClick maps a long click to PRESS unless the view asks to skip it once.
 * handleEventByControlHandler picks the handler singleton by the widget's class. On these two
 * paths an exception from dispatch is printed, not thrown to the caller.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.IEventHandler;

import android.view.View;
import android.widget.CompoundButton;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgPictureBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;

/**
 * Base of the event handlers. Each subclass is a singleton that widgets (or their listeners) call
 * with an event type, the sending view and the event argument.
 */
public abstract class HandlerBase {

	/**
	 * The types a subclass's handleEvent switches on; the wrappers below raise GOT_FOCUS, CLICK,
	 * CHECK_STATE_CHANGED and PRESS.
	 */
	public enum EventType {
		BEFORE_REORDER, CHECK_STATE_CHANGED, CLICK, CLOSING, CTRL_MODIFY, CTRL_STEP_IN, DISPOSED, DISPOSE_ITEM,
		ERASE_ITEM, EXTERNAL_EVENT, GOT_FOCUS, KEY_DOWN, KEY_PRESS, MENU_ITEM_SELECTED, MENU_OPENING, MOUSE_DOWN,
		PAINT_ITEM, PLACEMENT_LAYOUT, PRESS, REORDER_ENDED, RESIZE, RESIZE_END, RETURN_KEY_PRESSED,
		SELECTED_INDEX_CHANGED, STATUS_TEXT_CHANGED
	}

	/**
	 * sender is the view raising the event; e may be null, as onLongClick and the radio panel
	 * route pass it.
	 */
	public abstract void handleEvent(EventType type, Object sender, Object e) throws Exception;

	public void GotFocusHandler(View sender, Object e) throws Exception {
		handleEvent(EventType.GOT_FOCUS, sender, e);
	}

	public void ClickHandler(View sender, Object e) throws Exception {
		handleEvent(EventType.CLICK, sender, e);
	}

	public void CheckedStateChangedHandler(CompoundButton sender, Object e) throws Exception {
		handleEvent(EventType.CHECK_STATE_CHANGED, sender, e);
	}

	/**
	 * Raises PRESS, unless the long click was produced by the engine itself (PROCESS_PRESS_EVENT),
	 * in which case the flag is cleared and the view keeps its own long-click behaviour.
	 */
	public boolean onLongClick(View v) {
		// The flag works once: it is cleared here and false is returned, so the long click is not
		// consumed and the view's own handling runs; the next long click raises PRESS again.
		if (v instanceof IEventHandler && ((IEventHandler)v).IgnoreMagicLongClick()) {
			((IEventHandler)v).IgnoreMagicLongClick(false);
			return false;
		}
		try {
			handleEvent(EventType.PRESS, v, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// True consumes the long click even when handleEvent threw, so a failed PRESS does not
		// fall back to the view's default behaviour.
		return true;
	}

	/**
	 * Sends the event to the handler of the widget's class.
	 */
	public static void handleEventByControlHandler(EventType type, View control, Object e) {
		try {
			// The first matching instanceof wins, so a widget of two listed classes goes to the
			// earlier handler, and anything unmatched goes to DefaultHandler; MgRadioPanel gets
			// null instead of e.
			if (control instanceof MgTextBox)
				TextBoxHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgButton || control instanceof MgCheckBox || control instanceof MgTwoStateButton)
				ButtonHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgComboBox)
				ComboHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof TableControl)
				TableHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgTabControl)
				TabHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgWebBrowser)
				BrowserHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgPictureBox)
				PictureBoxHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MyForm)
				FormHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof Subform)
				SubformPanelHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgGroupBox)
				GroupHandler.getInstance().handleEvent(type, control, e);
			else if (control instanceof MgRadioPanel)
				RadioButtonHandler.getInstance().handleEvent(type, control, null);
			else
				DefaultHandler.getInstance().handleEvent(type, control, e);
		} catch (Exception ex) {
			// The caller cannot tell that the event failed; the trace is only printed.
			ex.printStackTrace();
		}
	}
}
