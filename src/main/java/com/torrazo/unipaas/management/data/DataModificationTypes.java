package com.torrazo.unipaas.management.data;

/**
 * how a record was changed since it was fetched
 */
public enum DataModificationTypes {
	NONE,
	INSERT,
	UPDATE,
	DELETE
}
