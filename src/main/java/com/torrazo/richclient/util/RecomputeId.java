package com.torrazo.richclient.util;

/**
 * Key of a recompute unit: the kind of unit (a class token) and its id.
 */
public class RecomputeId
{
	private final Class<?> _unitType;
	private final int _id;

	RecomputeId(Class<?> unitType, int id)
	{
		_unitType = unitType;
		_id = id;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof RecomputeId))
			return false;
		RecomputeId other = (RecomputeId) obj;
		return _unitType == other._unitType && _id == other._id;
	}

	@Override
	public int hashCode()
	{
		return _unitType.hashCode() * 31 + _id;
	}
}
