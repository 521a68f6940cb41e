/*
 * Converts a value read from an alpha field into the form the destination field stores, choosing
 * the conversion by the destination's attribute. Alpha and Unicode targets take the value as is,
 * while numeric, date and time targets parse the source text through the shared DisplayConvertor
 * with a PIC built from the destination's picture.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertAlphaStrategy implements IConvertValueStrategy {

    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {
        // An attribute with no case here, such as BOOLEAN, sets nothing, so the destination keeps
        // whatever value it held before.
        switch (StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr()))
        {
            case ALPHA:
            case UNICODE:
                destinationFieldValue.setValue(sourceFieldValue.getValue());
                break;
            case NUMERIC:
                destinationFieldValue.setValue(DisplayConvertor.getInstance().toNum(sourceFieldValue.getValue().toString(),new PIC(destinationField.getPicture(),StorageAttribute_Class.StorageAttribute.NUMERIC, 0),0));
                break;
            case DATE:
                // The date and time cases cast the value to String, so a non-String source value
                // throws ClassCastException here, whereas the numeric case calls toString.
                destinationFieldValue.setValue(DisplayConvertor.getInstance().toDate((String)sourceFieldValue.getValue(),new PIC(destinationField.getPicture(),StorageAttribute_Class.StorageAttribute.DATE, 0),0));
                break;
            case TIME:
                destinationFieldValue.setValue(DisplayConvertor.getInstance().toTime((String)sourceFieldValue.getValue(),new PIC(destinationField.getPicture(),StorageAttribute_Class.StorageAttribute.TIME, 0)));
                break;
        }
    }
}
