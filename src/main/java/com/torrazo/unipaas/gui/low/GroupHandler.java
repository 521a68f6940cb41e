package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgGroupBox;

/**
 * Handles the events of group boxes; a group box is a container of (logical) controls.
 */
public class GroupHandler extends HandlerBase {

	private static GroupHandler _instance;

	public static GroupHandler getInstance() {
		if (_instance == null)
			_instance = new GroupHandler();
		return _instance;
	}

	private GroupHandler() {
	}

	public void addHandler(MgGroupBox groupBox) {
		groupBox.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return GroupHandler.this.onLongClick(v);
			}
		});
	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		DefaultContainerHandler.getInstance().handleEvent(type, sender, e);
	}
}
