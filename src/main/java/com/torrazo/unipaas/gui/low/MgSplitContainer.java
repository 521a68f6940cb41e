package com.torrazo.unipaas.gui.low;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Container of frames, side by side with a splitter between them (the server sends no frames).
 */
public class MgSplitContainer extends LinearLayout {
	public static final int SPLITTER_WIDTH = 4;

	public MgSplitContainer(Context context) {
		super(context);
	}
}
