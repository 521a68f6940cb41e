/*
 * Turns touch and browser events from web browser controls into runtime events. A single, lazily
 * created instance adds a touch listener that raises got-focus when a press lands on a browser
 * that doesn't have focus. handleEvent finds the runtime control through the sender's tag and
 * ignores senders that have no mapping. It passes focus, title changes and external events to
 * Events, and every event except got-focus then goes on to DefaultHandler.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgWebBrowser;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.unipaas.Events;

public class BrowserHandler extends HandlerBase {
	private static BrowserHandler _instance;

	/**
	 * returns the single instance
	 */
	public static BrowserHandler getInstance() {
		if (_instance == null)
			_instance = new BrowserHandler();

		return _instance;
	}
	

	/**
	 * private c'tor
	 */
	private BrowserHandler() {
		super();
	}
	

	public void addHandler(MgWebBrowser webBrowser) {
		webBrowser.setOnTouchListener( new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first press of a gesture starts focus handling, and only when the view
				// isn't focused yet, so moves and releases don't raise it again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!v.isFocused()) {
						try {
							getInstance().GotFocusHandler(v, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Returning false leaves the touch unconsumed, so the browser view still handles
				// it itself.
				return false;
			}
		}
);
	}


	@Override
	public void handleEvent(EventType type, Object sender, Object e)
			throws Exception {
		// get the control's MgControl
		ControlsMap controlsMap = ControlsMap.getInstance();
		MgWebBrowser webBroswer = (MgWebBrowser) sender;
		MapData mapData = controlsMap.getMapData(webBroswer);

		if (mapData != null) {
			GuiMgControl guiMgCtrl = mapData.getControl();
			switch (type) {
			case GOT_FOCUS:
				Events.OnFocus(guiMgCtrl, 0, false);
				// Got-focus returns here and never reaches DefaultHandler.
				return;
			case STATUS_TEXT_CHANGED: {
				// The page title serves as the status text. It is trimmed and checked against the
				// last value stored in the tag, so an empty or unchanged title raises nothing; for
				// example, " Home " becomes "Home", and if "Home" is already stored no event
				// fires.
				String statusText = webBroswer.getTitle().trim();
				String previousStatusText = ((TagData) webBroswer.getTag()).BrowserControlStatusText;
				if (statusText.length() > 0
						&& !statusText.equals(previousStatusText)) {
					// store last status text in tag
					((TagData) webBroswer.getTag()).BrowserControlStatusText = statusText;

					Events.OnBrowserStatusTxtChange(guiMgCtrl,
							statusText);
				}
			}
			break;
			case EXTERNAL_EVENT:
				MgWebBrowser.ExternalEventArgs args = (MgWebBrowser.ExternalEventArgs)e;
				Events.OnBrowserExternalEvent(guiMgCtrl,args.Param);
				break;
			default:
				break;
			}
			// pass the control to the default implementation
			DefaultHandler.getInstance().handleEvent(type, sender, e);
		}

	}

}
