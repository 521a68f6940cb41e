/*
 * Round-trips values through BlobType, VectorType, Record and DcValues in the forms those classes
 * store them. Blobs are strings with a prefix carrying the content type, and vectors have a flat
 * string form. Record items are serialized with and without Base64. Data-control value lists hold
 * link values, display values and null flags. The num helper turns a plain decimal into NUM_TYPE's
 * record text.
 */
package com.torrazo.unipaas.management.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.magic.java.elemnts.RefObject;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// values in the forms that records, vectors and data controls keep them in
@RunWith(RobolectricTestRunner.class)
public class FieldValueEncodingTest {
	private static String num(String plain) {
		return new NUM_TYPE(plain, null, 0).toXMLrecord();
	}

	@Test
	public void blobsKeepTheirContentTypeAndText() throws Exception {
		// An ANSI blob of five chars reports that content type, its text and a size of 5.
		String ansi = BlobType.createFromString("a,b;c", BlobType.CONTENT_TYPE_ANSI);
		assertEquals(BlobType.CONTENT_TYPE_ANSI, BlobType.getContentType(ansi));
		assertEquals("a,b;c", BlobType.getString(ansi));
		assertEquals(5, BlobType.getBlobSize(ansi));
		String unicode = BlobType.setContentType(BlobType.createFromString("\u05d0z", BlobType.CONTENT_TYPE_UNICODE),
				BlobType.CONTENT_TYPE_UNICODE);
		assertEquals("\u05d0z", BlobType.getString(unicode));
		// Copying the ANSI blob into the Unicode blob gives back the ANSI text.
		assertEquals("a,b;c", BlobType.getString(BlobType.copyBlob(unicode, ansi))); // into a unicode blob
		// An empty blob is its prefix plus ";", so the prefix length covers the whole string.
		String empty = BlobType.getEmptyBlobPrefix((char) 0) + ";";
		assertTrue(BlobType.isValidBlob(empty) && BlobType.blobPrefixLength(empty) == empty.length());
	}

	@Test
	public void vectorsRoundTripThroughTheirFlatForm() throws Exception {
		// Cells are 1-based and three chars wide. Cell 1 pads "ab" to "ab ", and cell 2, never
		// set, reads as three spaces.
		VectorType alpha = new VectorType(StorageAttribute.ALPHA, BlobType.CONTENT_TYPE_ANSI, "", false, true, 3);
		alpha.setVecCell(1, "ab", false);
		alpha.setVecCell(3, "x,y", false);
		// The flat form from toString parses back with the same size and cells.
		VectorType alphaBack = new VectorType(alpha.toString());
		assertEquals(3, alphaBack.getVecSize());
		assertArrayEquals(new String[] { "ab ", "   ", "x,y" }, alphaBack.GetCellValues());

		// Numeric cells take num("0") as their default and NUM_SIZE as their width, so the unset
		// cell 1 reads back as that default.
		VectorType numbers = new VectorType(StorageAttribute.NUMERIC, BlobType.CONTENT_TYPE_UNKNOWN, num("0"), false,
				true, NUM_TYPE.NUM_SIZE);
		numbers.setVecCell(2, num("-12.5"), false);
		VectorType numbersBack = new VectorType(numbers.toString());
		assertEquals(num("0"), numbersBack.getVecCell(1));
		assertEquals(num("-12.5"), numbersBack.getVecCell(2));

		VectorType unicode = new VectorType(StorageAttribute.UNICODE, BlobType.CONTENT_TYPE_UNICODE, "", false, true, 2);
		unicode.setVecCell(1, "\u05d0b", false);
		assertEquals("\u05d0b", new VectorType(unicode.toString()).getVecCell(1));

		// Blob cells are BLOB_TYPE_STRUCT_SIZE wide. The unset cell 1 reads back as a blob with
		// empty text, and cell 2 as the exact blob stored.
		VectorType blobs = new VectorType(StorageAttribute.BLOB, BlobType.CONTENT_TYPE_UNKNOWN, "", false, true,
				VectorType.BLOB_TYPE_STRUCT_SIZE);
		String blob = BlobType.createFromString("p;q", BlobType.CONTENT_TYPE_ANSI);
		blobs.setVecCell(2, blob, false);
		VectorType blobsBack = new VectorType(blobs.toString());
		assertEquals("", BlobType.getString(blobsBack.getVecCell(1)));
		assertEquals(blob, blobsBack.getVecCell(2));
	}

	@Test
	public void recordItemsRoundTripInHexAndBase64() throws Exception {
		// parsed receives the number of chars each deserialize call consumed.
		RefObject<Integer> parsed = new RefObject<Integer>(0);
		String number = num("-1234.5");
		for (boolean base64 : new boolean[] { false, true }) {
			// The two NULs must survive, and with length 8 the text comes back padded by two
			// spaces. The fourth argument is the inverse of the Base64 flag used to serialize.
			String alpha = Record.serializeItemVal("ab\0\0cd", StorageAttribute.ALPHA, null, base64);
			assertEquals("ab\0\0cd  ", Record.deSerializeItemVal(alpha, StorageAttribute.ALPHA, 8, !base64, null, parsed));
			assertEquals(alpha.length(), (int) parsed.argvalue);

			String item = Record.serializeItemVal(number, StorageAttribute.NUMERIC, null, base64);
			// The "rest" after the item is not consumed, so parsed equals the item length. Numbers
			// are compared by value with num_cmp.
			String back = Record.deSerializeItemVal(item + "rest", StorageAttribute.NUMERIC, 0, !base64, null, parsed);
			assertEquals(0, NUM_TYPE.num_cmp(new NUM_TYPE(number), new NUM_TYPE(back)));
			assertEquals(item.length(), (int) parsed.argvalue);
		}
		// a blob of exactly one full chunk, 0x7fff chars
		String blob = "b".repeat(0x7fff);
		// Serialized with Base64 and read back with false, the same pairing as in the loop.
		String item = Record.serializeItemVal(blob, StorageAttribute.BLOB, null, true);
		assertEquals(blob, Record.deSerializeItemVal(item, StorageAttribute.BLOB, 0, false, null, parsed));
		assertEquals(item.length(), (int) parsed.argvalue);
	}

	@Test
	public void dataControlValuesAreParsedFoundAndReferenced() throws Exception {
		String one = num("1"), two = num("2.5");
		// An anonymous subclass reaches the builder's protected setters.
		DcValuesBuilderBase builder = new DcValuesBuilderBase() {
			@Override
			public DcValues build() throws Exception {
				DcValues dcValues = createDcValues(false);
				// Id 7 is what getDcId returns later.
				setId(dcValues, 7);
				setType(dcValues, StorageAttribute.NUMERIC);
				// in Base64 mode numbers are Base64 of their significant bytes, strings stay as they are
				String linkValues = Record.serializeItemVal(one, StorageAttribute.NUMERIC, null, true)
						+ Record.serializeItemVal(two, StorageAttribute.NUMERIC, null, true);
				setLinkValues(dcValues, parseValues(linkValues, StorageAttribute.NUMERIC, false));
				// Each display text is preceded by its length in four digits, so "0003one" holds
				// "one".
				setDisplayValues(dcValues, parseValues("0003one0003two", StorageAttribute.ALPHA, false));
				// The flags "01" mark the second entry as null.
				setNullFlags(dcValues, "01");
				return dcValues;
			}
		};
		DcValues dcValues = builder.build();
		assertArrayEquals(new String[] { "one", "two" }, dcValues.getDispVals());
		// Looking up 2.5 finds index 1. Looking up null with the null flag set finds the entry
		// flagged null, which is also index 1.
		assertArrayEquals(new int[] { 1 }, dcValues.getIndexOf(two, false, false, null, null, false));
		assertArrayEquals(new int[] { 1 }, dcValues.getIndexOf(null, false, true, null, null, false));
		// in a list of texts an empty value finds the empty entry
		DcValues texts = new DcValuesBuilderBase() {
			@Override
			public DcValues build() throws Exception {
				DcValues dcValues = createDcValues(false);
				setType(dcValues, StorageAttribute.ALPHA);
				// The link values are an empty text, then "R", and the display texts are "none"
				// and "Red".
				setLinkValues(dcValues, parseValues("00000001R", StorageAttribute.ALPHA, false));
				setDisplayValues(dcValues, parseValues("0004none0003Red", StorageAttribute.ALPHA, false));
				return dcValues;
			}
		}.build();
		assertArrayEquals(new int[] { 0 }, texts.getIndexOf("", false, false, null, null, false));

		// An anonymous Record sets up its reference collection and stubs compareTo so that it can
		// be instantiated.
		Record record = new Record() {
			{
				_dcRefs = new ObjectReferencesCollection();
			}

			@Override
			public int compareTo(Object o) {
				return 0;
			}
		};
		// A reference for field 3 gives the values' id, 7. Field 4 has no reference and gives
		// EMPTY_DCREF, and the values now report references.
		record._dcRefs.add(new Record.DcValuesReference(3, dcValues));
		assertEquals(7, record.getDcId(3));
		assertEquals(DcValues.EMPTY_DCREF, record.getDcId(4));
		assertTrue(dcValues.hasReferences());
	}
}
