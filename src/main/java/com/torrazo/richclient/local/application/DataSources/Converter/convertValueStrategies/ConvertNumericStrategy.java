/*
 * Converts a stored numeric value according to the destination's attribute. Text targets (alpha,
 * Unicode) receive the number formatted for display, a boolean target receives "1" or "0", and
 * date, numeric and time targets are assigned the stored value with no conversion.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertNumericStrategy implements IConvertValueStrategy {
    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {
        // Attributes without a case leave the destination's value untouched.
        switch (StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr()))
        {
            case ALPHA:
            case UNICODE:
                // Formatting uses the source field's picture with NUMERIC storage; the
                // destination's picture plays no part.
                PIC pic = new PIC(sourceField.getPicture(), StorageAttribute_Class.StorageAttribute.NUMERIC, 0);
                destinationFieldValue.setValue(DisplayConvertor.getInstance().mg2disp(sourceFieldValue.getValue().toString(),null,pic, false, 0, true, false) );
                break;
            case BOOLEAN:
                NUM_TYPE num = new NUM_TYPE(sourceFieldValue.getValue().toString());
                // Only a long value greater than zero maps to "1"; zero and negatives map to "0".
                destinationFieldValue.setValue( num.NUM_2_LONG() > 0 ? "1" : "0");
                break;
            case DATE:
            case NUMERIC:
            case TIME:
                destinationFieldValue.setValue(sourceFieldValue.getValue());
                break;
        }
    }
}
