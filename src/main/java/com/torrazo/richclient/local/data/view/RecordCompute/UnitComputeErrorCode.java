package com.torrazo.richclient.local.data.view.RecordCompute;

/**
 * Why a record failed to compute: it is out of a range, or it does not satisfy a locate.
 */
public enum UnitComputeErrorCode {
	RANGE_FAILED, LOCATE_FAILED
}
