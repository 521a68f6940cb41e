/*
 * Builds RecomputeId keys; both header methods key on IDataviewHeader.class, so a header and its
 * id give equal keys.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.rt.IDataviewHeader;

public class RecomputeIdFactory
{
	/**
	 * Each call makes a new key, equal to others with the same class token and id.
	 */
	public static RecomputeId getRecomputeId(Class<?> unitType, int id)
	{
		return new RecomputeId(unitType, id);
	}

	/**
	 * Keyed on the header's id, so it equals getDataviewHeaderComputeId(header.getId()).
	 */
	public static RecomputeId getRecomputeId(IDataviewHeader header)
	{
		return getDataviewHeaderComputeId(header.getId());
	}

	public static RecomputeId getDataviewHeaderComputeId(int headerId)
	{
		return new RecomputeId(IDataviewHeader.class, headerId);
	}
}
