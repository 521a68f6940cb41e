package com.torrazo.unipaas.gui;

import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.gui.low.MenuReference;

import java.util.Hashtable;

/**
 * A menu definition. It may be shown on several forms and in several styles; each such instance
 * is identified by its own MenuReference.
 */
public class GuiMgMenu {
	private Hashtable<GuiMgForm, Hashtable<GuiEnums.MenuStyle, MenuReference>> _instantiatedMenus =
			new Hashtable<GuiMgForm, Hashtable<GuiEnums.MenuStyle, MenuReference>>();

	/**
	 * Returns the reference of this menu on the form in the given style, creating it on first use.
	 */
	public MenuReference getInstantiatedMenu(GuiMgForm form, GuiEnums.MenuStyle style) {
		Hashtable<GuiEnums.MenuStyle, MenuReference> formMenus = _instantiatedMenus.get(form);
		if (formMenus == null) {
			formMenus = new Hashtable<GuiEnums.MenuStyle, MenuReference>();
			_instantiatedMenus.put(form, formMenus);
		}
		MenuReference menuReference = formMenus.get(style);
		if (menuReference == null) {
			menuReference = new MenuReference(form);
			formMenus.put(style, menuReference);
		}
		return menuReference;
	}
}
