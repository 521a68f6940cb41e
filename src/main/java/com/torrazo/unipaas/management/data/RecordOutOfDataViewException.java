package com.torrazo.unipaas.management.data;

/**
 * thrown when a display line has no record in the dataview
 */
public class RecordOutOfDataViewException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
