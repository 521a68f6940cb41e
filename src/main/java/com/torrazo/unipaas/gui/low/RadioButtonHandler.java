/*
 * Turns taps on a segmented radio panel into selection and mouse-down events for the control
 * mapped to that panel, and hands every other event to DefaultHandler.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;

import java.util.Dictionary;

import junit.framework.Assert;

public class RadioButtonHandler {

    private static RadioButtonHandler _instance;

    public static RadioButtonHandler getInstance() {
        if (_instance == null)
            _instance = new RadioButtonHandler();
        return _instance;
    }

    public void handleEvent(HandlerBase.EventType event, View sender, Dictionary e) {

        ControlsMap controlsMap = ControlsMap.getInstance();

        MgRadioPanel radioPanel = null;

        if (sender instanceof MgRadioPanel)
            radioPanel = (MgRadioPanel)sender;
        else {
            Assert.assertTrue("Not a radio button event", false);
        }

        MapData mapData = controlsMap.getMapData(radioPanel);
        // Panels with no map data in ControlsMap are dropped here, before any event is raised.
        if (mapData == null) return;

        GuiMgControl ctrl = mapData.getControl();

        switch (event) {
            case MOUSE_DOWN:
                // The selected segment index is formatted as a decimal string, so segment 2
                // becomes "2". That string is stored on the panel's tag data and sent as the
                // selection value.
                String value = String.format("%d", radioPanel.getSelectedSegmentIndex());
                GuiUtils.setSuggestedValueOfChoiceControlOnTagData(radioPanel, value);
                // The last-clicked name is recorded before either event fires, and a mapping
                // without a control records an empty name.
                Manager.LastClickedCtrlName((ctrl == null? "" : ctrl.getName()));
                // The selection is raised before the mouse-down, and both use the row index from
                // the map data.
                Events.OnSelection(value, ctrl, mapData.getIdx(), true);
                Events.OnMouseDown(null, ctrl, null, true, mapData.getIdx());
                break;
            default:
                DefaultHandler.getInstance().handleEvent(event, sender, e);
                break;
        }
    }
}
