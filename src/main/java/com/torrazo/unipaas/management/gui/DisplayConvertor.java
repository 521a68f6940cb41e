package com.torrazo.unipaas.management.gui;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.DateUtil;
import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.time.DateTimeException;
import java.time.LocalDate;

/**
 * Converts internal values to display text by a picture, and back. A date is a day number (1 = 1 January of year
 * 1, 0 = no date), a time the seconds since midnight, both held in a NUM_TYPE; a logical value is "1" or "0".
 */
public class DisplayConvertor {
	// day number of 1 January 1970
	private static final int EPOCH_DAY = 719163;
	private static final String[] DEFAULT_LOGICAL = { "True", "False" };
	private static DisplayConvertor _instance;

	public static synchronized DisplayConvertor getInstance() {
		if (_instance == null)
			_instance = new DisplayConvertor();
		return _instance;
	}

	public static boolean toBoolean(String val) {
		return val != null && (val.trim().equals("1") || val.trim().equalsIgnoreCase("true"));
	}

	/**
	 * pads an alpha or unicode value with fill up to size chars, or cuts it to size
	 */
	public static Object stringValueToMgValue(String val, StorageAttribute type, char fill, int size) {
		if (type != StorageAttribute.ALPHA && type != StorageAttribute.UNICODE)
			return val;
		val = DotNetToJavaStringHelper.padRight(val, size, fill);
		return val.length() > size ? val.substring(0, size) : val;
	}

	public String mg2disp(String mgValue, String range, PIC pic, int compIdx, boolean trim) {
		return mg2disp(mgValue, range, pic, false, compIdx, trim, false);
	}

	public String mg2disp(String mgValue, String range, PIC pic, boolean alwaysFill, int compIdx, boolean trim) {
		return mg2disp(mgValue, range, pic, alwaysFill, compIdx, trim, false);
	}

	/**
	 * @param range for logical values: the true and false text, comma separated
	 * @param alwaysFill show a zero number even when the picture shows zero as blanks
	 * @param trim remove the blanks around the text
	 * @param inEdit the text to edit: numbers without thousands separators
	 */
	public String mg2disp(String mgValue, String range, PIC pic, boolean alwaysFill, int compIdx, boolean trim,
			boolean inEdit) {
		String disp;
		switch (pic.getAttr()) {
		case NUMERIC:
			NUM_TYPE num = new NUM_TYPE(mgValue);
			disp = pic.isZeroBlank() && !alwaysFill && num.num_is_zero() ? DotNetToJavaStringHelper.padLeft("",
					pic.getSize(), ' ') : num.to_a(pic, !inEdit);
			break;
		case DATE:
			disp = date2disp(new NUM_TYPE(mgValue).NUM_2_LONG(), pic);
			break;
		case TIME:
			disp = time2disp(new NUM_TYPE(mgValue).NUM_2_LONG(), pic);
			break;
		case BOOLEAN:
			disp = logicalValues(range)[toBoolean(mgValue) ? 0 : 1];
			break;
		case BLOB:
			disp = BlobType.isValidBlob(mgValue) ? BlobType.getString(mgValue) : mgValue;
			break;
		default:
			disp = alpha2disp(mgValue, pic);
			break;
		}
		return trim ? disp.trim() : disp;
	}

	/**
	 * @return the internal value of the display text, or null when the picture rejects the text
	 */
	public String disp2mg(String disp, String range, PIC pic, int compIdx) {
		Integer num = null;
		switch (pic.getAttr()) {
		case NUMERIC:
			return NUM_TYPE.parse(disp, pic) == null ? null : new NUM_TYPE(disp, pic, compIdx).toXMLrecord();
		case DATE:
			num = disp2date(disp, pic);
			break;
		case TIME:
			num = disp2time(disp, pic);
			break;
		case BOOLEAN:
			String text = disp.trim();
			String[] values = logicalValues(range);
			for (int i = 0; i < 2 && text.length() > 0; i++)
				if (values[i].toUpperCase().startsWith(text.toUpperCase()))
					return i == 0 ? "1" : "0";
			return null;
		default:
			return disp2alpha(disp, pic);
		}
		if (num == null)
			return null;
		NUM_TYPE mgNum = new NUM_TYPE();
		mgNum.NUM_4_LONG(num);
		return mgNum.toXMLrecord();
	}

	/**
	 * @param pic may be null: then any number is taken
	 * @return the internal value of the number; text that isn't one gives zero
	 */
	public String toNum(String disp, PIC pic, int compIdx) {
		return new NUM_TYPE(disp, pic, compIdx).toXMLrecord();
	}

	/**
	 * @return the internal value of the date; text that isn't one gives no date (0)
	 */
	public String toDate(String disp, PIC pic, int compIdx) {
		return new NUM_TYPE(disp, pic, compIdx).toXMLrecord();
	}

	/**
	 * @return the internal value of the time; text that isn't one gives midnight (0)
	 */
	public String toTime(String disp, PIC pic) {
		return new NUM_TYPE(disp, pic, 0).toXMLrecord();
	}

	private static String[] logicalValues(String range) {
		String[] values = range != null ? range.split(",") : null;
		return values != null && values.length == 2 ? values : DEFAULT_LOGICAL;
	}

	private static String alpha2disp(String mgValue, PIC pic) {
		if (pic.getSize() == 0)
			return mgValue;
		StringBuilder disp = new StringBuilder();
		for (int i = 0, j = 0; i < pic.getSize(); i++) {
			char code = pic.getMaskChr(i);
			if (code >= ' ')
				disp.append(code);
			else {
				char c = j < mgValue.length() ? mgValue.charAt(j++) : ' ';
				disp.append(code == PICInterface.PIC_U ? Character.toUpperCase(c)
						: code == PICInterface.PIC_L ? Character.toLowerCase(c) : c);
			}
		}
		return disp.toString();
	}

	/**
	 * the chars typed at the directives of the mask; literals of the mask may be typed or left out. A non digit at a
	 * digit directive rejects the text.
	 */
	private static String disp2alpha(String disp, PIC pic) {
		if (pic.getSize() == 0)
			return disp;
		StringBuilder mgValue = new StringBuilder();
		for (int i = 0, j = 0; i < pic.getSize(); i++) {
			char code = pic.getMaskChr(i);
			if (code >= ' ') {
				if (j < disp.length() && disp.charAt(j) == code)
					j++;
				continue;
			}
			char c = j < disp.length() ? disp.charAt(j++) : ' ';
			if (code == PICInterface.PIC_N && c != ' ' && !Character.isDigit(c))
				return null;
			mgValue.append(code == PICInterface.PIC_U ? Character.toUpperCase(c)
					: code == PICInterface.PIC_L ? Character.toLowerCase(c) : c);
		}
		return mgValue.toString();
	}

	private static boolean has(PIC pic, int code) {
		for (int i = 0; i < pic.getSize(); i++)
			if (pic.getMaskChr(i) == code)
				return true;
		return false;
	}

	private static int runLength(PIC pic, int pos) {
		int run = 1;
		while (pos + run < pic.getSize() && pic.getMaskChr(pos + run) == pic.getMaskChr(pos))
			run++;
		return run;
	}

	private static void appendNum(StringBuilder sb, int value, int width) {
		String digits = DotNetToJavaStringHelper.padLeft(Integer.toString(value), width, '0');
		sb.append(digits.substring(digits.length() - width));
	}

	private static void appendName(StringBuilder sb, String name, int width) {
		name = name.trim();
		sb.append(DotNetToJavaStringHelper.padRight(name.substring(0, Math.min(width, name.length())), width, ' '));
	}

	private static String date2disp(int dayNum, PIC pic) {
		LocalDate date = dayNum > 0 ? LocalDate.ofEpochDay(dayNum - EPOCH_DAY) : null;
		int year = date != null ? date.getYear() : 0, month = date != null ? date.getMonthValue() : 0;
		int dow = date != null ? date.getDayOfWeek().getValue() % 7 + 1 : 0;
		StringBuilder disp = new StringBuilder();
		for (int i = 0, run; i < pic.getSize(); i += run) {
			run = runLength(pic, i);
			char code = pic.getMaskChr(i);
			switch (code) {
			case PICInterface.PIC_YYYY:
				appendNum(disp, year, run);
				break;
			case PICInterface.PIC_YY:
				appendNum(disp, year % 100, run);
				break;
			case PICInterface.PIC_MMD:
				appendNum(disp, month, run);
				break;
			case PICInterface.PIC_MMM:
				appendName(disp, DateUtil.getLocalMonths(null)[month], run);
				break;
			case PICInterface.PIC_DD:
				appendNum(disp, date != null ? date.getDayOfMonth() : 0, run);
				break;
			case PICInterface.PIC_DDD:
				appendNum(disp, date != null ? date.getDayOfYear() : 0, run);
				break;
			case PICInterface.PIC_W:
				appendNum(disp, dow, run);
				break;
			case PICInterface.PIC_WWW:
				appendName(disp, DateUtil.getLocalDays(null)[dow], run);
				break;
			default:
				for (int n = 0; n < run; n++)
					disp.append(code == '/' ? Manager.getEnvironment().GetDate() : code);
			}
		}
		return disp.toString();
	}

	private static String time2disp(int seconds, PIC pic) {
		int hour = seconds / 3600;
		boolean amPm = has(pic, PICInterface.PIC_PM);
		StringBuilder disp = new StringBuilder();
		for (int i = 0, run; i < pic.getSize(); i += run) {
			run = runLength(pic, i);
			char code = pic.getMaskChr(i);
			switch (code) {
			case PICInterface.PIC_HH:
				appendNum(disp, amPm && hour % 12 == 0 ? 12 : amPm ? hour % 12 : hour, run);
				break;
			case PICInterface.PIC_MMT:
				appendNum(disp, seconds / 60 % 60, run);
				break;
			case PICInterface.PIC_SS:
				appendNum(disp, seconds % 60, run);
				break;
			case PICInterface.PIC_PM:
				disp.append(hour < 12 ? "AM" : "PM");
				break;
			default:
				for (int n = 0; n < run; n++)
					disp.append(code == ':' ? Manager.getEnvironment().GetTime() : code);
			}
		}
		return disp.toString();
	}

	/**
	 * reads the display text along the mask: up to a run's length of digits for a number, letters for a name, and
	 * one separator for each literal of the mask
	 * 
	 * @return the numbers read by directive code (names give the 1-based index that matches), or null when a
	 *         directive finds nothing to read
	 */
	private static int[] readFields(String disp, PIC pic) {
		int[] fields = new int[PICInterface.PIC_MAX_OP + 1];
		int j = 0;
		for (int i = 0, run; i < pic.getSize(); i += run) {
			run = runLength(pic, i);
			char code = pic.getMaskChr(i);
			while (code < ' ' && j < disp.length() && disp.charAt(j) == ' ')
				j++;
			int start = j;
			if (code == PICInterface.PIC_MMM || code == PICInterface.PIC_WWW || code == PICInterface.PIC_PM) {
				while (j < disp.length() && Character.isLetter(disp.charAt(j)))
					j++;
				String word = disp.substring(start, j).toUpperCase();
				String[] names = code == PICInterface.PIC_MMM ? DateUtil.getLocalMonths(null)
						: code == PICInterface.PIC_WWW ? DateUtil.getLocalDays(null) : new String[] { "", "AM", "PM" };
				for (int n = 1; n < names.length && word.length() > 0; n++)
					if (names[n].trim().toUpperCase().startsWith(word))
						fields[code] = n;
				if (fields[code] == 0)
					return null;
			} else if (code < ' ') {
				while (j < disp.length() && j - start < run && Character.isDigit(disp.charAt(j)))
					j++;
				if (j == start)
					return null;
				fields[code] = Integer.parseInt(disp.substring(start, j));
			} else
				for (int n = 0; n < run && j < disp.length() && !Character.isLetterOrDigit(disp.charAt(j)); n++)
					j++;
		}
		return fields;
	}

	private static boolean isBlank(String disp) {
		for (char c : disp.toCharArray())
			if (Character.isLetter(c) || (Character.isDigit(c) && c != '0'))
				return false;
		return true;
	}

	/**
	 * @return the day number, 0 for blank or zero text, or null when the text is no date of the picture
	 */
	private static Integer disp2date(String disp, PIC pic) {
		if (isBlank(disp))
			return 0;
		int[] f = readFields(disp, pic);
		if (f == null)
			return null;
		int year = has(pic, PICInterface.PIC_YYYY) ? f[PICInterface.PIC_YYYY] : has(pic, PICInterface.PIC_YY)
				? f[PICInterface.PIC_YY] + (f[PICInterface.PIC_YY] < 50 ? 2000 : 1900) : LocalDate.now().getYear();
		int month = f[PICInterface.PIC_MMD] + f[PICInterface.PIC_MMM];
		try {
			LocalDate date = month == 0 && f[PICInterface.PIC_DDD] > 0 ? LocalDate.ofYearDay(year,
					f[PICInterface.PIC_DDD]) : LocalDate.of(year, month, f[PICInterface.PIC_DD]);
			return (int) date.toEpochDay() + EPOCH_DAY;
		} catch (DateTimeException e) {
			return null;
		}
	}

	/**
	 * @return the seconds since midnight, or null when the text is no time of the picture
	 */
	private static Integer disp2time(String disp, PIC pic) {
		if (isBlank(disp))
			return 0;
		int[] f = readFields(disp, pic);
		if (f == null)
			return null;
		int hour = f[PICInterface.PIC_HH];
		if (f[PICInterface.PIC_PM] != 0 && (hour == 0 || hour > 12))
			return null;
		if (f[PICInterface.PIC_PM] != 0)
			hour = hour % 12 + (f[PICInterface.PIC_PM] == 2 ? 12 : 0);
		if (hour > 23 || f[PICInterface.PIC_MMT] > 59 || f[PICInterface.PIC_SS] > 59)
			return null;
		return hour * 3600 + f[PICInterface.PIC_MMT] * 60 + f[PICInterface.PIC_SS];
	}
}
