/*
 * Converts a boolean source value to suit the destination's attribute: alpha, Unicode and boolean
 * targets take it unchanged, and a numeric target gets it parsed from its text by
 * DisplayConvertor.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class;

public class ConvertBooleanStrategy implements IConvertValueStrategy  {

    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {
        // Any other destination attribute, such as DATE, leaves the destination untouched.
        switch (StorageAttribute_Class.StorageAttribute.forValue(destinationField.getAttr()))
        {
            case ALPHA:
            case UNICODE:
            case BOOLEAN:
                destinationFieldValue.setValue(sourceFieldValue.getValue());
                break;
            case NUMERIC:
                // Unlike the alpha strategy, no picture is passed to toNum here.
                destinationFieldValue.setValue(DisplayConvertor.getInstance().toNum(sourceFieldValue.getValue().toString(), null, 0));
                break;
        }
    }
}
