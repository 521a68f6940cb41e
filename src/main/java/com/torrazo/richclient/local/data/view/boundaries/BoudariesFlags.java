package com.torrazo.richclient.local.data.view.boundaries;

/**
 * Which boundaries of a view's fields to compute: their ranges, their locates.
 */
public enum BoudariesFlags {
	RANGE, LOCATE
}
