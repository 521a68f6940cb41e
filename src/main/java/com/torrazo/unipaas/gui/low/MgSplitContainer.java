package com.torrazo.unipaas.gui.low;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.LinearLayout;

/**
 * Container of frames, placed side by side (or one above the other) with a splitter between them.
 */
public class MgSplitContainer extends LinearLayout {
	public static final int SPLITTER_WIDTH = 4;

	public MgSplitContainer(Context context, boolean vertical) {
		super(context);
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		ShapeDrawable splitter = new ShapeDrawable();
		splitter.setIntrinsicWidth(SPLITTER_WIDTH);
		splitter.setIntrinsicHeight(SPLITTER_WIDTH);
		splitter.getPaint().setColor(0xFF808080);
		setDividerDrawable(splitter);
		setShowDividers(SHOW_DIVIDER_MIDDLE);
	}
}
