package com.torrazo.richclient.local.data.view.fields;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.util.StorageAttribute_Class;

/**
 * A field of a local-data task: the task's field with the local definition of it (the view it
 * comes from, its range, locate and init expression).
 */
public class FieldView implements IFieldView {
	private final Field field;
	private final boolean isVirtual;
	private final int dataviewHeaderId;
	private final Boundary range;
	private final Boundary locate;
	private final Expression initExpression;
	private final boolean asReal;

	/**
	 * @param dataviewHeaderId the view of the field: -1 the main source, 0.. a link; null for a virtual field
	 */
	public FieldView(Field field, Integer dataviewHeaderId, Boundary range, Boundary locate, Expression initExpression,
			boolean asReal) {
		this.field = field;
		this.isVirtual = dataviewHeaderId == null;
		this.dataviewHeaderId = isVirtual ? -1 : dataviewHeaderId;
		this.range = range;
		this.locate = locate;
		this.initExpression = initExpression;
		this.asReal = asReal;
	}

	public int getId() {
		return field.getId();
	}

	public boolean getIsVirtual() {
		return isVirtual;
	}

	public boolean getIsLink() {
		return !isVirtual && dataviewHeaderId >= 0;
	}

	public int getDataviewHeaderId() {
		return dataviewHeaderId;
	}

	public StorageAttribute_Class.StorageAttribute getStorageAttribute() {
		return field.getType();
	}

	public int getLength() {
		return field.getSize();
	}

	public String getPicture() {
		return field.getPicture();
	}

	public boolean getAsReal() {
		return asReal;
	}

	public boolean getHasInitExpression() {
		return initExpression != null;
	}

	public Boundary getRange() {
		return range;
	}

	public Boundary getLocate() {
		return locate;
	}

	/**
	 * Ranges of fields that the main cursor does not read are checked on the computed record.
	 */
	public boolean getShouldCheckRangeInCompute() {
		return range != null && (isVirtual || getIsLink());
	}

	/**
	 * The init expression's value goes into the field and the current record; without one the
	 * field takes the record's value.
	 */
	public void compute(boolean recompute) throws Exception {
		if (initExpression == null)
			takeValFromRec();
		else {
			String val = initExpression.evaluate(getStorageAttribute(), getLength());
			field.setValueAndStartRecompute(val, val == null, recompute, false, false);
		}
	}

	public void takeValFromRec() {
		field.takeValFromRec();
	}

	public String getValueFromCurrentRecord() {
		Record rec = field.getTask().DataView().getCurrRec();
		return rec == null ? field.getValue(false) : rec.getFieldVal(getId());
	}

	public boolean getIsNullFromCurrentRecord() {
		Record rec = field.getTask().DataView().getCurrRec();
		return rec == null ? field.isNull() : rec.isNull(getId());
	}
}
