package com.torrazo.controls;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.low.HandlerBase;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user pick the date or time of a text box. The picked value is written into the box in
 * the application's default date or time format and reported as the user's change.
 */
public class DateTimePickerManager
{
	private final MgTextBox _textBox;

	public DateTimePickerManager(MgTextBox textBox)
	{
		_textBox = textBox;
	}

	public void showPicker(StorageAttribute dataType)
	{
		final Calendar calendar = Calendar.getInstance();
		if (dataType == StorageAttribute.DATE)
			new DatePickerDialog(_textBox.getContext(), new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
				{
					calendar.set(year, month, dayOfMonth);
					// date masks: DD day, MM month, YY/YYYY year
					setValue(calendar, Manager.getDefaultDateFormat().replace("YY", "yy").replace("DD", "dd"));
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		else if (dataType == StorageAttribute.TIME)
			new TimePickerDialog(_textBox.getContext(), new TimePickerDialog.OnTimeSetListener()
			{
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute)
				{
					calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
					calendar.set(Calendar.MINUTE, minute);
					calendar.set(Calendar.SECOND, 0);
					// time masks: HH hours, MM minutes, SS seconds
					setValue(calendar, Manager.getDefaultTimeFormat().replace("MM", "mm").replace("SS", "ss"));
				}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
	}

	private void setValue(Calendar calendar, String pattern)
	{
		_textBox.setText(new SimpleDateFormat(pattern).format(calendar.getTime()));
		HandlerBase.handleEventByControlHandler(HandlerBase.EventType.CTRL_MODIFY, _textBox, null);
	}
}
