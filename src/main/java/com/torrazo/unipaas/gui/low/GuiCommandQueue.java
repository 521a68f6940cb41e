package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.util.Misc;

/**
 * The GUI command queue of the program: worker threads add commands, the GUI thread executes
 * them in order.
 */
public class GuiCommandQueue extends GuiCommandQueueBase {
	private static GuiCommandQueue _instance;

	public static synchronized GuiCommandQueue getInstance() {
		if (_instance == null) {
			_instance = new GuiCommandQueue();
			_instance.init();
		}
		return _instance;
	}

	private GuiCommandQueue() {
	}

	/**
	 * Creates the form's view after the commands queued so far have run, and returns when it is
	 * created; OPEN_FORM and the control commands queued after it follow.
	 */
	public void addCreateForm(final GuiMgForm form, final boolean isPopup, final boolean showTitleBar) {
		runAndWait(new Runnable() {
			public void run() {
				Method.run();
				createForm(form, isPopup, showTitleBar);
			}
		});
	}

	/**
	 * Executes the queued commands and returns when they are done.
	 */
	@Override
	public void invoke() {
		runAndWait(Method);
	}

	// on the GUI thread the work runs at once; another thread waits until the GUI thread has run it
	private void runAndWait(final Runnable work) {
		if (Misc.isGuiThread()) {
			work.run();
			return;
		}
		GUIMainClass.GUIMain.getInstance().invoke(new Runnable() {
			public void run() {
				try {
					work.run();
				} finally {
					synchronized (GUIMainClass.GUIMain.GuiMutex) {
						GUIMainClass.GUIMain.Finished = true;
						GUIMainClass.GUIMain.GuiMutex.notifyAll();
					}
				}
			}
		});
	}
}
