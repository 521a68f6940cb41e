package com.magic.java.elemnts;

import android.graphics.Typeface;

/**
 * A typeface with its text size in pixels.
 */
public class Font {
	private final Typeface _typeface;
	private final float _textSize;

	public Font(Typeface typeface, float textSize) {
		_typeface = typeface;
		_textSize = textSize;
	}

	public Typeface typeface() {
		return _typeface;
	}

	public float TextSize() {
		return _textSize;
	}
}
