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
 * Blocks the user's input on the forms while the engine is busy, and shows a spinner over the
 * current window meanwhile.
 */
public class Filter {
	private boolean _isFormEnabled = true;
	private boolean _formInEdit;
	private ProgressBar _spinner;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private final Runnable _showSpinner = new Runnable() {
		@Override
		public void run() {
			showSpinner();
		}
	};

	/** false while the engine is busy: forms then swallow touches */
	public boolean getIsFormEnabled() {
		return _isFormEnabled;
	}

	public void setIsFormEnabled(boolean value) {
		_isFormEnabled = value;
		if (value)
			invokeSpinner(false, 0);
	}

	/** true while the user is editing a field (an edit dialog or picker is open) */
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
		_isFormEnabled = true;
		_formInEdit = false;
	}
}
