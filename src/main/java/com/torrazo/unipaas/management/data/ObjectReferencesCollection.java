package com.torrazo.unipaas.management.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * the references a record holds
 */
public class ObjectReferencesCollection implements Iterable<ObjectReferenceBase> {
	private final ArrayList<ObjectReferenceBase> _refs = new ArrayList<ObjectReferenceBase>();

	public void add(ObjectReferenceBase reference) {
		_refs.add(reference);
	}

	@Override
	public Iterator<ObjectReferenceBase> iterator() {
		return _refs.iterator();
	}

	/**
	 * a collection with a clone of each reference, so each reference is counted again
	 */
	@Override
	public ObjectReferencesCollection clone() {
		ObjectReferencesCollection copy = new ObjectReferencesCollection();
		for (ObjectReferenceBase reference : _refs)
			copy.add(reference.clone());
		return copy;
	}
}
