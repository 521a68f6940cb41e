/*
 * Handles form-level events for FormBase views, then hands the same event to DefaultHandler with
 * the MapData already found, so control-level handling runs for the form as well. addHandler wires
 * long clicks to this handler and blocks touches while the filter reports the form as disabled.
 * Placement layout goes to the form's EditorSupportingPlacementLayout; a MyForm that has none yet
 * retries later.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.FormBase;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;

public class FormHandler extends HandlerBase {

	private static FormHandler _instance;

	public static FormHandler getInstance() {
		if (_instance == null)
			_instance = new FormHandler();

		return _instance;
	}

	private FormHandler() {

	}

	public void addHandler(View control) {
		control.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return FormHandler.this.onLongClick(v);
			}
		});
		
		control.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes the touch, so touches are blocked whenever
				// getIsFormEnabled is false.
				return ((!CoreApplication.getInstance().getFilter().getIsFormEnabled()));
			}
		});		
	}

	@Override
	public void handleEvent(EventType type, Object sender, Object e) {
		GuiMgForm guiMgForm = null;

		MapData mapData = ControlsMap.getInstance().getMapData(sender);
		if (mapData != null)
			guiMgForm = mapData.getForm();

		FormBase form = (FormBase)sender;

		switch (type) {
		case RESIZE_END:

			// Only the active form reports a resize.
			if (GuiUtils.getActiveForm() == form)
				Events.OnWindowResize(guiMgForm);
			break;

		case PLACEMENT_LAYOUT:
			EditorSupportingPlacementLayout placementLayout = ((TagData)((View)sender).getTag()).PlacementLayout();
			if (placementLayout != null)
				placementLayout.layout(sender, e);
			else if (sender instanceof MyForm) {
				
				// No placement layout yet: retry the layout after a short delay.
				final MyForm myform = (MyForm)sender;
				// The Handler is bound to the calling thread's Looper. Each retry re-enters
				// handleEvent, which posts another retry every 100 ms while the layout is still
				// missing. A Subform gets layoutSuspended set instead.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, myform, null);

					}
				}, 100);
			} else if(sender instanceof Subform) {
				((Subform)sender).layoutSuspended = true;
			}
			
			break;

		case CLOSING:
			Events.OnFormClose(guiMgForm);
			break;

		case DISPOSED:
			Events.OnDispose(guiMgForm);
			break;
		}

		// Runs after every case, including event types not matched above.
		DefaultHandler.getInstance().handleEvent(type, sender, e, mapData);

	}

}
