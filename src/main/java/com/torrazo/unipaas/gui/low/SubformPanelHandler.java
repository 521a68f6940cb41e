/*
 * Forwards events of subform panels that have map data in ControlsMap to DefaultContainerHandler;
 * panels without map data get no handling at all.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.Control;
import com.torrazo.richclient.gui.GuiMgControl;

class SubformPanelHandler extends HandlerBase {
	private SubformPanelHandler() {	}

	static private SubformPanelHandler _instance;

	static SubformPanelHandler getInstance() {
		if (_instance == null) _instance = new SubformPanelHandler();
		return _instance;
	}
	
	/**
	 * Attaches no listeners to the view.
	 */
	void addHandler(View control) {
	}

	public void handleEvent(EventType event, Object sender, Object e) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		MapData mapData = controlsMap.getMapData(sender);
		if (mapData != null) {
			GuiMgControl ctrl = mapData.getControl();
			if (ctrl == null) {
				mapData.getForm();
			}

			DefaultContainerHandler.getInstance().handleEvent(event, sender, e);
		}
	}

	private void onResize(Control panel) {
		GuiUtils.setBackgroundImage(panel);		
	}
}
