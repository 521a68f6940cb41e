/*
 * Connects combo box controls to runtime events. The touch listener consumes touches on controls
 * that can't be parked. It sets ShouldPerformClick on a press, and on release it moves focus to
 * the current form and raises MOUSE_DOWN. A long click clears that flag, so the later release
 * doesn't announce a drop-down. Selection changes come in through SelectedIndexChangedHandler and
 * pass a twice-click filter kept in the tag before they reach DefaultHandler.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.torrazo.controls.MgComboBox;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;

public class ComboHandler extends HandlerBase {

	private static ComboHandler _instance;

	public static ComboHandler getInstance() {
		if (_instance == null)
			_instance = new ComboHandler();

		return _instance;
	}

	private ComboHandler() {
		super();
	}

	public void addHandler(MgComboBox comboBox) {
		comboBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				try {
					// hasFocus isn't checked, so this runs both when focus is gained and when it
					// is lost.
					getInstance().GotFocusHandler(v, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		comboBox.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					ControlsMap controlsMap = ControlsMap.getInstance();
					MapData mapData = controlsMap.getMapData(v);
					MgControl ctrl = (MgControl) mapData.getControl();
					
					// Returning true consumes the touch, so a combo that can't be parked ignores
					// it completely.
					if (!ctrl.isParkable(false, true, true))
						return true;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						CoreApplication
								.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)
								.requestFocus();
						getInstance().handleEvent(EventType.MOUSE_DOWN, (MgComboBox) v, event);
						// Returning true consumes the release, so the spinner's own click handling
						// is skipped.
						return true;
					} else if(event.getAction() == MotionEvent.ACTION_DOWN){
						((MgComboBox) v).ShouldPerformClick = true;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				return false;
			}
		});
		
		comboBox.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				((MgComboBox) v).ShouldPerformClick = false;
				// The flag is cleared before delegating, so the MOUSE_DOWN sent on the coming
				// release won't call OnComboDroppingDown.
				return ComboHandler.this.onLongClick(v);
			}
		});

	}

	public AdapterView.OnItemSelectedListener SelectedIndexChangedHandler = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// position and id are ignored, because handleEvent reads the value from the combo
			// itself; the sender is the AdapterView, and handleEvent ignores it unless it is an
			// MgComboBox.
			getInstance().handleEvent(EventType.SELECTED_INDEX_CHANGED, parent, null);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		ControlsMap controlsMap = ControlsMap.getInstance();

		if (sender instanceof MgComboBox) {

			MgComboBox comboBox = (MgComboBox) sender;
			MapData mapData = controlsMap.getMapData(comboBox);

			if (mapData != null) {
				switch (type) {

				case MOUSE_DOWN:
					// save focus while drop down is open
					((TagData) comboBox.getTag()).IgnoreOnDropDownClosed = true;

					// The focusing control is saved only when the combo isn't focused yet.
					if (!comboBox.isFocused())
						GuiUtils.saveFocusingControl(
								GuiUtils.FindForm(comboBox), mapData);

					// MOUSE_DOWN reaches DefaultHandler here only; the call after the switch is skipped.
					DefaultHandler.getInstance().handleEvent(type, sender, e);

					if (comboBox.ShouldPerformClick) 
						Events.OnComboDroppingDown(mapData.getControl(), mapData.getIdx());
					return;

				case SELECTED_INDEX_CHANGED:
					TagData tagData = ((TagData) comboBox.getTag());
					// The new value is stored as the "to" value. When the ignore flag is set and
					// the new value equals the "from" value, the event is dropped once and the
					// flag is cleared; otherwise "from" takes the new value. For example, with
					// from "A": "A" is dropped, while "B" updates from to "B" and goes on.
					tagData.IgnoreTwiceClickWhenToValueIs(GuiUtils
							.getValue(comboBox));
					if (tagData.IgnoreTwiceClick()) {
						if (tagData.IgnoreTwiceClickWhenToValueIs().equals(tagData
								.IgnoreTwiceClickWhenFromValueIs())) {
							tagData.IgnoreTwiceClickWhenFromValueIs(tagData
									.IgnoreTwiceClickWhenToValueIs());
							tagData.IgnoreTwiceClick(false);

							return;
						} else {
							tagData.IgnoreTwiceClickWhenFromValueIs(tagData
									.IgnoreTwiceClickWhenToValueIs());
						}
					}
					break;
				default:
					break;
				}

				// pass the control to the default implementation
				DefaultHandler.getInstance().handleEvent(type, sender, e);
			}
		}
	}
}
