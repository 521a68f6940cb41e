/*
 * Adds a visited state and visited and hovering colours to a button-like control. It paints
 * underlined text in the visited foreground once visited, and copies the colours and the state
 * into an MgLinkLabel's tag data.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.torrazo.controls.MgLinkLabel;
import com.torrazo.richclient.gui.GuiMgControl;

/**
 * A hypertext button drawn by the GUI layer: underlined text, in the visited colour once visited.
 */
public class LgLinkLabel extends LgButtonBase {
	private boolean _visited;
	private int _visitedFGColor, _visitedBGColor, _hoveringFGColor, _hoveringBGColor;

	public LgLinkLabel(GuiMgControl guiMgControl, View containerControl) {
		super(guiMgControl, containerControl);
	}

	public void Visited(boolean value) {
		boolean changed = _visited != value;
		_visited = value;
		Refresh(changed);
	}

	public void VisitedFGColor(int value) {
		_visitedFGColor = value;
		// A repaint is asked for only while visited, since only then does painting use the visited
		// colour.
		Refresh(_visited);
	}

	public void VisitedBGColor(int value) {
		_visitedBGColor = value;
		Refresh(_visited);
	}

	/**
	 * Hovering colours are only stored and passed on to the widget; nothing here repaints for
	 * them.
	 */
	public void HoveringFGColor(int value) {
		_hoveringFGColor = value;
	}

	public void HoveringBGColor(int value) {
		_hoveringBGColor = value;
	}

	@Override
	public void setSpecificControlProperties(View control) {
		// The base sets text, check state and image first; the link's tag data follows.
		super.setSpecificControlProperties(control);
		if (control instanceof MgLinkLabel) {
			MgLinkLabel linkLabel = (MgLinkLabel)control;
			GuiUtilsBase.setHoveringColorOnTagData(linkLabel, _hoveringFGColor, _hoveringBGColor);
			GuiUtilsBase.setVisitedColorOnTagData(linkLabel, _visitedFGColor, _visitedBGColor);
			GuiUtilsBase.setLinkVisitedOnTagData(linkLabel, _visited);
		}
	}

	@Override
	public void paintForeground(Canvas g, Rect rect, int fgColor) {
		// Null or empty text paints nothing, and LgButtonBase's check-box square is never drawn,
		// as super is not called.
		if (Text() != null && Text().length() > 0)
			GuiUtilsBase.printText(g, rect, _visited ? _visitedFGColor : fgColor, Font() == null ? null : Font().typeface(),
					Text(), MultiLine(), ContentAlignment(), false, true, true, false, false);
	}
}
