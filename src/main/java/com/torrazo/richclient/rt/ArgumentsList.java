package com.torrazo.richclient.rt;

import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;

import java.util.ArrayList;

/**
 * The arguments of a call or an event.
 */
public class ArgumentsList {
	private final ArrayList<Argument> _list = new ArrayList<Argument>();

	/**
	 * Value arguments holding the given values.
	 */
	public ArgumentsList(ExpVal[] values) {
		for (ExpVal val : values)
			_list.add(new Argument(val));
	}
}
