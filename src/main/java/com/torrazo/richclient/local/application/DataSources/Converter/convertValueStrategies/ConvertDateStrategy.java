/*
 * Converts a stored date value to suit the destination's attribute: alpha and Unicode targets get
 * display text, a boolean target gets "1" or "0", and date, numeric and time targets receive the
 * stored value itself.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertDateStrategy implements IConvertValueStrategy {

    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {
        switch (StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr()))
        {
            case ALPHA:
            case UNICODE:
                // The picture is built from the source field rather than the destination, so the
                // text follows the source's date format.
                PIC pic = new PIC(sourceField.getPicture(), StorageAttribute_Class.StorageAttribute.DATE, 0);
                destinationFieldValue.setValue(DisplayConvertor.getInstance().mg2disp(sourceFieldValue.getValue().toString(),null,pic, false, 0, true, false) );
                break;
            case BOOLEAN:
                NUM_TYPE num = new NUM_TYPE(sourceFieldValue.getValue().toString());
                // A date whose long value is above zero gives "1"; zero or a negative value gives
                // "0".
                destinationFieldValue.setValue( num.NUM_2_LONG() > 0 ? "1" : "0");
                break;
            case DATE:
            case NUMERIC:
            case TIME:
                // No conversion happens for these three targets, so they share one internal
                // representation with the source.
                destinationFieldValue.setValue(sourceFieldValue.getValue());
                break;
        }
    }
}
