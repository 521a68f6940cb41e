/*
 * Attaches Android listeners to button-like controls and turns their callbacks into runtime
 * events. addHandler chooses listeners by control type: checkboxes and two-state buttons get
 * checked-change listeners, MgButton gets click, focus and touch listeners, and every control gets
 * a long-click listener that delegates to the base class. The touch listener raises got-focus on a
 * press and sends a release or cancel into handleEvent as MOUSE_DOWN, which updates the tag's
 * click state and saves click info. A later CLICK reads the tag's OnMouseDown flag to tell
 * Events.OnSelection whether a real click took place.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;

public class ButtonHandler extends HandlerBase {
	private static ButtonHandler _instance;

	public static ButtonHandler getInstance() {
		if (_instance == null)
			_instance = new ButtonHandler();

		return _instance;
	}

	private ButtonHandler() {
		super();
	}

	CompoundButton.OnCheckedChangeListener CheckedStateChangedHandler = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				getInstance().CheckedStateChangedHandler(buttonView, null);
				// After the checked change is reported, focus moves to the current form, found by
				// g_FormNumber in g_Forms, so the checkbox doesn't keep focus.
				CoreApplication
						.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)
						.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the checked state change of a TwoStateButton. Unlike the
	 * checkbox handler, it does not move the focus back to the form.
	 */
	CompoundButton.OnCheckedChangeListener TwoSateBtnCheckedStateChangedHandler = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				getInstance().CheckedStateChangedHandler(buttonView, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void addHandler(View control) {
		// These are separate ifs, not else-ifs, so a control matching more than one type gets
		// every matching listener.
		if (control instanceof MgCheckBox) // if control is checkbox
			((MgCheckBox) control)
					.setOnCheckedChangeListener(CheckedStateChangedHandler);

		if (control instanceof MgTwoStateButton)
			((MgTwoStateButton) control)
					.setOnCheckedChangeListener(TwoSateBtnCheckedStateChangedHandler);

		if (control instanceof MgButton) {
			((MgButton) control).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						getInstance().ClickHandler(v, null);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// Buttons take no text, so the soft keyboard is lowered whenever one gains focus.
			control.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						GuiUtils.forceLowerKeyboard(v);
					}

				}
			});

			control.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ControlsMap controlsMap = ControlsMap.getInstance();
					MapData mapData = controlsMap.getMapData(v);
					MgControl ctrl = (MgControl) mapData.getControl();
					MgControl table = ctrl.getParentTable();
					
					// For a button inside a table that is scrolling, any pending long press is
					// cancelled, so a scroll gesture doesn't end as a long-click.
					if (table != null) {
						TableControl tableControl = (TableControl) controlsMap
								.object2Widget(table);
						if (tableControl.isScrolling())
							v.cancelLongPress();
					}


					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (!v.isFocused()) {
							try {
								getInstance().GotFocusHandler(v, null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
					
					// Both release and cancel reach handleEvent as MOUSE_DOWN, called directly on
					// this instance.
					if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
						MgButton mgButton = (MgButton) v;
						MgControl control = (MgControl) controlsMap.getMapData(mgButton).getControl();
						
						handleEvent(EventType.MOUSE_DOWN,(MgButton)v, event);
					}
					
					// Returning false lets the button's normal click and long-click processing run
					// after this listener.
					return false;
				};
			});
		}
		
		// Added to every control, whatever its type.
		control.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return ButtonHandler.this.onLongClick(v);
			}
		});

	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		ControlsMap controlsMap = ControlsMap.getInstance();
		View ctrl = (View) sender;
		MapData mapData = controlsMap.getMapData(ctrl);

		if (mapData != null) {
			GuiMgControl guiMgControl = mapData.getControl();
			boolean isPushButton = ctrl instanceof Button;
			boolean isCheckBox = ctrl instanceof MgCheckBox;

			switch (type) {
			case CLICK: {
				if (isPushButton) {
					boolean isClick = false;
					if (((TagData) ctrl.getTag()).OnMouseDown) {
						isClick = true;
					}

					// An empty name is recorded when the tag maps to no runtime control.
					Manager.LastClickedCtrlName(guiMgControl == null ? "" : guiMgControl
							.getName());
					Events.OnSelection(GuiUtils.getValue(ctrl),
							guiMgControl, mapData.getIdx(), isClick);
					// The on-click state is cleared after each selection, so the next CLICK isn't
					// taken for a mouse click unless it is set again first.
					GuiUtilsBase.SetOnClickOnTagData(ctrl, false);

					GuiUtilsBase.RefreshButtonImage(ctrl);
				}
			}
				return;
				
			case MOUSE_DOWN:
				GuiUtils.SetOnClickOnTagData(ctrl, true);
				if (isPushButton) {
					GuiUtils.RefreshButtonImage(ctrl);
				}

				if (isPushButton) {
					// For push buttons, MOUSE_DOWN stops here after saving the click position info
					// and never reaches DefaultHandler.
					GuiUtils.saveLastClickInfo(mapData, (View)sender, (MotionEvent)e);
					return;
				}
				break;
			case GOT_FOCUS:
				GuiUtils.SetOnClickOnTagData(ctrl, false);
				if (isPushButton) {
					GuiUtils.RefreshButtonImage(ctrl);
					UpdateUIstate(ctrl, false);
				}

				// Other controls fall through to the default case and are then passed to
				// DefaultHandler.
				if (isPushButton || isCheckBox)
					return;
			default:
				break;
			}

			// pass the control to the default implementation
			DefaultHandler.getInstance().handleEvent(type, sender, e);
		}

	}

	private static void UpdateUIstate(View ctrl, boolean set) {
	}

}
