package com.torrazo.richclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Xml.XmlParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MgFormTest {

	private ActivityController<EmptyWindow> _window;
	private final Events.CloseFormDelegate _closeHook = Events.CloseFormEvent;
	private final Events.DisposeDelegate _disposeHook = Events.DisposeEvent;

	@After
	public void restoreHooks() {
		Events.CloseFormEvent = _closeHook;
		Events.DisposeEvent = _disposeHook;
	}

	@Before
	public void firstWindow() {
		_window = Robolectric.buildActivity(EmptyWindow.class).setup();
		GUIMainClass.GUIMain.resetInstance();
		GUIMainClass.GUIMain.getInstance().init();
	}

	private static MgForm openForm(String formXml) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata("<task id=\"1\">" + formXml + "</task>");
		parser.setCurrIndex(0);
		Task task = new Task();
		task.fillData(new MGData(0), null);
		MgForm form = (MgForm) task.getForm();
		form.open();
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	// J42/J43: a form the server sends opens with its controls; a property or value change reaches the view through the GUI queue
	@Test
	public void formShowsItsControlsAndTheirChanges() throws Exception {
		MgForm form = openForm("<form name=\"Main\"><prop id=\"303\" val=\"Orders\"/>"
				+ "<control type=\"B\" name=\"ok\"><prop id=\"303\" val=\"OK\"/></control>"
				+ "<control type=\"T\" name=\"city\" attr=\"A\"/></form>");
		MgControlBase ok = form.GetCtrl("OK");
		assertSame(form.getCtrls().get(0), ok);
		TextView button = (TextView) ControlsMap.getInstance().object2Widget(ok);
		assertEquals("OK", button.getText().toString());
		assertEquals("Orders", _window.get().getTitle().toString());

		ok.setProp(Property.PROP_TYPE_LABEL, "Send");
		form.GetCtrl("city").setValue("Paris", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Send", button.getText().toString());
		assertEquals("Paris", ((TextView) ControlsMap.getInstance().object2Widget(form.GetCtrl("city"))).getText()
				.toString());

		// back asks the runtime to close the form; the window stays until the runtime closes it
		final GuiMgForm[] closing = new GuiMgForm[1];
		Events.CloseFormEvent = new Events.CloseFormDelegate() {
			public boolean invoke(GuiMgForm f) {
				closing[0] = f;
				return true;
			}
		};
		_window.get().onBackPressed();
		assertSame(form, closing[0]);
		assertFalse(_window.get().isFinishing());
		form.close(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_window.get().isFinishing());
	}

	// a second form opens in a window of its own; closing it closes that window only, then the first form's
	@Test
	public void formsOpenAndCloseInTheirOwnWindows() throws Exception {
		MgForm first = openForm("<form name=\"A\"><prop id=\"303\" val=\"First\"/></form>");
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

		_window.pause().resume();
		first.close(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(_window.get().isFinishing());
	}
}
