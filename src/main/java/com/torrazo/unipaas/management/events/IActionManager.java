/*
 * Declares how a task's actions are enabled, disabled and queried: one action by its number, a
 * list of numbers at once, or named groups such as editing or navigation.
 */
package com.torrazo.unipaas.management.events;

import com.torrazo.unipaas.management.gui.MgControlBase;

/**
 * Enables and disables the actions (menu entries) of a task.
 */
public interface IActionManager {
	void enable(int act, boolean enable);

	boolean isEnabled(int act);

	int getActCount(int act);

	/**
	 * Takes several action numbers in one call; onlyIfChanged is passed on with the list.
	 */
	void enableList(int[] act, boolean enable, boolean onlyIfChanged);

	void enableEditingActions(boolean enable);

	void enableMLEActions(boolean enable);

	void enableRichEditActions(boolean enable);

	void enableTreeActions(boolean enable);

	void enableNavigationActions(boolean enable);

	/**
	 * Declared to throw, so callers must handle Exception.
	 */
	void checkPasteEnable(MgControlBase ctrl) throws Exception;
}
