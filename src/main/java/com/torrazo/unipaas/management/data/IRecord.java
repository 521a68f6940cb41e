package com.torrazo.unipaas.management.data;

/**
 * a record of a dataview, as the local data views see it
 */
public interface IRecord {
	DataModificationTypes getMode();

	int getId();

	boolean isNewRec();

	int getDcId(int ditIdx);

	String getFieldDataXML(int fldIdx, boolean getOldVal) throws Exception;
}
