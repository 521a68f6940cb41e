package com.torrazo.unipaas.gui.low;

import com.torrazo.richclient.gui.GuiMgForm;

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
		GUIMainClass.GUIMain.getInstance().invoke(new Runnable() {
			public void run() {
				Method.run();
				createForm(form, isPopup, showTitleBar);
			}
		});
	}
}
