/*
 * Keeps one Android Font per distinct MgFont, built on first request and reused afterwards,
 * through the single instance from getInstance.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Typeface;
import android.util.TypedValue;

import com.magic.java.elemnts.Font;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.env.MgFont;

import java.util.Hashtable;

/**
 * One Android font per engine font: the type face with its bold/italic style and the size
 * (points) in pixels.
 */
public class FontsCache {
	private static FontsCache _instance;
	private final Hashtable<MgFont, Font> _fonts = new Hashtable<MgFont, Font>();

	public static FontsCache getInstance() {
		if (_instance == null)
			_instance = new FontsCache();
		return _instance;
	}

	private FontsCache() {
	}

	public Font get(MgFont mgFont) {
		Font font = _fonts.get(mgFont);
		if (font == null) {
			// Maps the engine's style bits to Typeface bits; style 3 (bold and italic) becomes
			// Typeface.BOLD | Typeface.ITALIC.
			int style = ((mgFont.getStyle() & MgFont.STYLE_BOLD) != 0 ? Typeface.BOLD : 0)
					| ((mgFont.getStyle() & MgFont.STYLE_ITALIC) != 0 ? Typeface.ITALIC : 0);
			// Converts points to pixels with the current display metrics, one point being 1/72
			// inch.
			float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, mgFont.getSize(),
					CoreApplication.getInstance().getResources().getDisplayMetrics());
			font = new Font(Typeface.create(mgFont.getTypeFace(), style), size);
			// Display metrics are read only when the font is first built.
			_fonts.put(mgFont, font);
		}
		return font;
	}
}
