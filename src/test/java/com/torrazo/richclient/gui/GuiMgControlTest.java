/*
 * Checks the type queries of GuiMgControl. Each case uses an empty anonymous subclass that has
 * only its control type set, plus a button style or a name where a case needs one.
 */
package com.torrazo.richclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.gui.GuiEnums.ControlType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuiMgControlTest {

	private static GuiMgControl control(ControlType type) {
		GuiMgControl ctrl = new GuiMgControl() {
		};
		ctrl.setType(type);
		return ctrl;
	}

	// what a control is, which command creates it, and its name in a row
	@Test
	public void controlTypeQueries() {
		GuiMgControl button = control(ControlType.CTRL_TYPE_BUTTON);
		assertTrue(button.isButton());
		assertEquals(CommandType.CREATE_BUTTON, button.getCreateCommandType());
		assertFalse(button.IsImageButton());
		// Setting the image style is what turns IsImageButton from false to true.
		button.setButtonStyle(GuiEnums.MgButtonStyle.CTRL_BUTTON_IMAGE);
		assertTrue(button.IsImageButton());
		assertTrue(button.SupportGradient());

		GuiMgControl combo = control(ControlType.CTRL_TYPE_COMBO);
		assertTrue(combo.isChoiceControl() && combo.SupportsDataSource() && combo.isSelectionCtrl());
		assertEquals("Combo", combo.getControlTypeName());

		GuiMgControl table = control(ControlType.CTRL_TYPE_TABLE);
		// A table answers true to isContainer but false to isContainerControl, so the two queries
		// cannot stand in for each other.
		assertTrue(table.isStatic() && table.isContainer());
		assertFalse(table.isContainerControl());

		GuiMgControl text = control(ControlType.CTRL_TYPE_TEXT);
		assertEquals(CommandType.CREATE_EDIT, text.getCreateCommandType());

		// getName ignores the row until the control is repeatable. After that it appends "_" and
		// the row, and Integer.MIN_VALUE comes out as row 0, "city_0".
		text.setName("city");
		assertEquals("city", text.getName(3));
		text.setIsRepeatable(true);
		assertEquals("city_3", text.getName(3));
		assertEquals("city_0", text.getName(Integer.MIN_VALUE));
	}
}
