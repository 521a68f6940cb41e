package com.torrazo.unipaas.management.data;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

/**
 * The engine's number (numeric, date and time values). NUM_SIZE bytes: byte 0 holds the sign (bit 0x80 set for
 * negative numbers) and the exponent plus EXP_BIAS; bytes 1.. hold base-100 digits, the first one nonzero, so the
 * value is 0.d1d2d3... * 100^exponent. Zero is all zero bytes. The internal form (toXMLrecord) is two hex digits a
 * byte; a shorter form, as the server sends its significant bytes, reads as if padded with zero bytes.
 */
public class NUM_TYPE {
	public static final int NUM_SIZE = 20;
	private static final int EXP_BIAS = 64;
	private static final int SIGN_BIT = 0x80;
	private static final BigDecimal INT_MIN = BigDecimal.valueOf(Integer.MIN_VALUE);
	private static final BigDecimal INT_MAX = BigDecimal.valueOf(Integer.MAX_VALUE);

	byte[] _data = new byte[NUM_SIZE];

	public NUM_TYPE() {
	}

	/**
	 * @param mgVal the internal form, two hex digits a byte
	 */
	public NUM_TYPE(String mgVal) {
		for (int i = 0; i < mgVal.length() / 2 && i < NUM_SIZE; i++)
			_data[i] = (byte) Integer.parseInt(mgVal.substring(2 * i, 2 * i + 2), 16);
	}

	/**
	 * parses display text: a number, or a date or time when the picture is one; text the picture rejects gives zero
	 * 
	 * @param pic may be null: then any number is taken
	 */
	public NUM_TYPE(String disp, PIC pic, int compIdx) {
		if (pic != null && (pic.getAttr() == StorageAttribute.DATE || pic.getAttr() == StorageAttribute.TIME)) {
			String mgVal = DisplayConvertor.getInstance().disp2mg(disp, null, pic, compIdx);
			if (mgVal != null)
				_data = new NUM_TYPE(mgVal)._data;
		} else
			set(parse(disp, pic));
	}

	private static NUM_TYPE of(BigDecimal value) {
		NUM_TYPE num = new NUM_TYPE();
		num.set(value);
		return num;
	}

	private void set(BigDecimal value) {
		Arrays.fill(_data, (byte) 0);
		if (value == null || value.signum() == 0)
			return;
		value = value.stripTrailingZeros();
		String digits = value.unscaledValue().abs().toString();
		int intDigits = digits.length() - value.scale();
		// align the digits to pairs around the decimal point
		if ((intDigits & 1) != 0) {
			digits = "0" + digits;
			intDigits++;
		}
		if ((digits.length() & 1) != 0)
			digits += "0";
		_data[0] = (byte) ((value.signum() < 0 ? SIGN_BIT : 0) | (intDigits / 2 + EXP_BIAS));
		for (int i = 0; i < digits.length() / 2 && i < NUM_SIZE - 1; i++)
			_data[i + 1] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2));
	}

	BigDecimal toBigDecimal() {
		if (num_is_zero())
			return BigDecimal.ZERO;
		StringBuilder digits = new StringBuilder();
		for (int i = 1; i < NUM_SIZE; i++)
			digits.append((char) ('0' + _data[i] / 10)).append((char) ('0' + _data[i] % 10));
		int exp = (_data[0] & 0x7F) - EXP_BIAS;
		BigDecimal value = new BigDecimal(new BigInteger(digits.toString()), 2 * (NUM_SIZE - 1 - exp));
		return ((_data[0] & SIGN_BIT) != 0 ? value.negate() : value).stripTrailingZeros();
	}

	/**
	 * @return the internal form: two hex digits a byte
	 */
	public String toXMLrecord() {
		StringBuilder sb = new StringBuilder(NUM_SIZE * 2);
		for (byte b : _data)
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
			  .append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		return sb.toString();
	}

	public void NUM_4_LONG(int value) {
		set(BigDecimal.valueOf(value));
	}

	/**
	 * @return the whole part, limited to the int range
	 */
	public int NUM_2_LONG() {
		return toBigDecimal().max(INT_MIN).min(INT_MAX).intValue();
	}

	/**
	 * @return the low 32 bits of the whole part, as an unsigned C long cast back to int gives them
	 */
	public int NUM_2_ULONG() {
		return (int) toBigDecimal().toBigInteger().longValue();
	}

	public double to_double() {
		return toBigDecimal().doubleValue();
	}

	public boolean num_is_zero() {
		return _data[1] == 0;
	}

	public void NUM_SET_ZERO() {
		Arrays.fill(_data, (byte) 0);
	}

	/**
	 * rounds half away from zero to the given number of decimals
	 */
	public void round(int decimals) {
		set(toBigDecimal().setScale(decimals, RoundingMode.HALF_UP));
	}

	public static int num_cmp(NUM_TYPE num1, NUM_TYPE num2) {
		return num1.toBigDecimal().compareTo(num2.toBigDecimal());
	}

	public static NUM_TYPE add(NUM_TYPE num1, NUM_TYPE num2) {
		return of(num1.toBigDecimal().add(num2.toBigDecimal()));
	}

	public static NUM_TYPE sub(NUM_TYPE num1, NUM_TYPE num2) {
		return of(num1.toBigDecimal().subtract(num2.toBigDecimal()));
	}

	public static NUM_TYPE mul(NUM_TYPE num1, NUM_TYPE num2) {
		return of(num1.toBigDecimal().multiply(num2.toBigDecimal()));
	}

	/**
	 * @return num1 / num2, or zero when num2 is zero
	 */
	public static NUM_TYPE div(NUM_TYPE num1, NUM_TYPE num2) {
		return num2.num_is_zero() ? new NUM_TYPE() : of(num1.toBigDecimal().divide(num2.toBigDecimal(), MathContext.DECIMAL128));
	}

	/**
	 * @return the remainder of num1 / num2 with the sign of num1, or zero when num2 is zero
	 */
	public static NUM_TYPE mod(NUM_TYPE num1, NUM_TYPE num2) {
		return num2.num_is_zero() ? new NUM_TYPE() : of(num1.toBigDecimal().remainder(num2.toBigDecimal()));
	}

	/**
	 * @return the number as the numeric picture shows it; any other picture gives the plain number
	 */
	public String to_a(PIC pic) {
		return to_a(pic, true);
	}

	/**
	 * @param withSeparators whether the thousands separators of the picture are written
	 */
	public String to_a(PIC pic, boolean withSeparators) {
		BigDecimal value = toBigDecimal();
		if (pic == null || pic.getAttr() != StorageAttribute.NUMERIC)
			return value.toPlainString();
		value = value.setScale(pic.getDec(), RoundingMode.HALF_UP);
		char decimal = Manager.getEnvironment().GetDecimal();
		StringBuilder whole = new StringBuilder(value.abs().toBigInteger().toString());
		if (whole.length() > Math.max(pic.getWhole(), 1))
			return DotNetToJavaStringHelper.padLeft("", pic.getSize(), '*');
		if (withSeparators && pic.withSeparators())
			for (int i = whole.length() - 3; i > 0; i -= 3)
				whole.insert(i, thousands(decimal));
		if (value.signum() < 0)
			whole.insert(0, '-');
		if (pic.getDec() > 0) {
			String plain = value.toPlainString();
			whole.append(decimal).append(plain.substring(plain.length() - pic.getDec()));
		}
		return pic.isLeft() ? DotNetToJavaStringHelper.padRight(whole.toString(), pic.getSize(), ' ')
				: DotNetToJavaStringHelper.padLeft(whole.toString(), pic.getSize(), ' ');
	}

	/**
	 * @return the value as the picture shows it, for numeric, date and time pictures
	 */
	public String toDisplayValue(PIC pic) {
		return DisplayConvertor.getInstance().mg2disp(toXMLrecord(), null, pic, false, 0, false);
	}

	/**
	 * parses display text of a number: an optional sign before or after, digits, thousands separators and the
	 * decimal separator of the environment. With a picture, a minus it doesn't allow or more whole digits than it
	 * has reject the text, and the decimals are rounded to its decimals.
	 * 
	 * @return the value, or null when the text is rejected; blank text is zero
	 */
	public static BigDecimal parse(String disp, PIC pic) {
		char decimal = Manager.getEnvironment().GetDecimal();
		String text = disp.trim();
		boolean negative = text.startsWith("-") || text.endsWith("-");
		if (negative)
			text = (text.startsWith("-") ? text.substring(1) : text.substring(0, text.length() - 1)).trim();
		StringBuilder plain = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (Character.isDigit(c))
				plain.append(c);
			else if (c == decimal && plain.indexOf(".") < 0)
				plain.append('.');
			else if (c != thousands(decimal))
				return null;
		}
		if (plain.length() == 0 || plain.toString().equals("."))
			plain.replace(0, plain.length(), "0");
		BigDecimal value = new BigDecimal(plain.toString());
		if (pic != null) {
			value = value.setScale(pic.getDec(), RoundingMode.HALF_UP);
			if ((negative && !pic.isNegative()) || value.precision() - value.scale() > pic.getWhole())
				return null;
		}
		return negative ? value.negate() : value;
	}

	private static char thousands(char decimal) {
		return decimal == ',' ? '.' : ',';
	}

}
