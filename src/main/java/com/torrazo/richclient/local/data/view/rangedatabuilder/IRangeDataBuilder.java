package com.torrazo.richclient.local.data.view.rangedatabuilder;

import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Builds the ranges a view's cursor is opened with.
 */
public interface IRangeDataBuilder {
	ArrayList<RangeData> build(EnumSet<BoudariesFlags> boundariesFlag);
}
