package com.torrazo.unipaas.gui.low;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.torrazo.core.CoreApplication;

import java.io.InputStream;

public class ImageUtils {

	/**
	 * Decodes an image from a stream; null when the data is not an image.
	 */
	public static BitmapDrawable FromStream(InputStream stream) {
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		return bitmap == null ? null : new BitmapDrawable(CoreApplication.getInstance().getResources(), bitmap);
	}
}
