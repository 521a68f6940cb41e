/*
 * Gives subclasses the steps for assembling a DcValues object: build creates an instance with
 * createDcValues and fills it through the protected setters, which pass each value on to DcValues.
 * parseValues splits one serialized string into single values, and parseNullFlags turns a flag
 * string into booleans. Call setType before setLinkValues, because DcValues works out numeric link
 * values from the type it already holds.
 */
package com.torrazo.unipaas.management.data;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.List;

public abstract class DcValuesBuilderBase
{
    public abstract DcValues build() throws Exception;

    protected DcValues createDcValues(boolean isVector)
    {
        // Passes false for isEmpty, so the id stays 0 until setId is called.
        return new DcValues(false, isVector);
    }

    protected void setId(DcValues dcValues, int newId)
    {
        dcValues.setID(newId);
    }

    protected void setType(DcValues dcValues, StorageAttribute_Class.StorageAttribute type)
    {
        dcValues.setType(type);
    }

    protected void setDisplayValues(DcValues dcValues, String[] displayValues)
    {
        dcValues.setDisplayValues(displayValues);
    }

    protected void setLinkValues(DcValues dcValues, String[] linkValues)
    {
        dcValues.setLinkValues(linkValues);
    }

    protected void setNullFlags(DcValues dcValues, String nullFlagsString)
    {
        Boolean[] nullFlags = parseNullFlags(nullFlagsString);
        dcValues.setNullFlags(nullFlags);
    }

    protected void setNullFlags(DcValues dcValues, Boolean[] nullFlags)
    {
        dcValues.setNullFlags(nullFlags);
    }

    // Splits the serialized values string into the single values of the given type.
    protected String[] parseValues(String valueStr, StorageAttribute_Class.StorageAttribute dataType, boolean useHex)
            throws Exception {
        List<String> buffer = new ArrayList<String>();
        int len;
        switch (dataType) {
        case NUMERIC:
        case DATE:
        case TIME:
            if (useHex) {
                // Hex form takes two characters per byte of the significant number size, e.g. size
                // 10 gives 20 characters per value.
                len = Manager.getEnvironment().GetSignificantNumSize() * 2;
            } else {
                // Base64 form rounds the byte count up to whole 3-byte groups with 4 characters
                // per group, e.g. size 10 gives (12/3)*4 = 16.
                len = (Manager.getEnvironment().GetSignificantNumSize() + 2) / 3 * 4;

            }
            break;
        case BOOLEAN:
            len = 1;
            break;
        default:
            len = 0;
            break;
        }

        for (int nextIdx = 0; nextIdx < valueStr.length();) {
            // String and blob types carry their own length before each value, as 4 hex digits,
            // which replaces the fixed width.
            if (dataType == StorageAttribute_Class.StorageAttribute.ALPHA
                    || dataType == StorageAttribute_Class.StorageAttribute.UNICODE
                    || dataType == StorageAttribute_Class.StorageAttribute.BLOB
                    || dataType == StorageAttribute_Class.StorageAttribute.BLOB_VECTOR) {
                // Read the length.
                // For memo, the length is in hexa representation
                len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(valueStr.substring(nextIdx, nextIdx + 4), 16);
                nextIdx += 4;
            }

            // A length of 32768 or more marks a spanned value; Record.getSpannedField reads it,
            // writes it to suffixBuf and returns how many characters it consumed.
            if (len >= 32768) { // spanned record
                StringBuilder suffixBuf = new StringBuilder();
                len -= 32768;
                nextIdx += Record.getSpannedField(valueStr, len, nextIdx, dataType, suffixBuf, useHex);
                buffer.add(suffixBuf.toString()); // the Suffix
            } else {

                int endIdx = nextIdx + len;

                String tmpValue;
                // Only numeric types in non-hex form are Base64-decoded to hex; everything else is
                // taken as it stands.
                if (useHex || !StorageAttribute_Class.StorageAttributeCheck.isTypeNumeric(dataType)) {
                    tmpValue = valueStr.substring(nextIdx, endIdx);
                } else {
                    tmpValue = Base64.decodeToHex(valueStr.substring(nextIdx, endIdx));
                }
                buffer.add(tmpValue);
                nextIdx = endIdx;
            }
        }

        String[] array = new String[buffer.size()];
        buffer.toArray(array);
        return array;
    }

    protected Boolean[] parseNullFlags(String nullFlagsString)
    {
        Boolean[] nullFlags = new Boolean[nullFlagsString.length()];
        for (int i = 0; i < nullFlagsString.length(); i++)
            nullFlags[i] = !(nullFlagsString.charAt(i) == '0');

        return nullFlags;
    }
}
