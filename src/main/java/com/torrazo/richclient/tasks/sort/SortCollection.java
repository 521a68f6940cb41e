package com.torrazo.richclient.tasks.sort;

import java.util.ArrayList;

/**
 * The sort that the user put on a task's view: field indexes with their directions, the first
 * one sorting first.
 */
public class SortCollection {
	public static class Sort {
		public final int fldIdx;
		public final boolean ascending;

		public Sort(int fldIdx, boolean ascending) {
			this.fldIdx = fldIdx;
			this.ascending = ascending;
		}
	}

	private final ArrayList<Sort> _sorts = new ArrayList<Sort>();

	public void add(Sort sort) {
		_sorts.add(sort);
	}

	public int getSize() {
		return _sorts.size();
	}

	public Sort getSort(int idx) {
		return _sorts.get(idx);
	}
}
