/*
 * Routes GUI events from Android views to the Events layer. handleEvent finds the view's MapData
 * through ControlsMap, unless the caller already has it. It takes the GuiMgControl and GuiMgForm
 * from that MapData and switches on the event type, sending key downs to handleKeyDown. Focus
 * state passes between cases through GuiUtils: GOT_FOCUS saves the focusing control on the current
 * form, and MOUSE_DOWN and PRESS fire OnFocus when that control is hit, then remove it.
 * FormHandler calls the four-argument handleEvent after its own form-level work, passing the
 * MapData it already looked up.
 */
package com.torrazo.unipaas.gui.low;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.UtilStrByteMode;

public class DefaultHandler extends HandlerBase {

	private static DefaultHandler _instance;

	/**
	 * Lazily creates the shared instance on the first call; the constructor is private, so this is
	 * the only way to get one.
	 */
	public static DefaultHandler getInstance() {
		if (_instance == null)
			_instance = new DefaultHandler();

		return _instance;
	}

	private DefaultHandler() {

	}

	/**
	 * Returns false for every input, so handleKeyDown takes its non-traversal branch for each key.
	 */
	private boolean doTraverse(GuiMgControl ctrl, int keyCode, View control, GuiEnums.Modifiers modifiers) {
		return false;
	}
	
	/**
	 * The MgComboBox check has an empty body, so the result is the string "-1" for any control.
	 */
	private String getNextSuggestedValue(View control, int KeyCode, GuiEnums.Modifiers modifiers) {
		int suggestedValue = -1;
		if (control instanceof MgComboBox) {}
	return ""+suggestedValue;
}

@Override
public void handleEvent(EventType type, Object sender, Object e) {
	// Passes no MapData, so the four-argument overload looks it up from the sender.
	handleEvent(type, sender, e, null);
}

/*
 * Shared code for multiple event handlers. The map data may be passed
 * in as an optional parameter so that it does not need to be looked up again.
 */
public void handleEvent(EventType type, Object sender, Object evtArgs, MapData mapData) {
	ControlsMap controlsMap = ControlsMap.getInstance();

	// The sender must be a View; any other type throws ClassCastException here.
	View control = (View)sender;
	// A MapData supplied by the caller skips the ControlsMap lookup. A view with no entry in the
	// map gets no handling at all.
	if (mapData == null)
		mapData = controlsMap.getMapData(control);

	if (mapData != null) {
		boolean focusProcessed = false;
		GuiMgControl mgControl = mapData.getControl();
		GuiMgForm guiMgForm = mapData.getForm();

		checkAndStopDelay(type);

		switch(type)
		{
			case KEY_DOWN:
				handleKeyDown(control, mgControl, guiMgForm, (KeyEvent)evtArgs);				
				break;
			
			case GOT_FOCUS:
				if (mgControl != null)
				{
					// The form comes from CoreApplication's form list at the current form number,
					// not from the view. The control saved here is the one isFocusingControl
					// checks later on MOUSE_DOWN and PRESS.
					ViewGroup form = CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber);
					GuiUtils.saveFocusingControl(form, mapData);
				}
				break;
			
			case MOUSE_DOWN:
				Object[] dotNetArgs = null;
				// Set to true and never changed, so every branch guarded by it runs.
				boolean leftClickWasPressed = true;

				// Nothing in this block runs for a null control or a subform, but OnMouseDown
				// below still fires for them.
				if (leftClickWasPressed && mgControl != null && !mgControl.isSubform()) {
					// save the current mouse coordinates on MouseDown. this is only done for a control, not for the form,
					// and not for controls whose handling is different from the usual flow (like Tabs and subforms).
					if (!mgControl.isSubform() && !mgControl.isTabControl()) 
					{
						GuiUtils.saveLastClickInfo(mapData, (View)sender, (MotionEvent)evtArgs);
					}

				
					if (leftClickWasPressed && !mgControl.isDotNetControl() ) {
						View invokeOnCtrl = null;

						if (control instanceof MgTabControl)
							invokeOnCtrl = control;

						if (invokeOnCtrl instanceof MgTabControl) {
							String val;
							// Integer.MIN_VALUE marks that no selection is pending. A pending
							// index such as 2 is sent as "2" and reset to the marker, so it is
							// used once. Otherwise the ViewPager's current page is sent.
							if (((TagData)invokeOnCtrl.getTag()).SelectingIdx() != Integer.MIN_VALUE) {
								val = String.valueOf(((TagData)invokeOnCtrl.getTag()).SelectingIdx());
								((TagData)invokeOnCtrl.getTag()).SelectingIdx(Integer.MIN_VALUE);
							} else
								val = String.valueOf(((MgTabControl)invokeOnCtrl).getViewPager().getCurrentItem());

							Events.OnSelection(val, mgControl, mapData.getIdx(), false);
							focusProcessed = true;
						}
					}

					// OnFocus fires when the clicked control is the one saved by GOT_FOCUS, and
					// for tree, image, .NET and label controls in any case. The saved control is
					// then cleared whether or not OnFocus threw.
					if (GuiUtils.isFocusingControl(GuiUtils.FindForm(control), mapData) || mgControl.isTreeControl() || mgControl.isImageControl() || mgControl.isDotNetControl()
							|| mgControl.isLabel()) {
						try {
							Events.OnFocus(mgControl, mapData.getIdx(), leftClickWasPressed); // if focused is false is will lead to a "re-focus" thus only pressed is passed to this function
						} catch (Exception e) {
							e.printStackTrace();
						}

						// remove focusing control and form in case OnFocus was processed or not 

						GuiUtils.removeFocusingControl(GuiUtils.FindForm(control));

						focusProcessed = true;
					}

					// Only .NET controls pass the raw sender and event to OnMouseDown; for others
					// dotNetArgs stays null.
					if (leftClickWasPressed) {
						if (mgControl.isDotNetControl())
							dotNetArgs = new Object[]{ sender, evtArgs };
						
					}
				}
				// Fires for every mapped view, including a null control or a subform, and only
				// after the tab and focus handling above.
				Events.OnMouseDown(guiMgForm, mgControl, dotNetArgs, leftClickWasPressed, mapData.getIdx());
				

				// Fallback for when neither the tab selection nor OnFocus ran: a static control
				// gets OnFocus with index 0 and pressed false.
				if (mgControl != null && !mgControl.isSubform() && !focusProcessed) {
					// for a static control, generate OnFocus only if tasks are closed on parent activation
					if (mgControl.isStatic() && Events.CloseTasksOnParentActivate()) {
						try {
							Events.OnFocus(mgControl, 0, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			
			case CHECK_STATE_CHANGED:
			case CLICK:
			case SELECTED_INDEX_CHANGED:
				if (mgControl != null)
				{
					// Only a selected-index change stores the new value as the suggested value
					// before OnSelection reports it.
					if (type == EventType.SELECTED_INDEX_CHANGED)
						GuiUtils.setSuggestedValueOfChoiceControlOnTagData(control, GuiUtils.getValue(control));
					
					Events.OnSelection(GuiUtils.getValue(control), mgControl, mapData.getIdx(), true);
					
					// Clears the click flag on the view's tag data once the selection has been
					// reported.
					GuiUtils.SetOnClickOnTagData(control, false);
				}
				break;

			// Disposing a form drops the whole form from the map. A control that is not an editor
			// loses its tag, its map entry at its index and its touch listener; editors are left
			// as they are.
			case DISPOSED:
				if (guiMgForm != null) {
					controlsMap.remove(guiMgForm);
				} else {
					// disposed event raised on a control which is not an editor
					if (control != null && !((TagData)control.getTag()).IsEditor)
					{
						control.setTag(null);
						controlsMap.remove(mgControl, mapData.getIdx());
						control.setOnTouchListener(null);
					}
				}
				break;
			
			case PRESS:
				if (mgControl != null && !mgControl.isSubform())
				{
					// Builds an ACTION_DOWN event at 0,0 with the current uptime for
					// saveLastClickInfo, and recycles it once that call returns.
					MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
					GuiUtils.saveLastClickInfo(mapData, (View)sender, motionEvent);
					motionEvent.recycle();
				}
				// Unlike MOUSE_DOWN, only the saved focusing control or a tree control gets
				// OnFocus here, always with pressed true.
				if (mgControl != null && (GuiUtils.isFocusingControl(GuiUtils.FindForm(control), mapData) || mgControl.isTreeControl())) {
					try {
						// Exceptions are logged and ignored here. As in MOUSE_DOWN,
						// removeFocusingControl runs even if OnFocus throws.
						Events.OnFocus(mgControl, mapData.getIdx(), true);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						GuiUtils.removeFocusingControl(GuiUtils.FindForm(control));
						
					}
				}
				// OnPress fires for every mapped view after the focus handling, even when the
				// control is null.
				Events.OnPress(guiMgForm, mgControl, mapData.getIdx());
				break;
		}
	}
}

/**
 * Handle a key down event.
 */
private void handleKeyDown(View control, GuiMgControl mgControl, GuiMgForm guiMgForm, KeyEvent keyEventArgs) {
	GuiEnums.Modifiers modifiers;
	boolean ignoreKeyDown = false;

	// IgnoreKeyDown works once: when set, it swallows this key down and is cleared, so the next
	// key down is handled normally.
	if ((control.getTag() instanceof TagData) && ((TagData)control.getTag()).IgnoreKeyDown)
		ignoreKeyDown = true;

	if (ignoreKeyDown) {
		((TagData)control.getTag()).IgnoreKeyDown = false;
		return;
	}

	// No modifier state is read from the KeyEvent; MODIFIER_NONE goes to every call below.
	modifiers = GuiEnums.Modifiers.MODIFIER_NONE;

	// Because doTraverse returns false, the else branch handles every key.
	if (doTraverse(mgControl, keyEventArgs.getKeyCode(), control, modifiers)) {
		String suggestedValue = "-1";
		boolean ComboIsDrowDown = false;
		if (mgControl == null || !mgControl.isDotNetControl()) {
			suggestedValue = getNextSuggestedValue(control, keyEventArgs.getKeyCode(), modifiers);
			ComboIsDrowDown = false;
		}

		Events.OnKeyDown(null, mgControl, modifiers, keyEventArgs.getKeyCode(), suggestedValue, ComboIsDrowDown);

		suppressKeyPress(keyEventArgs, control);
	} else {
		// For a TextView that is not a .NET control, its selection goes out as start and end;
		// other views send 0 and 0. For example, a caret after the third character gives start 3
		// and end 3. pressedChar stays null and isActChar false.
		boolean isActChar = false;
		String pressedChar = null;
		int start = 0;
		int end = 0;

		if (mgControl == null || !mgControl.isDotNetControl()) {
			if (control instanceof TextView) {
				TextView textCtrl = (TextView)control;

				start = textCtrl.getSelectionStart();
				end = textCtrl.getSelectionEnd();
			}
		}

		if (shouldSuppressKeyPress(keyEventArgs)) {
			suppressKeyPress(keyEventArgs, control);
		}

		Events.OnKeyDown(guiMgForm, mgControl, modifiers, keyEventArgs.getKeyCode(), start, end, pressedChar, isActChar, "-1");
	}
}

/**
 * Returns false for keys that type a character (digits, star, letters, comma, period, space,
 * slash) and true for any other key code, such as KEYCODE_ENTER. Minus and plus count as
 * characters unless the locale's default language is Japanese, in which case they return true.
 */
private static boolean isControlChar(KeyEvent keyEventArgs) {
	boolean ret = true;
	switch (keyEventArgs.getKeyCode()) {
	case KeyEvent.KEYCODE_0:
	case KeyEvent.KEYCODE_1:
	case KeyEvent.KEYCODE_2:
	case KeyEvent.KEYCODE_3:
	case KeyEvent.KEYCODE_4:
	case KeyEvent.KEYCODE_5:
	case KeyEvent.KEYCODE_6:
	case KeyEvent.KEYCODE_7:
	case KeyEvent.KEYCODE_8:
	case KeyEvent.KEYCODE_9:
	case KeyEvent.KEYCODE_STAR:
	case KeyEvent.KEYCODE_A:
	case KeyEvent.KEYCODE_B:
	case KeyEvent.KEYCODE_C:
	case KeyEvent.KEYCODE_D:
	case KeyEvent.KEYCODE_E:
	case KeyEvent.KEYCODE_F:
	case KeyEvent.KEYCODE_G:
	case KeyEvent.KEYCODE_H:
	case KeyEvent.KEYCODE_I:
	case KeyEvent.KEYCODE_J:
	case KeyEvent.KEYCODE_K:
	case KeyEvent.KEYCODE_L:
	case KeyEvent.KEYCODE_M:
	case KeyEvent.KEYCODE_N:
	case KeyEvent.KEYCODE_O:
	case KeyEvent.KEYCODE_P:
	case KeyEvent.KEYCODE_Q:
	case KeyEvent.KEYCODE_R:
	case KeyEvent.KEYCODE_S:
	case KeyEvent.KEYCODE_T:
	case KeyEvent.KEYCODE_U:
	case KeyEvent.KEYCODE_V:
	case KeyEvent.KEYCODE_W:
	case KeyEvent.KEYCODE_X:
	case KeyEvent.KEYCODE_Y:
	case KeyEvent.KEYCODE_Z:
	case KeyEvent.KEYCODE_COMMA:
	case KeyEvent.KEYCODE_PERIOD:
	case KeyEvent.KEYCODE_SPACE:
	case KeyEvent.KEYCODE_SLASH:
		ret = false;
		break;
		
	case KeyEvent.KEYCODE_MINUS:
	case KeyEvent.KEYCODE_PLUS:

		if (!UtilStrByteMode.isLocaleDefLangJPN())
			ret = false;
		
		break;
	}

	return ret;
}

/**
 * Suppress the key press. Does nothing on Android.
 */
public static void suppressKeyPress(KeyEvent keyEventArgs, View control) {
}

/**
 * Returns false for any key, so handleKeyDown never calls suppressKeyPress from its else branch.
 */
private static boolean shouldSuppressKeyPress(KeyEvent keyEventArgs) {
	return false;
}

/**
 * The switch has no cases, so this returns without effect for every event type.
 */
private void checkAndStopDelay(EventType type) {
	switch(type) {
	}
}
}
