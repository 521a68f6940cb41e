package com.torrazo.unipaas;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.ControlsMap;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.MgStatusBar;
import com.torrazo.unipaas.management.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Static facade through which the GUI and the management layers reach the runtime and the
 * device (environment, task store, events manager, clipboard, text controls).
 */
public final class Manager {
	private static String _lastClickedCtrlName = "";
	// last click: column, row, screen column, screen row (pixels)
	private static final int[] _clickProps = new int[4];
	private static String _defaultStatusMsg = "";
	private static final StringBuilder _clipboardData = new StringBuilder();

	public static ClientManager.Environment getEnvironment() {
		return ClientManager.getInstance().getEnvironment();
	}

	public static MGDataCollection getMGDataTable() {
		return MGDataCollection.getInstance();
	}

	public static EventsManager getEventsManager() {
		return ClientManager.getInstance().EventsManager();
	}

	public static String DefaultProtocol() {
		return ClientManager.getInstance().getProtocol();
	}

	public static String DefaultServerName() {
		return ClientManager.getInstance().getServer();
	}

	public static boolean UseWindowsXPThemes() {
		return "Y".equalsIgnoreCase(ClientManager.getInstance().getExecutionProperty("UseWindowsXPThemes"));
	}

	public static String LastClickedCtrlName() {
		return _lastClickedCtrlName;
	}

	public static void LastClickedCtrlName(String name) {
		_lastClickedCtrlName = name;
	}

	public static int getClickProp(int idx) {
		return _clickProps[idx];
	}

	public static void setClickProps(int x, int y, int screenX, int screenY) {
		_clickProps[0] = x;
		_clickProps[1] = y;
		_clickProps[2] = screenX;
		_clickProps[3] = screenY;
	}

	public static String getDefaultStatusMsg() {
		return _defaultStatusMsg;
	}

	public static void setDefaultStatusMsg(String msg) {
		_defaultStatusMsg = msg;
	}

	/**
	 * Shows the text to the user as a short message over the task's window; it is also logged.
	 */
	public static void writeToMessagePane(Task task, final String msg, boolean soundBeep) {
		Events.writeGuiToLog("Message pane: " + msg);
		if (soundBeep)
			GuiCommandQueue.getInstance().add(GuiEnums.CommandType.BEEP);
		MgStatusBar statusBar = task == null || task.getForm() == null ? null : task.getForm().getStatusBar(true);
		if (statusBar != null) { // the status bar of the task's window shows it, else a toast
			statusBar.setMessage(msg);
			return;
		}
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(CoreApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Size or position, in form units, of the named control of the task's form (the last parked
	 * control when no name is given): opCode is the expression function (244 width, 245 height,
	 * 248 row, 249 column); 0 when the control is not shown.
	 */
	public static int GetControlFocusedData(Task task, int opCode, String ctrlName) {
		MgFormBase form = task == null ? null : task.getForm();
		if (form == null)
			return 0;
		MgControlBase ctrl = ctrlName == null || ctrlName.trim().length() == 0 ? task.getLastParkedCtrl()
				: form.GetCtrl(ctrlName.trim());
		android.view.View view = ctrl == null ? null : (android.view.View) ControlsMap.getInstance().object2Widget(ctrl);
		if (view == null)
			return 0;
		switch (opCode) {
			case 244:
				return form.pix2uom(view.getWidth(), true);
			case 245:
				return form.pix2uom(view.getHeight(), false);
			case 248:
				return form.pix2uom(view.getTop(), false);
			default:
				return form.pix2uom(view.getLeft(), true);
		}
	}

	/**
	 * Window position and size ('X', 'Y', 'W', 'H') of the form, in form units as control sizes.
	 */
	public static int WinPropGet(MgFormBase form, char prop) {
		android.view.View view = (android.view.View) ControlsMap.getInstance().object2Widget(form);
		if (view == null)
			return 0;
		switch (prop) {
			case 'X':
				return form.pix2uom((int) view.getX(), true);
			case 'Y':
				return form.pix2uom((int) view.getY(), false);
			case 'W':
				return form.pix2uom(view.getWidth(), true);
			default:
				return form.pix2uom(view.getHeight(), false);
		}
	}

	public static String getDefaultDateFormat() {
		return ClientManager.getInstance().getEnvironment().getDateFormat();
	}

	public static String getDefaultTimeFormat() {
		return ClientManager.getInstance().getEnvironment().getTimeFormat();
	}

	// Clipboard: clipboardAdd collects text, clipboardWrite puts it on the device clipboard.
	public static void clipboardAdd(String text) {
		_clipboardData.append(text);
	}

	public static boolean clipboardWrite() {
		final String text = _clipboardData.toString();
		_clipboardData.setLength(0);
		Boolean done = runOnGui(new Callable<Boolean>() {
			public Boolean call() {
				ClipboardManager cm = clipboard();
				if (cm == null)
					return false;
				cm.setPrimaryClip(ClipData.newPlainText("text", text));
				return true;
			}
		});
		return done != null && done;
	}

	/**
	 * The clipboard text, or null when it is empty.
	 */
	public static String clipboardRead() {
		return runOnGui(new Callable<String>() {
			public String call() {
				ClipboardManager cm = clipboard();
				if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0)
					return null;
				CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
				return text == null || text.length() == 0 ? null : text.toString();
			}
		});
	}

	// Text controls
	public static int caretPosGet(MgControlBase ctrl) {
		TextView view = textView(ctrl);
		return view == null ? 0 : Math.max(view.getSelectionStart(), 0);
	}

	public static String getCtrlVal(MgControlBase ctrl) {
		TextView view = textView(ctrl);
		return view == null ? ctrl.getValue() : view.getText().toString();
	}

	public static void markText(final MgControlBase ctrl, final int start, final int len) {
		runOnGui(new Callable<Object>() {
			public Object call() {
				TextView view = textView(ctrl);
				if (view instanceof EditText) {
					int textLen = view.getText().length();
					int from = Math.min(Math.max(start, 0), textLen);
					((EditText) view).setSelection(from, Math.min(from + len, textLen));
				}
				return null;
			}
		});
	}

	/**
	 * Replaces the marked text of the control; false when nothing is marked.
	 */
	public static boolean markedTextSet(final MgControlBase ctrl, final String str) {
		Boolean done = runOnGui(new Callable<Boolean>() {
			public Boolean call() {
				TextView view = textView(ctrl);
				if (!(view instanceof EditText) || view.getSelectionStart() == view.getSelectionEnd())
					return false;
				int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
				int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
				((EditText) view).getText().replace(start, end, str);
				return true;
			}
		});
		return done != null && done;
	}

	public static String markedTextGet(MgControlBase ctrl) {
		TextView view = textView(ctrl);
		if (view == null || view.getSelectionStart() == view.getSelectionEnd())
			return null;
		int start = Math.min(view.getSelectionStart(), view.getSelectionEnd());
		int end = Math.max(view.getSelectionStart(), view.getSelectionEnd());
		return view.getText().subSequence(start, end).toString();
	}

	private static TextView textView(MgControlBase ctrl) {
		Object widget = ctrl == null ? null : ControlsMap.getInstance().object2Widget(ctrl);
		return widget instanceof TextView ? (TextView) widget : null;
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) CoreApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Runs the call on the GUI thread and waits for its result (null if it failed).
	 */
	private static <T> T runOnGui(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper())
			task.run();
		else
			new android.os.Handler(android.os.Looper.getMainLooper()).post(task);
		try {
			return task.get();
		} catch (Exception e) {
			Events.writeExceptionToLog(e);
			return null;
		}
	}
}
