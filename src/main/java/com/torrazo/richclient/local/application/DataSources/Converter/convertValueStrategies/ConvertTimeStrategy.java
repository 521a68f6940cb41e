/*
 * Converts a stored time value according to the destination's attribute. Alpha and Unicode
 * destinations get the time rendered as display text with the source's picture, and a boolean
 * destination gets "1" for a long value above zero and "0" otherwise. Time, numeric and date
 * destinations take the stored value unchanged.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertTimeStrategy implements IConvertValueStrategy{
    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {
        // Attributes outside the listed cases, such as BLOB, leave the destination's value as it
        // was.
        switch (StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr()))
        {
            case ALPHA:
            case UNICODE:
                PIC pic = new PIC(sourceField.getPicture(), StorageAttribute_Class.StorageAttribute.TIME, 0);
                destinationFieldValue.setValue(DisplayConvertor.getInstance().mg2disp(sourceFieldValue.getValue().toString(),null,pic, false, 0, true, false) );
                break;
            case BOOLEAN:
                NUM_TYPE num = new NUM_TYPE(sourceFieldValue.getValue().toString());
                destinationFieldValue.setValue( num.NUM_2_LONG() > 0 ? "1" : "0");
                break;
            case TIME:
            case NUMERIC:
            case DATE:
                destinationFieldValue.setValue(sourceFieldValue.getValue());
                break;
        }
    }
}
