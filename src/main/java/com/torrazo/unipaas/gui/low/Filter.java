package com.torrazo.unipaas.gui.low;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torrazo.core.CoreApplication;

/**
 * The forms' input state (the user editing a field) and a spinner shown over the current window
 * on request.
 */
public class Filter {
	private boolean _formInEdit;
	private ProgressBar _spinner;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private final Runnable _showSpinner = new Runnable() {
		@Override
		public void run() {
			showSpinner();
		}
	};

	/**
	 * false would make the forms swallow touches; the program never disables its forms (the
	 * engine works on its own thread and queues what the forms show).
	 */
	public boolean getIsFormEnabled() {
		return true;
	}

	/** the form is in edit mode */
	public boolean getFormInEdit() {
		return _formInEdit;
	}

	public void setFormInEdit(boolean value) {
		_formInEdit = value;
	}

	/**
	 * Shows the spinner after delay milliseconds, or hides it at once.
	 */
	public void invokeSpinner(boolean show, int delay) {
		_handler.removeCallbacks(_showSpinner);
		if (show)
			_handler.postDelayed(_showSpinner, delay);
		else if (_spinner != null) {
			if (_spinner.getParent() != null)
				((ViewGroup)_spinner.getParent()).removeView(_spinner);
			_spinner = null;
		}
	}

	private void showSpinner() {
		Activity activity = CoreApplication.getInstance().currentActivity;
		if (_spinner != null || activity == null)
			return;
		ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
		if (content == null)
			return;
		_spinner = new ProgressBar(activity);
		_spinner.setIndeterminate(true);
		content.addView(_spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void dispose() {
		invokeSpinner(false, 0);
		_formInEdit = false;
	}
}
