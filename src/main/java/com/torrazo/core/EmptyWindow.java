package com.torrazo.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.torrazo.controls.MyForm;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.FormHandler;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.HandlerBase;

/**
 * The activity that shows one form. A form opened while this window already shows another one
 * gets a window of its own, started from this one.
 */
public class EmptyWindow extends Activity {

	public static final String FORM_NUMBER = "FormNumber";
	private static final String TITLE = "Title";

	// handed from the opening activity to the window it starts, which carries the number of the hand-over
	private static final String HAND_OVER = "HandOver";
	private static int _handOver;
	private static Activity _nextOpener;
	private static MyForm _nextForm;

	public Activity LastActivity;
	public boolean raiseKeyboardOnFocus;
	private MyForm _form;
	private MyForm _shownForm;
	private int _nextFormNumber;
	private CharSequence _nextTitle;
	private RelativeLayout _root;

	static void open(Activity opener, MyForm form, int formNumber, CharSequence title) {
		_nextOpener = opener;
		_nextForm = form;
		opener.startActivity(new Intent(opener, EmptyWindow.class).putExtra(FORM_NUMBER, formNumber)
				.putExtra(TITLE, title).putExtra(HAND_OVER, ++_handOver));
	}

	static void open(Activity opener, int formNumber) {
		open(opener, null, formNumber, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(HAND_OVER, 0) == _handOver) {
			LastActivity = _nextOpener;
			_form = _nextForm;
			_nextOpener = null;
			_nextForm = null;
		}
		_root = new RelativeLayout(this);
		setContentView(_root);
		// the queue asks for the soft keyboard after moving the focus; it is raised before the next frame
		_root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (raiseKeyboardOnFocus && getCurrentFocus() != null) {
					raiseKeyboardOnFocus = false;
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(getCurrentFocus(),
							InputMethodManager.SHOW_IMPLICIT);
				}
				return true;
			}
		});
		CoreApplication.getInstance().g_Windows.add(this);
		if (getIntent().getCharSequenceExtra(TITLE) != null)
			setTitle(getIntent().getCharSequenceExtra(TITLE));
		if (_form != null)
			show(_form);
		if (LastActivity instanceof startact)
			((startact) LastActivity).startSession();
	}

	public MyForm getForm() {
		return _form;
	}

	public void setForm(MyForm form) {
		_form = form;
	}

	private boolean showsOtherForm() {
		return _shownForm != null && _shownForm != _form;
	}

	public void updateFormNumber(int formNumber) {
		if (showsOtherForm())
			_nextFormNumber = formNumber;
		else
			getIntent().putExtra(FORM_NUMBER, formNumber);
	}

	/**
	 * Shows the form given by setForm. If this window already shows another form, the new form
	 * goes to a new window and this one keeps its own.
	 */
	public void attachForm() {
		if (showsOtherForm()) {
			MyForm form = _form;
			_form = _shownForm;
			open(this, form, _nextFormNumber, _nextTitle);
			_nextTitle = null;
		} else
			show(_form);
	}

	private void show(MyForm form) {
		if (form.getParent() != null)
			((ViewGroup) form.getParent()).removeView(form);
		_root.removeAllViews();
		_root.addView(form);
		_shownForm = form;
	}

	/**
	 * The title given to a form that is to open in a window of its own (the form was made in this
	 * window) goes to that window.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (showsOtherForm())
			_nextTitle = title;
		else
			super.setTitle(title);
	}

	public void setTitleBarBackgroundColor(MgColor color) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setBackgroundDrawable(new ColorDrawable(GuiUtils.mgColor2Color(color, false)));
	}

	public void setTitleBarForegroundColor(MgColor color) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null && actionBar.getTitle() != null) {
			SpannableString title = new SpannableString(actionBar.getTitle().toString());
			title.setSpan(new ForegroundColorSpan(GuiUtils.mgColor2Color(color, false)), 0, title.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(title);
		}
	}

	/**
	 * Back asks the runtime to close the form (CLOSING); the runtime finishes the window when it
	 * agrees. A window without a form just closes.
	 */
	@Override
	public void onBackPressed() {
		if (_shownForm != null)
			FormHandler.getInstance().handleEvent(HandlerBase.EventType.CLOSING, _shownForm, null);
		else
			super.onBackPressed();
	}

	/**
	 * The form leaves the list of forms (the last form's number steps back) and its DISPOSED event
	 * is raised.
	 */
	@Override
	protected void onDestroy() {
		CoreApplication app = CoreApplication.getInstance();
		app.g_Windows.remove(this);
		if (_shownForm != null) {
			app.g_openForms--;
			if (app.g_Forms != null && app.g_Forms.remove(_shownForm))
				app.g_FormNumber--;
			FormHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSED, _shownForm, null);
		}
		super.onDestroy();
	}
}
