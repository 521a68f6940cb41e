/*
 * Wires text box touch and long-click listeners and turns text box events into runtime calls. A
 * first touch raises focus, and key presses and modifications become key and modify events. Taps
 * open a date picker or edit dialog, and editor action keys move between fields or commit the
 * edit. Most cases end by passing the event to DefaultHandler. The shift-arrow case returns before
 * it, while the picker and dialog cases call it themselves before raising their open event and
 * returning.
 */
package com.torrazo.unipaas.gui.low;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControl;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.util.StorageAttribute_Class;

public class TextBoxHandler extends HandlerBase {

    private static TextBoxHandler _instance;

    /**
     * Get TextBoxHandler instance (singleton)
     * @return TextBoxHandler instance
     */
    public static TextBoxHandler getInstance() {
        // Lazily creates the single shared instance on first call.
        if (_instance == null) _instance = new TextBoxHandler();
        return _instance;
    }

    public void addHandler(MgTextBox control) {
        control.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final ControlsMap controlsMap = ControlsMap.getInstance();
                MapData mapData = controlsMap.getMapData(view);
                if (mapData == null) return false;
                MgControl ctrl = (MgControl)mapData.getControl();
                // A touched view with no map data is ignored. Inside a table, a scroll in progress
                // cancels the long press so scrolling does not open a long-click action.
                MgControl table = ctrl.getParentTable();
                if (table != null) {
                    TableControl tableControl = (TableControl) controlsMap.object2Widget(table);
                    if (tableControl.isScrolling()) {
                        view.cancelLongPress();
                    }
                }
                // A touch with action value 0 on an unfocused box raises GOT_FOCUS through
                // handleEvent before the view itself takes focus.
                if (motionEvent.getAction() == 0 && !view.isFocused())
                    TextBoxHandler.getInstance().handleEvent(EventType.GOT_FOCUS, view, null);
                // Action value 1 raises MOUSE_DOWN, which in handleEvent may open a date picker or
                // an edit dialog.
                if (motionEvent.getAction() == 1) {
                    MgTextBox textMgCtrl = (MgTextBox) view;
                    MgControl mgControl = (MgControl) ControlsMap.getInstance().getMapData(textMgCtrl).getControl();
                    TextBoxHandler.this.handleEvent(EventType.MOUSE_DOWN, (MgTextBox)view, motionEvent);
                }
                // While the box is unfocused the touch is consumed, so the view's default touch
                // processing does not run. Once focused, touches pass through to normal editing.
                return !view.isFocused();
            }
        });

        control.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return TextBoxHandler.this.onLongClick(view);
            }
        });
    }

    public void handleEvent(EventType event, Object sender, Object e) {

        ControlsMap controlsMap = ControlsMap.getInstance();
        MgTextBox textCtrl = (MgTextBox)sender;

        MapData mapData = controlsMap.getMapData(textCtrl);
        // Text boxes without map data are ignored entirely and are not even forwarded to
        // DefaultHandler.
        if (mapData == null) return;

        Events.writeGuiToLog("TextBoxHandler(\"" + mapData.getControl().getName(mapData.getIdx()) + "\"): " + event);

        GuiMgControl guiMgCtrl = mapData.getControl();
        GuiMgForm guiMgForm = mapData.getForm();

        switch (event) {
            case KEY_DOWN:
                // handle SHIFT + arrow keys
                KeyEvent keyEventArgs = (KeyEvent)e;

                // Shift with any of the four arrow keys runs the auto-wide check on the current
                // value and returns before DefaultHandler.
                if (keyEventArgs.isShiftPressed()) {
                    if (keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEventArgs.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                            ) {
                        GuiUtils.checkAutoWide(mapData.getControl(), textCtrl, GuiUtils.getValue(textCtrl));
                        return;
                    }
                }
                break;
            case KEY_PRESS:
                // The key code stays 0 when e is a KeyEvent, and the pressed character stays empty
                // when e is an Integer. The current selection start and end go along with the key.
                int KeyCode = 0;

                int start = textCtrl.getSelectionStart();
                int end = textCtrl.getSelectionEnd();
                String pressedChar = "";
                if (e instanceof KeyEvent) {
                    KeyEvent keyPressEventArgs = (KeyEvent)e;
                    // System keys are dropped without reaching OnKeyDown or DefaultHandler.
                    if (keyPressEventArgs.isSystem()) return;
                    pressedChar = "" + keyPressEventArgs.getCharacters();
                } else if (e instanceof Integer) {
                    KeyCode = (Integer)e;
                }

                Events.OnKeyDown(guiMgForm, guiMgCtrl, GuiEnums.Modifiers.MODIFIER_NONE,
                 KeyCode, start, end, pressedChar, true, "-1");
                break;
            case CTRL_MODIFY:
                Events.OnCtrlModify(guiMgCtrl);
                break;
            // A step-in and a tap share the same handling.
            case CTRL_STEP_IN:
            case MOUSE_DOWN:
                StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(textCtrl);
                // Date or time fields that use the picker get the default handling first, then the
                // picker open event. Returning here keeps DefaultHandler from running a second
                // time.
                if (MgTextBox.isDateOrTime(dataType) && textCtrl.isUseDateTimePicker()) {
                    DefaultHandler.getInstance().handleEvent(event, sender, e);
                    Events.OnDatePickerOpen(mapData.getControl(), mapData.getIdx());
                    return;
                } else if(textCtrl.getEditDialogEnabled() && !textCtrl.getEditDialogOpened()) {
                    // The opened flag is set before the open event, so a later tap while the
                    // dialog is open falls through to the normal path instead of opening another
                    // dialog.
                    textCtrl.setEditDialogOpened(true);
                    DefaultHandler.getInstance().handleEvent(event, sender, e);
                    Events.OnEditDialogOpen(mapData.getControl(), mapData.getIdx());
                    return;
                }
                break;
            case RETURN_KEY_PRESSED:
                int actionCode = (int)e;
                // Previous and next move between fields, while done, search and go all commit the
                // edit. Other action codes only reach DefaultHandler.
                switch (actionCode) {
                    case EditorInfo.IME_ACTION_PREVIOUS:
                        // Exceptions from these calls are printed and swallowed, so the final
                        // DefaultHandler call still runs.
                        try {
                            Events.OnPreviousField(guiMgCtrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        try {
                            Events.OnNextField(guiMgCtrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_GO:
                        try {
                            Events.OnUpdateEditCtrlOnReturnKeyPress(guiMgCtrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                break;
        }
        // Every case that does not return early ends here with the default handling.
        DefaultHandler.getInstance().handleEvent(event, sender, e);
    }

}
