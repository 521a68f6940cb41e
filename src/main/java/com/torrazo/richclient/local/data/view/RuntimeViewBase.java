package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.view.fields.IFieldView;

import java.util.ArrayList;

/**
 * A part of a task's record: the fields that one view holds, with their indexes in the record.
 */
public abstract class RuntimeViewBase {
	protected final ArrayList<IFieldView> fields = new ArrayList<IFieldView>();
	protected final ArrayList<Integer> indexesInRecord = new ArrayList<Integer>();

	public void mapFieldDefinition(IFieldView field, int indexInRecord) {
		fields.add(field);
		indexesInRecord.add(indexInRecord);
	}

	/**
	 * Whether a field of the view has a locate.
	 */
	public boolean getHasLocate() {
		for (IFieldView field : fields)
			if (field.getLocate() != null)
				return true;
		return false;
	}
}
