package com.torrazo;

import java.util.ArrayList;

public class MgArrayList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	// as java.util.Vector.setSize: truncates to n, or pads with nulls up to n
	public void setSize(int n) {
		if (n < size())
			removeRange(n, size());
		while (size() < n)
			add(null);
	}
}
