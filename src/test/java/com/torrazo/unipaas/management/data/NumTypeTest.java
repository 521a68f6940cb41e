/*
 * Checks NUM_TYPE arithmetic, comparison, rounding and conversions on numbers parsed from plain
 * decimals.
 */
package com.torrazo.unipaas.management.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumTypeTest {
	private static NUM_TYPE num(String plain) {
		return new NUM_TYPE(plain, null, 0);
	}

	@Test
	public void arithmeticAndComparison() {
		NUM_TYPE a = num("1234.5"), b = num("-0.25");
		assertEquals("1234.25", NUM_TYPE.add(a, b).to_a(null));
		assertEquals("1234.75", NUM_TYPE.sub(a, b).to_a(null));
		assertEquals("-308.625", NUM_TYPE.mul(a, b).to_a(null));
		// 1234.5 / -0.25 = -4938, and 1234.5 mod 100 = 34.5.
		assertEquals("-4938", NUM_TYPE.div(a, b).to_a(null));
		assertEquals("34.5", NUM_TYPE.mod(a, num("100")).to_a(null));
		// Dividing by a default-constructed zero gives zero rather than throwing.
		assertTrue(NUM_TYPE.div(a, new NUM_TYPE()).num_is_zero());

		assertTrue(NUM_TYPE.num_cmp(a, b) > 0 && NUM_TYPE.num_cmp(b, a) < 0);
		// Comparison is by value: -2 > -10 and 0.05 < 0.5.
		assertTrue(NUM_TYPE.num_cmp(num("-2"), num("-10")) > 0 && NUM_TYPE.num_cmp(num("0.05"), num("0.5")) < 0);
		// the server sends only the significant bytes of the internal form
		assertEquals(0, NUM_TYPE.num_cmp(b, new NUM_TYPE(b.toXMLrecord().substring(0, 20))));

		NUM_TYPE c = num("-2.345");
		// round(2) takes -2.345 to -2.35, rounding the half away from zero.
		c.round(2);
		assertEquals("-2.35", c.to_a(null));
		NUM_TYPE big = num("3000000000");
		// NUM_2_LONG clamps 3000000000 to Integer.MAX_VALUE. NUM_2_ULONG keeps its low 32 bits,
		// which as an int read -1294967296.
		assertEquals(Integer.MAX_VALUE, big.NUM_2_LONG());
		assertEquals((int) 3000000000L, big.NUM_2_ULONG());
		assertEquals(-0.25, b.to_double(), 0);
	}
}
