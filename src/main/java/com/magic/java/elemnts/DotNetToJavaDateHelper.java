package com.magic.java.elemnts;

import java.util.Calendar;
import java.util.Date;

public final class DotNetToJavaDateHelper {

	// a part of the date as .NET gives it: the month counts from 1 (the flag is unused)
	public static int DatePart(int calendarField, Date date, boolean unused) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int part = cal.get(calendarField);
		return calendarField == Calendar.MONTH ? part + 1 : part;
	}

	public static Date today() {
		return new Date();
	}
}
