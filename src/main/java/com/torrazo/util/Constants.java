package com.torrazo.util;

import com.torrazo.unipaas.env.MgColor;

public final class Constants {
	// shared instance: copy it before changing it
	public static final MgColor DEFAULT_BORDER_COLOR = new MgColor();
}
