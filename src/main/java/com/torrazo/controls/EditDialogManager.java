package com.torrazo.controls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.unipaas.gui.low.LogicalControl;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * Edits the text of a text box in a dialog. OK writes the text back into the box (and into the
 * logical control the box edits) and reports it as the user's change; closing the dialog in any
 * way lets the box open it again.
 */
public class EditDialogManager
{
	private final MgTextBox _textBox;
	private final Object _owner;

	public EditDialogManager(MgTextBox textBox, Object owner)
	{
		_textBox = textBox;
		_owner = owner;
	}

	/**
	 * Numbers get a numeric keyboard; the box's own input type otherwise.
	 */
	public void showDialog(StorageAttribute dataType)
	{
		final EditText editText = new EditText(_textBox.getContext());
		editText.setInputType(dataType == StorageAttribute.NUMERIC ? android.text.InputType.TYPE_CLASS_NUMBER
				| android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
				: _textBox.GetInputType());
		editText.setText(_textBox.getText());
		editText.setSelection(editText.getText().length());
		new AlertDialog.Builder(_textBox.getContext())
				.setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String text = editText.getText().toString();
						_textBox.setText(text);
						if (_owner instanceof LogicalControl)
							((LogicalControl)_owner).setTextNoUpdate(text);
						HandlerBase.handleEventByControlHandler(HandlerBase.EventType.CTRL_MODIFY, _textBox, null);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						_textBox.setEditDialogOpened(false);
					}
				})
				.show();
	}
}
