/*
 * Opens a form from task XML under Robolectric, drives its Android widgets and the GUI command
 * queue, and records in a list what the Events hooks receive. Each test replaces static Events
 * hooks, which the EventsHooks rule puts back afterwards. The @Before method creates the
 * activities, parses the task and opens the form. The @After method closes the form, resets the
 * GUI main instance and restores the engine's last click. Commands added to the queue take effect
 * only when invoke runs, and posted UI work runs when the main looper idles.
 */
package com.torrazo.unipaas.gui.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControl;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.startact;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.EventsHooks;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiEnums.CommandType;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Xml.XmlParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A form the server sends, shown through the GUI command queue, and the events its widgets raise.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiCommandQueueTest {
	/**
	 * The tests use city and zip as text boxes, ok as a button, size as a combo box, agree as a
	 * check box, and grid as a table whose column col holds item. The parent attributes point, by
	 * zero-based position in the form, to grid and then to col.
	 */
	private static final String TASK = "<task id=\"T1\" interactive=\"1\" open_win=\"1\"><form name=\"Main\">"
			+ "<prop id=\"303\" val=\"Main\"/><prop id=\"3\" val=\"320\"/><prop id=\"4\" val=\"480\"/>"
			+ "<control type=\"L\" name=\"greeting\"><prop id=\"303\" val=\"Hello\"/><prop id=\"3\" val=\"100\"/><prop id=\"4\" val=\"20\"/></control>"
			+ "<control type=\"T\" name=\"city\" attr=\"A\"><prop id=\"2\" val=\"30\"/><prop id=\"3\" val=\"100\"/><prop id=\"4\" val=\"20\"/></control>"
			+ "<control type=\"B\" name=\"ok\"><prop id=\"303\" val=\"OK\"/><prop id=\"2\" val=\"60\"/><prop id=\"3\" val=\"80\"/><prop id=\"4\" val=\"40\"/></control>"
			+ "<control type=\"D\" name=\"size\"><prop id=\"303\" val=\"S,M,L\"/><prop id=\"2\" val=\"110\"/><prop id=\"3\" val=\"80\"/><prop id=\"4\" val=\"40\"/></control>"
			+ "<control type=\"C\" name=\"agree\"><prop id=\"2\" val=\"160\"/></control>"
			+ "<control type=\"A\" name=\"grid\"><prop id=\"2\" val=\"200\"/><prop id=\"3\" val=\"300\"/><prop id=\"4\" val=\"200\"/></control>"
			+ "<control type=\"K\" name=\"col\" parent=\"5\" layer=\"1\"><prop id=\"3\" val=\"150\"/></control>"
			+ "<control type=\"T\" name=\"item\" parent=\"6\" layer=\"1\" attr=\"A\"/>"
			+ "<control type=\"T\" name=\"zip\" attr=\"A\"><prop id=\"2\" val=\"420\"/><prop id=\"3\" val=\"100\"/><prop id=\"4\" val=\"20\"/></control>"
			+ "</form></task>";

	private MgForm form;
	/**
	 * The queue is a shared instance; commands added to it stay pending until invoke.
	 */
	private GuiCommandQueue queue = GuiCommandQueue.getInstance();
	/**
	 * Hooks append strings here in the order they fire, and the tests compare its toString.
	 */
	private final ArrayList<Object> raised = new ArrayList<Object>();
	@Rule
	public final EventsHooks hooks = new EventsHooks();
	// the last click, as the engine keeps it
	private final String lastClicked = Manager.LastClickedCtrlName();
	/**
	 * Both values are read when the test object is made, before any test clicks, and closeForm
	 * writes them back.
	 */
	private final int[] click = { Manager.getClickProp(0), Manager.getClickProp(1), Manager.getClickProp(2), Manager.getClickProp(3) };

	@Before
	public void openForm() throws Exception {
		// The start activity gets a custom DPI of 96 through its intent. EmptyWindow is then fully
		// set up to host the form.
		Robolectric.buildActivity(startact.class, new Intent().putExtra(startact.CUSTOM_DEVICE_DPI, 96f)).create(new Bundle());
		Robolectric.buildActivity(EmptyWindow.class).setup();
		// The default hook records the control name and value; single tests may replace it.
		Events.SelectionEvent = (val, ctrl, line, isClick) -> raised.add(ctrl.getName() + ":" + val);
		XmlParser parser = ClientManager.getInstance().getParser();
		// The shared parser must hold the task XML from index 0 when Task.fillData reads it.
		parser.setXMLdata(TASK);
		parser.setCurrIndex(0);
		Task task = new Task();
		task.fillData(new MGData(0), null);
		form = (MgForm)task.getForm();
		form.open();
		// Lets the UI work posted by opening the form run before a test starts.
		idle();
	}

	@After
	public void closeForm() {
		if (form.isOpened())
			form.close(false);
		idle();
		// Resetting the GUI main instance keeps one test's windows from reaching the next test.
		GUIMainClass.GUIMain.resetInstance();
		Manager.LastClickedCtrlName(lastClicked);
		Manager.setClickProps(click[0], click[1], click[2], click[3]);
	}

	private static void idle() {
		// Runs the main looper's pending messages, including those delayed by up to 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private MgControlBase ctrl(String name) {
		return form.GetCtrl(name);
	}

	private View widget(String name) {
		// Maps a control of the form to the Android view made for it.
		return (View)ControlsMap.getInstance().object2Widget(ctrl(name));
	}

	// a tap on the button is a click of its control; a click without a touch is not
	@Test
	public void buttonClickRaisesSelection() {
		// This hook also records whether the selection came from a click.
		Events.SelectionEvent = (val, ctrl, line, isClick) -> raised.add(ctrl.getName() + ":" + val + ":" + isClick);
		View button = widget("ok");
		long now = SystemClock.uptimeMillis();
		// Down and up at (5, 5), 50 ms apart, make one tap. performClick then selects without a
		// touch, so isClick is false.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		button.performClick();
		assertEquals("[ok:OK:true, ok:OK:false]", raised.toString());
		assertEquals("ok", Manager.LastClickedCtrlName());
		// The engine's first click property is 5, matching the tap's coordinates.
		assertEquals(5, Manager.getClickProp(0));
	}

	// typing reports the keys and the modification of the text box, text the engine sets is not reported;
	// the keyboard's Next asks for the next field
	@Test
	public void typingRaisesKeyAndModify() {
		// The hook records the control, key code and text, and returns true. The keys still reach
		// the box, as its final text shows.
		Events.KeyDownEvent = (frm, ctrl, mod, keyCode, start, end, text, ime, isActChar, handle, dropped) -> {
			raised.add(ctrl.getName() + ":" + keyCode + ":" + text);
			return true;
		};
		Events.CtrlModifyEvent = ctrl -> raised.add("modified " + ctrl.getName());
		Events.OnNextFieldEvent = ctrl -> raised.add("next " + ctrl.getName());
		MgTextBox textBox = (MgTextBox)widget("city");
		// Text set through the queue raises neither a key event nor a modify event.
		queue.add(CommandType.PROP_SET_TEXT, ctrl("city"), 0, "", "");
		queue.invoke();
		// A single key arrives with its code and with null text.
		textBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// A key event carrying several characters arrives with code 0 and its text, and the box
		// ends up holding "abc".
		textBox.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "bc", 0, 0));
		// The keyboard's Next action reaches OnNextFieldEvent after the modify events.
		textBox.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertEquals("[city:" + KeyEvent.KEYCODE_A + ":null, modified city, city:0:bc, modified city, next city]",
				raised.toString());
		assertEquals("abc", textBox.getText().toString());
	}

	// the box entered with Next steps in (its edit dialog opens) once: the focus moving on does not step in again
	@Test
	public void nextStepsInOnce() {
		// An empty hook, so Next itself records nothing in this test.
		Events.OnNextFieldEvent = ctrl -> {};
		Events.EditDialogOpenEvent = (ctrl, line) -> raised.add("dialog " + ctrl.getName());
		// Both boxes use an edit dialog, but the engine focusing city at first opens none.
		queue.add(CommandType.PROP_USE_EDITDIALOG, ctrl("city"), 0, 1);
		queue.add(CommandType.PROP_USE_EDITDIALOG, ctrl("zip"), 0, 1);
		queue.add(CommandType.SET_FOCUS, ctrl("city"), 0, 0);
		queue.invoke();
		((MgTextBox)widget("city")).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// After Next on city, the engine focusing zip opens the dialog of zip. Focusing city again
		// afterwards opens none, so only one entry is recorded.
		queue.add(CommandType.SET_FOCUS, ctrl("zip"), 0, 0);
		queue.invoke();
		queue.add(CommandType.SET_FOCUS, ctrl("city"), 0, 0);
		queue.invoke();
		assertEquals("[dialog zip]", raised.toString());
	}

	// values the engine puts into a combo box or a check box are not reported back as the user's; the user's are
	@Test
	public void engineValuesAreNotReportedAsSelections() {
		MgComboBox combo = (MgComboBox)widget("size");
		assertEquals(3, combo.getAdapter().getCount());
		// The selection value "2" with index 2 chooses the third of S, M and L.
		queue.add(CommandType.PROP_SET_SELECTION, ctrl("size"), 0, "2", new int[] { 2 });
		queue.add(CommandType.PROP_SET_CHECK_BOX_CHECKED, ctrl("agree"), 0, GuiEnums.MgCheckState.CHECKED);
		queue.invoke();
		// Idling runs the combo box's posted selection callbacks, so the empty list below covers
		// them too.
		idle();
		assertEquals(2, combo.getSelectedItemPosition());
		assertTrue(((MgCheckBox)widget("agree")).isChecked());
		assertEquals("[]", raised.toString());

		((MgCheckBox)widget("agree")).performClick();
		assertEquals("[agree:0]", raised.toString());
	}

	// a tap on a combo box is one mouse-down of its control, then its drop-down
	@Test
	public void comboTapRaisesOneMouseDown() {
		Events.MouseDownEvent = (frm, ctrl, args, left, line) -> raised.add("down " + ctrl.getName());
		Events.ComboDroppingDownEvent = (ctrl, line) -> raised.add("drop " + ctrl.getName());
		View combo = widget("size");
		long now = SystemClock.uptimeMillis();
		// A tap on the combo box: down, then up 50 ms later.
		combo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		combo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Only one mouse-down is raised despite the up, and the drop-down follows it.
		assertEquals("[down size, drop size]", raised.toString());
	}

	// the logical controls of table rows follow their rows; focusing one puts an editor over its cell
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tableRowsAndCellEditor() {
		MgControlBase grid = ctrl("grid"), item = ctrl("item");
		// Rows are 30 high. Three rows are created, and in each one item gets its bounds (left 10,
		// width 100, height 25), is made visible and gets the text v0, v1 or v2.
		queue.add(CommandType.PROP_SET_ROW_HEIGHT, grid, 0, 30);
		queue.add(CommandType.SET_TABLE_ITEMS_COUNT, grid, 0, 3);
		for (int row = 0; row < 3; row++) {
			queue.add(CommandType.CREATE_TABLE_ROW, grid, 0, row);
			queue.add(CommandType.PROP_SET_BOUNDS, item, row, 10, 0, 100, 25, false, false);
			queue.add(CommandType.PROP_SET_VISIBLE, item, row, true, false);
			queue.add(CommandType.PROP_SET_TEXT, item, row, "v" + row, "v" + row);
		}
		// Inserting one row at index 1 shifts the rows from 1 down by one. So v2 now sits in row
		// 3, and row 1 has no widget.
		queue.add(CommandType.INSERT_ROWS, grid, 0, 1, 1);
		queue.invoke();
		idle();
		LgText moved = (LgText)ControlsMap.getInstance().object2Widget(item, 3);
		assertEquals("v2", moved.Text());
		assertEquals(3, moved.getMgRow());
		assertEquals(null, ControlsMap.getInstance().object2Widget(item, 1));

		// Focusing item in row 3 places a focused editor over the cell, holding that row's text,
		// at the cell's left of 10.
		queue.add(CommandType.SET_FOCUS, item, 3, 0);
		queue.invoke();
		MgTextBox editor = (MgTextBox)moved.getEditorControl();
		assertEquals("v2", editor.getText().toString());
		assertTrue(editor.isFocused());
		assertEquals(10, ((RelativeLayout.LayoutParams)editor.getLayoutParams()).leftMargin);
		// a row paints its colour, then its logical controls over it (they have no font): the text of its cell shows
		TableControl table = (TableControl)widget("grid");
		// Row 0, holding v0, is drawn through the table adapter into a 300 by 30 bitmap, matching
		// the row height.
		View row = table.TableItems().getAdapter().getView(0, null, table.TableItems());
		row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 300, 30);
		Bitmap bitmap = Bitmap.createBitmap(300, 30, Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		int inCell = 0, outside = 0;
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 30; y++)
				if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
					// Columns 10 to 109 are the cell, from its left of 10 and width of 100.
					if (x >= 10 && x < 110)
						inCell++;
					else
						outside++;
				}
		assertTrue(inCell > 0);
		assertEquals(0, outside);
	}
}
