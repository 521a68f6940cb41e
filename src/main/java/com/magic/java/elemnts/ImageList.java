package com.magic.java.elemnts;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The images cut from one image strip, by index.
 */
public class ImageList extends ArrayList<Drawable> {
	private static final long serialVersionUID = 1L;
}
