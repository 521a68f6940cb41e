package com.torrazo.richclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.torrazo.richclient.data.TaskXml.exp;
import static com.torrazo.richclient.data.TaskXml.lit;
import static com.torrazo.richclient.data.TaskXml.op;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.startact;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.TaskXml;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsHooks;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.gui.low.LgText;
import com.torrazo.unipaas.gui.low.Line;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.Xml.XmlParser;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MgFormTest {

	private ActivityController<EmptyWindow> _window;
	@Rule
	public final EventsHooks hooks = new EventsHooks();

	@Before
	public void firstWindow() {
		Robolectric.buildActivity(startact.class, new Intent().putExtra(startact.CUSTOM_DEVICE_DPI, 96f)).create(new Bundle());
		_window = Robolectric.buildActivity(EmptyWindow.class).setup();
		GUIMainClass.GUIMain.resetInstance();
		GUIMainClass.GUIMain.getInstance().init();
	}

	private static MgForm openForm(String formXml) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata(formXml.startsWith("<task") ? formXml : "<task id=\"1\">" + formXml + "</task>");
		parser.setCurrIndex(0);
		Task task = new Task();
		task.fillData(new MGData(0), null);
		MgForm form = (MgForm) task.getForm();
		form.open();
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	// a second form opens in a window of its own; closing it closes that window only
	@Test
	public void formsOpenAndCloseInTheirOwnWindows() throws Exception {
		openForm("<form name=\"A\"><prop id=\"303\" val=\"First\"/></form>");
		MgForm second = openForm("<form name=\"B\"><prop id=\"303\" val=\"Second\"/></form>");
		Intent next = shadowOf(_window.get()).getNextStartedActivity();
		assertEquals(1, next.getIntExtra(EmptyWindow.FORM_NUMBER, -1));
		ActivityController<EmptyWindow> secondWindow = Robolectric.buildActivity(EmptyWindow.class, next).setup();
		assertEquals("First", _window.get().getTitle().toString());
		assertEquals("Second", secondWindow.get().getTitle().toString());

		second.close(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(secondWindow.get().isFinishing());
		assertFalse(_window.get().isFinishing());
		final GuiMgForm[] disposed = new GuiMgForm[1];
		Events.DisposeEvent = new Events.DisposeDelegate() {
			public void invoke(GuiMgForm f) {
				disposed[0] = f;
			}
		};
		secondWindow.destroy();
		assertSame(second, disposed[0]);
		assertEquals(0, (int) CoreApplication.getInstance().g_FormNumber);
	}

	// the texts of the control in the table's rows (null: a row not loaded)
	private static String rows(MgForm form, String ctrl, int count) {
		StringBuilder texts = new StringBuilder();
		for (int row = 0; row < count; row++) {
			LgText cell = (LgText) ControlsMap.getInstance().object2Widget(form.GetCtrl(ctrl), row);
			texts.append(cell == null ? null : cell.Text()).append(';');
		}
		return texts.toString();
	}

	// the server sends the task's records again (the reply to an event), and the form shows them
	private static void reply(MgForm form, String... cities) throws Exception {
		StringBuilder recs = new StringBuilder("<dataview curr=\"1\">");
		for (int i = 0; i < cities.length; i++)
			recs.append("<rec id=\"").append(i + 1).append("\" val=\"000").append(cities[i].length()).append(cities[i])
					.append("\" nulls=\"0\"/>");
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata(recs.append("</dataview>").toString());
		parser.setCurrIndex(0);
		form.getTask().fillDataView();
		form.getTask().RefreshDisplay();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a table shows its column titles and the task's records, the rows of its page asked for as it is sized
	// and scrolled; a new chunk of records shows at once; scrolled back to the top, the rows shown take the
	// records' new values
	@Test
	public void tableShowsTheRecordsAndFollowsTheirChange() throws Exception {
		ClientManager.getInstance().EventsManager().registerHooks(); // the runtime answers the table's requests
		MgForm form = openForm("<task id=\"1\"><dvheader><fld name=\"CITY\" type=\"A\" size=\"10\" pic=\"10\"/></dvheader>"
				+ "<dataview curr=\"2\"><rec id=\"1\" val=\"0005Paris\" nulls=\"0\"/><rec id=\"2\" val=\"0004Rome\" nulls=\"0\"/>"
				+ "</dataview><form name=\"Main\">"
				+ "<control type=\"A\" name=\"cities\"><prop id=\"3\" val=\"200\"/><prop id=\"4\" val=\"60\"/></control>"
				+ "<control type=\"K\" name=\"citycol\" parent=\"0\" layer=\"1\"><prop id=\"303\" val=\"City\"/>"
				+ "<prop id=\"3\" val=\"100\"/><prop id=\"4\" val=\"20\"/></control>"
				+ "<control type=\"T\" name=\"city\" parent=\"1\" layer=\"1\" field=\"0\"><prop id=\"3\" val=\"100\"/>"
				+ "<prop id=\"4\" val=\"20\"/></control></form></task>");
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(form.GetCtrl("cities"));
		assertEquals("City", ((TextView) table.getHeader().getChildAt(0)).getText().toString());
		assertEquals(20, table.getHeader().getHeight());
		assertEquals("Paris;Rome;", rows(form, "city", 2));

		// the current record's value changes in its row; then the server sends the records again, three more
		((Field) form.getTask().getField(0)).setValueAndStartRecompute("Roma", false, true, false, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Paris;Roma;", rows(form, "city", 2));
		reply(form, "Paris", "Rome", "Oslo", "Bern", "Kyiv");
		assertEquals(5, table.getItemsCount());
		assertEquals("Paris;Rome;Oslo;null;null;", rows(form, "city", 5)); // two rows shown, and the next one
		table.TableItems().setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Paris;Rome;Oslo;Bern;Kyiv;", rows(form, "city", 5));
		table.TableItems().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		reply(form, "Lima", "Rome", "Oslo", "Bern", "Kyiv");
		assertEquals("Lima;Rome;", rows(form, "city", 2));
	}

	// a label's text and visibility computed from a field follow it when the form shows its fields again; every
	// control gets a font (a radio control shows its items in it), its colours and its visibility (a line shows,
	// its width and height taken from its start)
	@Test
	public void computedPropertiesFontsColoursAndLines() throws Exception {
		String name = lit(1, "0,0");
		MgForm form = openForm("<task id=\"1\"><dvheader><fld name=\"NAME\" type=\"A\" size=\"10\" pic=\"10\"/></dvheader>"
				+ "<dataview><rec id=\"1\" val=\"0003Ann\" nulls=\"0\"/></dataview>"
				+ exp(1, op(34) + lit(3, "Hi ") + name) + exp(2, op(28) + op(33) + op(40) + name + lit(2, "0"))
				+ "<form name=\"Main\"><control type=\"L\" name=\"hi\"><prop id=\"303\" val=\"static\" exp=\"1\"/>"
				+ "<prop id=\"5\" val=\"0\" exp=\"2\"/><prop id=\"12\" val=\"0,0,128\"/></control>"
				+ "<control type=\"R\" name=\"size\"><prop id=\"303\" val=\"S,M,L\"/></control>"
				+ "<control type=\"X\" name=\"rule\"><prop id=\"1\" val=\"6\"/><prop id=\"2\" val=\"30\"/>"
				+ "<prop id=\"3\" val=\"60\"/><prop id=\"4\" val=\"0\"/></control></form></task>");
		TextView hi = (TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("hi"));
		assertEquals("Hi Ann", hi.getText().toString());
		assertEquals(View.VISIBLE, hi.getVisibility());
		assertEquals(Color.rgb(0, 0, 128), hi.getCurrentTextColor());
		assertEquals(3, ((MgRadioPanel) ControlsMap.getInstance().object2Widget(form.GetCtrl("size"))).getChildCount());
		Line rule = (Line) ControlsMap.getInstance().object2Widget(form.GetCtrl("rule"));
		assertTrue(rule.Visible());
		assertEquals(66, rule.X2());

		((Field) form.getTask().getField(0)).setValueAndStartRecompute("", false, true, false, false);
		form.getTask().RefreshDisplay();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hi", hi.getText().toString());
		assertEquals(View.INVISIBLE, hi.getVisibility());
	}

	// a control with placement moves as the window grows: by its share (x 100%) of the change from the form's size; a
	// table that grows with it grows its rows too
	@Test
	public void resizeMovesAControlByItsPlacement() throws Exception {
		MgForm form = openForm("<form name=\"Main\"><prop id=\"3\" val=\"300\"/><prop id=\"4\" val=\"200\"/>"
				+ "<control type=\"B\" name=\"ok\"><prop id=\"1\" val=\"240\"/><prop id=\"3\" val=\"50\"/>"
				+ "<prop id=\"4\" val=\"20\"/><prop id=\"14\" val=\"100,0,0,0\"/></control>"
				+ "<control type=\"A\" name=\"grid\"><prop id=\"2\" val=\"30\"/><prop id=\"3\" val=\"200\"/>"
				+ "<prop id=\"4\" val=\"100\"/><prop id=\"14\" val=\"0,0,100,0\"/></control></form>");
		View decor = _window.get().getWindow().getDecorView(), ok = (View) ControlsMap.getInstance().object2Widget(
				form.GetCtrl("ok"));
		for (int pass = 0; pass < 2; pass++) { // the window's size changes; the moved control asks for a layout
			decor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 400, 600);
			ok.requestLayout();
		}
		assertEquals(340, ok.getLeft());
		TableControl grid = (TableControl) ControlsMap.getInstance().object2Widget(form.GetCtrl("grid"));
		assertEquals(300, grid.getWidth());
		assertEquals(300, grid.TableItems().getWidth());
	}

	// handles the queued events (the program's loop may take them too) until done holds
	private static boolean until(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			ClientManager.getInstance().EventsManager().handleEvents();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
		}
		return false;
	}

	// a text that its picture rejects leaves the field as it was, and the box shows the field's value again; a value
	// that EditSet shows stays through the refresh after a handler's update, and the next event takes it
	@Test
	public void rejectedTextAndEditSetValue() throws Exception {
		ClientManager cm = ClientManager.getInstance();
		cm.EventsManager().registerHooks();
		cm.processResponse("<xml id=\"MGDATA\"><task id=\"F19\">" + TaskXml.HEADER
				+ TaskXml.exp(1, TaskXml.op(305) + TaskXml.lit(3, "Zed")) + "<dataview>" + TaskXml.rec(1, "Rome", 7, false, "000")
				+ "</dataview><handler ctrl=\"city\"><event type=\"I\" code=\"1006\"/><oper type=\"U\" fld=\"2\" exp=\"1\"/>"
				+ "</handler><handler ctrl=\"go\"><event type=\"I\" code=\"1001\"/></handler><form name=\"F\">"
				+ "<control type=\"T\" name=\"city\" field=\"0\"/><control type=\"T\" name=\"qty\" field=\"1\"/>"
				+ "<control type=\"B\" name=\"go\"/></form></task></xml>", 0,
				new OpeningTaskDetails(), null);
		Task task = MGDataCollection.getInstance().GetTaskByID("F19");
		try {
			shadowOf(Looper.getMainLooper()).idle();
			MgFormBase form = task.getForm();
			TextView qty = (TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("qty"));
			qty.getEditableText().append("x");
			((TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("go"))).performClick();
			assertTrue(qty.getText().toString(), until(() -> qty.getText().toString().trim().equals("7")));
			assertEquals(7, new NUM_TYPE(((Field) task.getField(1)).getValue(false)).NUM_2_LONG());

			Events.OnFocus(form.GetCtrl("city"), 0, true); // the user is in the box and presses Done: EditSet('Zed')
			TextView city = (TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("city"));
			city.onEditorAction(EditorInfo.IME_ACTION_DONE);
			assertTrue(until(() -> "1".equals(((Field) task.getField(2)).getValue(false))));
			assertEquals("Zed", city.getText().toString());
			assertEquals("Rome", ((Field) task.getField(0)).getValue(false).trim());
			((TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("go"))).performClick();
			assertTrue(until(() -> "Zed".equals(((Field) task.getField(0)).getValue(false).trim())));
		} finally {
			task.stop();
		}
	}
}
