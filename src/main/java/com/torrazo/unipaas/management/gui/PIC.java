package com.torrazo.unipaas.management.gui;

import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * A picture: the mask that says how a value shows.
 * <ul>
 * <li>numeric: "N18.2", "12.2CZ": whole and decimal digits; N allows a minus, C writes thousands separators, L
 * aligns left, Z shows zero as blanks;</li>
 * <li>date: YYYY, YY, MM (month), MMM.. (month name, as long as the run), DD, DDD (day of the year), W (day of the
 * week), WWW.. (its name); '/' shows the date separator of the environment;</li>
 * <li>time: HH, MM, SS, PM (12 hours with AM/PM); ':' shows the time separator of the environment;</li>
 * <li>alpha and logical: X any char, U upper case, L lower case, # digit, a number after a directive repeats it and
 * a number alone is that many X ("30"); '\' takes the next char as it is; other chars show as they are.</li>
 * </ul>
 * The mask is kept one char a display position: a directive code of PICInterface, or the literal char.
 */
public class PIC {
	private static final String DEFAULT_NUM_MASK = "N18.2";
	private static final String DEFAULT_DATE_MASK = "DD/MM/YYYY";
	private static final String DEFAULT_TIME_MASK = "HH:MM:SS";

	private final StorageAttribute _attr;
	private final StringBuilder _msk = new StringBuilder();
	private int _whole;
	private int _dec;
	private boolean _negative;
	private boolean _separators;
	private boolean _left;
	private boolean _zeroBlank;

	public PIC(String mask, StorageAttribute attr, int compIdx) {
		_attr = attr;
		boolean empty = mask == null || mask.length() == 0;
		switch (attr) {
		case NUMERIC:
			parseNumeric(empty ? DEFAULT_NUM_MASK : mask);
			break;
		case DATE:
		case TIME:
			parseDateTime(empty ? (attr == StorageAttribute.DATE ? DEFAULT_DATE_MASK : DEFAULT_TIME_MASK) : mask);
			break;
		default:
			parseAlpha(empty ? "" : mask);
			break;
		}
	}

	private void parseNumeric(String mask) {
		StringBuilder whole = new StringBuilder("0"), dec = new StringBuilder("0");
		boolean afterPoint = false;
		for (char c : mask.toCharArray()) {
			if (Character.isDigit(c))
				(afterPoint ? dec : whole).append(c);
			else if (c == '.')
				afterPoint = true;
			else {
				_negative |= c == 'N';
				_separators |= c == 'C';
				_left |= c == 'L';
				_zeroBlank |= c == 'Z';
			}
		}
		_whole = Integer.parseInt(whole.toString());
		_dec = Integer.parseInt(dec.toString());
	}

	private void parseDateTime(String mask) {
		boolean date = _attr == StorageAttribute.DATE;
		for (int i = 0; i < mask.length();) {
			char c = mask.charAt(i);
			int run = 1;
			while (i + run < mask.length() && mask.charAt(i + run) == c)
				run++;
			int code = 0;
			if (!date && mask.startsWith("PM", i)) {
				code = PICInterface.PIC_PM;
				run = 2;
			} else if (c == 'Y' && run >= 2) {
				code = run >= 4 ? PICInterface.PIC_YYYY : PICInterface.PIC_YY;
				run = run >= 4 ? 4 : 2;
			} else if (c == 'M' && run >= 2)
				code = !date ? PICInterface.PIC_MMT : run > 2 ? PICInterface.PIC_MMM : PICInterface.PIC_MMD;
			else if (date && c == 'D' && run >= 2) {
				code = run >= 3 ? PICInterface.PIC_DDD : PICInterface.PIC_DD;
				run = Math.min(run, 3);
			} else if (date && c == 'W')
				code = run > 1 ? PICInterface.PIC_WWW : PICInterface.PIC_W;
			else if (!date && (c == 'H' || c == 'S') && run >= 2) {
				code = c == 'H' ? PICInterface.PIC_HH : PICInterface.PIC_SS;
				run = 2;
			}
			for (int n = 0; n < run; n++)
				_msk.append(code != 0 ? (char) code : c);
			i += run;
		}
	}

	private void parseAlpha(String mask) {
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			if (c == '\\' && i + 1 < mask.length()) {
				_msk.append(mask.charAt(++i));
				continue;
			}
			int code = c == 'X' ? PICInterface.PIC_X : c == 'U' ? PICInterface.PIC_U : c == 'L' ? PICInterface.PIC_L
					: c == '#' ? PICInterface.PIC_N : 0;
			int start = code != 0 ? i + 1 : i, end = start;
			while (end < mask.length() && Character.isDigit(mask.charAt(end)))
				end++;
			int count = 1;
			if (end > start) {
				count = Integer.parseInt(mask.substring(start, end));
				code = code != 0 ? code : PICInterface.PIC_X;
				i = end - 1;
			} else if (code == 0) {
				_msk.append(c);
				continue;
			}
			for (int n = 0; n < count; n++)
				_msk.append((char) code);
		}
	}

	public StorageAttribute getAttr() {
		return _attr;
	}

	/**
	 * @return the display width
	 */
	public int getSize() {
		if (_attr != StorageAttribute.NUMERIC)
			return _msk.length();
		return _whole + (_dec > 0 ? _dec + 1 : 0) + (_negative ? 1 : 0) + (_separators ? (_whole - 1) / 3 : 0);
	}

	/**
	 * @return the directive code (below ' ') or the literal char at a display position
	 */
	public char getMaskChr(int pos) {
		return _msk.charAt(pos);
	}

	public int getWhole() {
		return _whole;
	}

	public int getDec() {
		return _dec;
	}

	public boolean isNegative() {
		return _negative;
	}

	public boolean withSeparators() {
		return _separators;
	}

	public boolean isLeft() {
		return _left;
	}

	public boolean isZeroBlank() {
		return _zeroBlank;
	}
}
