package com.torrazo.richclient.local.data.gatewaytypes;

/**
 * RANGE_NO_VAL: no boundary; RANGE_PARAM: a boundary value; RANGE_MIN_MAX: min and max are equal.
 */
public enum RangeType {
	RANGE_NO_VAL, RANGE_PARAM, RANGE_MIN_MAX
}
