package com.magic.java.elemnts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String values by key, in insertion order.
 */
public class NameValueCollection implements Iterable<NameValue>, Serializable {
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<String, String> _entries = new LinkedHashMap<String, String>();

	public NameValueCollection() {
	}

	public NameValueCollection(NameValueCollection other) {
		_entries.putAll(other._entries);
	}

	public void set(String key, String value) {
		_entries.put(key, value);
	}

	// as in .NET, a further value for a key is appended after a comma
	public void add(String key, String value) {
		String old = _entries.get(key);
		_entries.put(key, old == null ? value : old + "," + value);
	}

	// null when the key is absent
	public String get(String key) {
		return _entries.get(key);
	}

	// the entries (key and value), in insertion order
	public Collection<NameValue> KeySet() {
		ArrayList<NameValue> list = new ArrayList<NameValue>(_entries.size());
		for (Map.Entry<String, String> e : _entries.entrySet())
			list.add(new NameValue(e.getKey(), e.getValue()));
		return list;
	}

	@Override
	public Iterator<NameValue> iterator() {
		return KeySet().iterator();
	}
}
