package com.torrazo.unipaas.management.data;

/**
 * a counted reference: creating it adds a reference to the referent
 */
public abstract class ObjectReferenceBase {
	private final IReferencedObject _referent;

	public ObjectReferenceBase(IReferencedObject referent) {
		_referent = referent;
		referent.addReference();
	}

	public IReferencedObject getReferent() {
		return _referent;
	}

	@Override
	public abstract ObjectReferenceBase clone();
}
