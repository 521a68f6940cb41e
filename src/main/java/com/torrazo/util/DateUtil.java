/*
 * Builds the month and weekday name arrays and caches them for the rest of the process. Each call
 * after the first returns the cached array and ignores its argument.
 */
package com.torrazo.util;

public class DateUtil {
	private static String[] _localMonths;
	private static String[] _localDays;
	private static final int DATE_MONTH_LEN = 10;
	private static final int DATE_DOW_LEN = 10;

	static {
		_localMonths = new String[13];
		_localDays = new String[8];
	}

	public static String[] getLocalMonths(String names) {
		int length = DATE_MONTH_LEN;

		if (_localMonths[0] == null) {
			if (names != null) {
				_localMonths[0] = PICInterface.date_month_str[0];

				for (int i = 1; i < _localMonths.length; i++) {
					// names holds one 10-character slot per month. The slot that reaches the end
					// of the string takes the rest and is padded with spaces to 10, so a
					// 118-character string makes month 12 eight characters plus two spaces.
					if ((i * length) >= names.length()) {
						_localMonths[i] = names.substring((i - 1) * length);
						while ((length - _localMonths[i].length()) > 0)
							_localMonths[i] += " ";
					} else
						_localMonths[i] = names.substring((i - 1) * length,
								(i * length));
				}
			} else {
				for (int i = 0; i < _localMonths.length; i++) {
					_localMonths[i] = PICInterface.date_month_str[i];
				}
			}
		}
		return _localMonths;

	}

	public static String[] getLocalDays(String names) {
		if (_localDays[0] == null) {
			if (names != null) {
				// Slot 0 always comes from the built-in table, and weekdays 1 to 7 are cut like
				// the months.
				_localDays[0] = PICInterface.date_dow_str[0];

				for (int i = 1; i < _localDays.length; i++) {
					if ((i * DATE_DOW_LEN) >= names.length()) {
						_localDays[i] = names.substring((i - 1) * DATE_DOW_LEN);
						while ((DATE_DOW_LEN - _localDays[i].length()) > 0)
							_localDays[i] += " ";
					} else
						_localDays[i] = names.substring((i - 1) * DATE_DOW_LEN,
								(i * DATE_DOW_LEN));
				}
			} else {
				for (int i = 0; i < _localDays.length; i++) {
					_localDays[i] = PICInterface.date_dow_str[i];
				}
			}
		}
		return _localDays;

	}
}
