/*
 * Checks how three widgets report to the engine: a combo box selection, a keyboard raised twice,
 * and tab control page switching. listen replaces the engine's selection and mouse-down handlers
 * with lambdas that append a line to events, with the EventsHooks rule around each test; map ties
 * an MgControl of the given type to the widget in ControlsMap, creating its TagData when absent.
 */
package com.torrazo.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsHooks;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TagData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	// what reached the engine
	private final ArrayList<String> events = new ArrayList<String>();
	@Rule
	public final EventsHooks hooks = new EventsHooks();

	@Before
	public void listen()
	{
		// Each entry is "select" and the value, with " click" added when isClick is set, so the
		// asserts show both the value and the click flag.
		Events.SelectionEvent = (val, ctrl, modifiers, isClick) -> events.add("select " + val + (isClick ? " click" : ""));
		Events.MouseDownEvent = (form, ctrl, args, data, idx) -> events.add("mousedown");
	}

	private MgControl map(GuiEnums.ControlType type, View widget)
	{
		MgControl ctrl = new MgControl(null);
		ctrl.setType(type);
		// TagData is made only when the widget has none, so one already there is kept.
		if (!(widget.getTag() instanceof TagData))
			GuiUtils.CreateTagData(widget);
		ControlsMap.getInstance().add(ctrl, widget);
		return ctrl;
	}

	private static void layout(View view, int width, int height)
	{
		// EXACTLY specs give the view exactly width by height before layout places it at the
		// origin.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	// the item the user picks in a combo box is reported as its selection
	@Test
	public void comboBoxReportsSelection()
	{
		MgComboBox comboBox = GuiUtils.createComboBox(context);
		map(GuiEnums.ControlType.CTRL_TYPE_COMBO, comboBox);
		GuiUtils.setItemsList(comboBox, new String[] { "a", "b", "c" });
		// The report is checked only after layout and idling the main looper, which runs the
		// callbacks posted to it.
		comboBox.setSelection(2);
		layout(comboBox, 200, 50);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[select 2 click]", events.toString());
	}

	// a soft keyboard that is up stays up when it is raised again
	@Test
	public void raisedKeyboardStaysUp()
	{
		View text = new EditText(context);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so forceRaiseKeyboard acts on a keyboard that is already
		// up.
		imm.showSoftInput(text, 0);
		GuiUtils.forceRaiseKeyboard(text);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(imm).isSoftInputVisible());
	}

	// the engine switches the page silently; a tapped tab shows its page and is reported
	@Test
	public void tabControlSwitchesPages()
	{
		MgTabControl tabControl = GuiUtils.createTab(context);
		map(GuiEnums.ControlType.CTRL_TYPE_TAB, tabControl);
		tabControl.setItems(new String[] { "one", "two" });
		tabControl.getTabPages().add(new TabPage(context, tabControl));
		tabControl.getTabPages().add(new TabPage(context, tabControl));

		// The engine's call switches to page 1 without any event, as the empty list shows.
		GuiUtils.setSelectionForTabControl(1, tabControl);
		assertEquals(View.VISIBLE, tabControl.getTabPages().get(1).getVisibility());
		assertEquals(View.INVISIBLE, tabControl.getTabPages().get(0).getVisibility());
		assertTrue(events.isEmpty());

		((ViewGroup)tabControl.getChildAt(0)).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, tabControl.getTabPages().get(0).getVisibility());
		assertEquals("[select 0, mousedown]", events.toString());
	}
}
