/*
 * Maps nine content alignments to the android.view.Gravity flags that place content the same way.
 * Each alignment is a row (top, middle, bottom) crossed with a column (left, center, right).
 */
package com.magic.java.elemnts;

import android.view.Gravity;

public class ContentAlignmentEnum {

	public enum ContentAlignment {
		/**
		 * Each constant ORs one vertical and one horizontal Gravity flag, so both axes are set.
		 */
		TopLeft(Gravity.TOP | Gravity.LEFT),
		TopCenter(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
		TopRight(Gravity.TOP | Gravity.RIGHT),
		MiddleLeft(Gravity.CENTER_VERTICAL | Gravity.LEFT),
		MiddleCenter(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL),
		MiddleRight(Gravity.CENTER_VERTICAL | Gravity.RIGHT),
		BottomLeft(Gravity.BOTTOM | Gravity.LEFT),
		BottomCenter(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
		BottomRight(Gravity.BOTTOM | Gravity.RIGHT);

		private final int gravity;

		ContentAlignment(int gravity) {
			this.gravity = gravity;
		}

		// android.view.Gravity bits of this alignment
		public int ToGravity() {
			return gravity;
		}
	}
}
