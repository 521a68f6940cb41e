/*
 * Checks how StorageAttribute maps to and from its one-character codes. Also checks the
 * StorageAttributeCheck rules that group attributes into families and decide which pairs of
 * attributes may be combined.
 */
package com.torrazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageAttributeTest {

    @Test
    public void codesMapToTheirAttributes() {
        assertEquals(StorageAttribute.ALPHA, StorageAttribute.forValue('A'));
        // Blank and '0' are codes too, for NONE and SKIP, so they cannot serve as "no code".
        assertEquals(StorageAttribute.NONE, StorageAttribute.forValue(' '));
        assertEquals(StorageAttribute.SKIP, StorageAttribute.forValue('0'));
        assertEquals('V', StorageAttribute.BLOB_VECTOR.getValue());
        // An unknown code yields null rather than throwing, so callers must check the result.
        assertNull(StorageAttribute.forValue('Z'));
    }

    @Test
    public void familiesAndCompatibility() {
        // Families: DATE counts as NUMERIC and UNICODE as ALPHA, but ALPHA and MEMO are told
        // apart.
        assertTrue(StorageAttributeCheck.isTheSameType(StorageAttribute.DATE, StorageAttribute.NUMERIC));
        assertTrue(StorageAttributeCheck.isTheSameType(StorageAttribute.UNICODE, StorageAttribute.ALPHA));
        assertFalse(StorageAttributeCheck.isTheSameType(StorageAttribute.ALPHA, StorageAttribute.MEMO));
        // ALPHA paired with BLOB passes, but two BLOBs do not.
        assertTrue(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(StorageAttribute.ALPHA, StorageAttribute.BLOB));
        assertFalse(StorageAttributeCheck.StorageFldAlphaUnicodeOrBlob(StorageAttribute.BLOB, StorageAttribute.BLOB));
        // The check depends on argument order: (DATE, BOOLEAN) passes while (BOOLEAN, DATE) does
        // not.
        assertTrue(StorageAttributeCheck.isTypeCompatibile(StorageAttribute.DATE, StorageAttribute.BOOLEAN));
        assertFalse(StorageAttributeCheck.isTypeCompatibile(StorageAttribute.BOOLEAN, StorageAttribute.DATE));
        assertFalse(StorageAttributeCheck.isTypeCompatibile(StorageAttribute.BLOB, StorageAttribute.BLOB_VECTOR));
        // Even two MEMO attributes come out as not compatible here.
        assertFalse(StorageAttributeCheck.isTypeCompatibile(StorageAttribute.MEMO, StorageAttribute.MEMO));
    }
}
