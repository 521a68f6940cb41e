/*
 * Checks that DisplayConvertor turns stored values into the text a picture shows, and reads typed
 * text back, for the alpha, numeric, date, time and logical types. It also checks which inputs the
 * pictures reject, and how ValidationDetails evaluates a typed value. Numbers, dates and times are
 * stored as NUM_TYPE records, so num() builds a record from plain text. show() renders a stored
 * value with mg2disp's remaining flags fixed, so that only the value, the range and the picture
 * vary.
 */
package com.torrazo.unipaas.management.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayConvertorTest {
	/**
	 * The one shared converter instance; the tests keep no state of their own in it.
	 */
	private final DisplayConvertor conv = DisplayConvertor.getInstance();

	private static String num(String plain) {
		return new NUM_TYPE(plain, null, 0).toXMLrecord();
	}

	private String show(String mgValue, String range, PIC pic) {
		return conv.mg2disp(mgValue, range, pic, false, 0, false);
	}

	// values of each type shown with their picture, and what the user typed read back into them
	@Test
	public void formatsAndParsesValuesWithAPicture() {
		PIC alpha = new PIC("(###) UU-X3", StorageAttribute.ALPHA, 0);
		// '#' places a digit, 'U' upper-cases a letter and X3 copies three characters, while the
		// picture's own characters "(", ") " and "-" are inserted around them.
		assertEquals("(123) AB-xyz", show("123abxyz", null, alpha));
		// Reading back drops the inserted characters and upper-cases the U positions, giving
		// "123ABxyz".
		assertEquals("123ABxyz", conv.disp2mg("(123) ab-xyz", null, alpha, 0));

		PIC money = new PIC("N6.2C", StorageAttribute.NUMERIC, 0);
		assertEquals("  -1,234.50", show(num("-1234.5"), null, money));
		// The overload with a further true argument gives the bare value: no padding and no comma.
		assertEquals("-1234.50", conv.mg2disp(num("-1234.5"), null, money, false, 0, true, true));
		assertEquals(num("-1234.5"), conv.toNum("-1,234.50", money, 0));

		PIC date = new PIC("DD/MM/YYYY", StorageAttribute.DATE, 0);
		// One-digit day or month input is accepted; the stored result is a NUM_TYPE record.
		String leapDay = conv.toDate("29/2/2024", date, 0);
		assertEquals(738945, new NUM_TYPE(leapDay).NUM_2_LONG());
		assertEquals("29/02/2024", show(leapDay, null, date));
		// WWW gives the weekday, MMM the month's short name and YY the two-digit year.
		assertEquals("Thu 29 Feb 24", show(leapDay, null, new PIC("WWW DD MMM YY", StorageAttribute.DATE, 0)));

		String afternoon = conv.toTime("01:05 pm", new PIC("HH:MM PM", StorageAttribute.TIME, 0));
		// Time is stored as seconds since midnight: 01:05 pm becomes 13*3600 + 5*60 = 47100.
		assertEquals(13 * 3600 + 5 * 60, new NUM_TYPE(afternoon).NUM_2_LONG());
		assertEquals("13:05:00", show(afternoon, null, new PIC("HH:MM:SS", StorageAttribute.TIME, 0)));

		PIC logical = new PIC("5", StorageAttribute.BOOLEAN, 0);
		assertEquals("TRUE", show("1", "TRUE,FALSE", logical));
		// A typed lower-case "f" reads as the FALSE entry of the range, stored as "0".
		assertEquals("0", conv.disp2mg("f", "TRUE,FALSE", logical, 0));

		// values the pictures reject
		assertNull(conv.disp2mg("30/02/2024", null, date, 0));
		// A numeric picture without a sign rejects "-5".
		assertNull(conv.disp2mg("-5", null, new PIC("5", StorageAttribute.NUMERIC, 0), 0));
		// Six digits are too many for the picture "5".
		assertNull(conv.disp2mg("123456", null, new PIC("5", StorageAttribute.NUMERIC, 0), 0));
		// '#' takes digits only, so the letter 'a' is rejected.
		assertNull(conv.disp2mg("1a3", null, new PIC("###", StorageAttribute.ALPHA, 0), 0));
		assertNull(conv.disp2mg("25:00", null, new PIC("HH:MM", StorageAttribute.TIME, 0), 0));
	}

	@Test
	public void validatesATypedValueAgainstItsPicture() {
		PIC money = new PIC("N6.2C", StorageAttribute.NUMERIC, 0);
		// Arguments: the display value before typing, the typed text, the range and the picture;
		// evaluate() checks the typed text and reformats it.
		ValidationDetails typed = new ValidationDetails("   12.00", "1234.5", null, money);
		typed.evaluate();
		assertFalse(typed.ValidationFailed());
		assertEquals("   1,234.50", typed.getDispValue());

		ValidationDetails rejected = new ValidationDetails("   12.00", "12x", null, money);
		rejected.evaluate();
		assertTrue(rejected.ValidationFailed());
		// On failure, the display value stays the old one.
		assertEquals("   12.00", rejected.getDispValue());
	}
}
