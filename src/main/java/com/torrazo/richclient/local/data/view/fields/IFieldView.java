package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.rt.Boundary;
import com.torrazo.util.StorageAttribute_Class;

/**
 * A field of a task as the local views see it: where its value comes from (the main source, a
 * link, or none for a virtual field), its range and locate, and its value in the current record.
 */
public interface IFieldView {
	int getId();

	boolean getIsVirtual();

	boolean getIsLink();

	int getDataviewHeaderId();

	StorageAttribute_Class.StorageAttribute getStorageAttribute();

	int getLength();

	String getPicture();

	boolean getAsReal();

	boolean getHasInitExpression();

	Boundary getRange();

	Boundary getLocate();

	boolean getShouldCheckRangeInCompute();

	void compute(boolean recompute) throws Exception;

	void takeValFromRec();

	String getValueFromCurrentRecord();

	boolean getIsNullFromCurrentRecord();
}
