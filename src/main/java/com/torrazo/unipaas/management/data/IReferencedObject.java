package com.torrazo.unipaas.management.data;

import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * an object shared by reference count, which holds display and link values (data control values)
 */
public interface IReferencedObject {
	void addReference();

	void removeReference() throws Exception;

	boolean hasReferences();

	StorageAttribute getAttr();

	String[] getDispVals();

	String[] getLinkVals();
}
