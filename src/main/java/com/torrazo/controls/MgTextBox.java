package com.torrazo.controls;

import Controls.com.torrazo.support.IBorderFocus;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * An edit box. It reports to TextBoxHandler the user's typing (CTRL_MODIFY), keys (KEY_DOWN, and
 * KEY_PRESS for typed characters), the keyboard's action key (RETURN_KEY_PRESSED) and being
 * entered with the Next key (CTRL_STEP_IN). Text set by the program is not reported.
 */
public class MgTextBox extends EditText implements StyledView, IBorderFocus
{
	private final WidgetStyle _style = new WidgetStyle(this);
	public int imeMode;
	public boolean isPasswordEdit;
	/** raise the soft keyboard when the box gets the focus */
	public boolean shouldRaiseKeyboard;
	private boolean _settingText;
	private String _pureValue;
	private boolean _isReturnKeySet, _nextPressed, _editDialogEnabled, _editDialogOpened;
	private boolean _useDateTimePicker = true;
	private DateTimePickerManager _dateTimePickerManager;

	public MgTextBox(Context context)
	{
		super(context);
		setId(View.generateViewId()); // the tab order links boxes by id
		setSingleLine(true);
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!_settingText)
					raise(HandlerBase.EventType.CTRL_MODIFY, null);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	public WidgetStyle style()
	{
		return _style;
	}

	private void raise(HandlerBase.EventType type, Object e)
	{
		HandlerBase.handleEventByControlHandler(type, this, e);
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		_settingText = true;
		try
		{
			super.setText(text, type);
		}
		finally
		{
			_settingText = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		raise(HandlerBase.EventType.KEY_DOWN, event);
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Characters typed at once (a key event carrying text) are reported as a key press.
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		if (event.getCharacters() != null)
			raise(HandlerBase.EventType.KEY_PRESS, event);
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	/**
	 * The engine moves the focus for Next and Previous; the other actions keep their own handling
	 * (Done closes the keyboard).
	 */
	@Override
	public void onEditorAction(int actionCode)
	{
		setNextPressed(actionCode == EditorInfo.IME_ACTION_NEXT);
		raise(HandlerBase.EventType.RETURN_KEY_PRESSED, actionCode);
		if (actionCode != EditorInfo.IME_ACTION_NEXT && actionCode != EditorInfo.IME_ACTION_PREVIOUS)
			super.onEditorAction(actionCode);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (_style.focusWidth > 0)
			backgroundChanged();
		if (!focused)
			return;
		if (getNextPressed())
		{
			setNextPressed(false);
			raise(HandlerBase.EventType.CTRL_STEP_IN, null);
		}
		if (shouldRaiseKeyboard)
		{
			shouldRaiseKeyboard = false;
			((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
		}
	}

	public void BorderFocusColor(MgColor value)
	{
		_style.focusColor = value;
		backgroundChanged();
	}

	public void BorderFocusWidth(int value)
	{
		_style.focusWidth = value;
		backgroundChanged();
	}

	public boolean SingleLine()
	{
		return isSingleLine();
	}

	public void SingleLine(boolean value)
	{
		setSingleLine(value);
	}

	/**
	 * The value in the engine's own form, beside the text shown.
	 */
	public void setPureValue(String value)
	{
		_pureValue = value;
	}

	public int GetInputType()
	{
		return getInputType();
	}

	public boolean getIsReturnKeySet()
	{
		return _isReturnKeySet;
	}

	public void setIsReturnKeySet(boolean value)
	{
		_isReturnKeySet = value;
	}

	/** the box was left with the keyboard's Next key */
	public boolean getNextPressed()
	{
		return _nextPressed;
	}

	public void setNextPressed(boolean value)
	{
		_nextPressed = value;
	}

	public boolean isUseDateTimePicker()
	{
		return _useDateTimePicker;
	}

	public void setUseDateTimePicker(boolean value)
	{
		_useDateTimePicker = value;
	}

	public boolean getEditDialogEnabled()
	{
		return _editDialogEnabled;
	}

	public void setEditDialogEnabled(boolean value)
	{
		_editDialogEnabled = value;
	}

	public boolean getEditDialogOpened()
	{
		return _editDialogOpened;
	}

	public void setEditDialogOpened(boolean value)
	{
		_editDialogOpened = value;
	}

	public DateTimePickerManager getDateTimePickerManager()
	{
		if (_dateTimePickerManager == null)
			_dateTimePickerManager = new DateTimePickerManager(this);
		return _dateTimePickerManager;
	}

	/**
	 * owner: this box, or the logical text control it edits.
	 */
	public EditDialogManager getEditDialogManager(Object owner)
	{
		return new EditDialogManager(this, owner);
	}

	public static boolean isDateOrTime(StorageAttribute dataType)
	{
		return dataType == StorageAttribute.DATE || dataType == StorageAttribute.TIME;
	}
}
