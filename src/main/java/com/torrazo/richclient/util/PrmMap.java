/*
 * Parameter values by name: set replaces any value already held under that name.
 */
package com.torrazo.richclient.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters by name.
 */
public class PrmMap<TValue>
{
	protected Map<String, TValue> values = new HashMap<String, TValue>();

	public void set(String s, TValue v)
	{
		values.put(s, v);
	}

	public void remove(String s)
	{
		values.remove(s);
	}
}
