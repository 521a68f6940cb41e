/*
 * Copies a blob value into the destination in two steps. It first gives the destination an empty
 * blob whose content type follows the destination's storage (ANSI, Unicode or binary). It then
 * passes the string forms of both values to BlobType.copyBlob and stores what that returns.
 */
package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.BlobType;

public class ConvertBlobStrategy implements IConvertValueStrategy
    {
    @Override
    public final void convert(DBField sourceField,DBField destinationField,FieldValue sourceFieldValue, FieldValue destinationFieldValue)
    {

        switch (destinationField.getStorage())
        {
            case ANSI_BLOB:
                destinationFieldValue.setValue(BlobType.createFromString("",BlobType.CONTENT_TYPE_ANSI));
                break;
            case UNICODE_BLOB:
                destinationFieldValue.setValue(BlobType.createFromString("",BlobType.CONTENT_TYPE_UNICODE));
                break;
            case BLOB:
                destinationFieldValue.setValue(BlobType.createFromString("",BlobType.CONTENT_TYPE_BINARY));
                break;
        }

        // This runs for every storage, so for a storage not listed above the destination's
        // existing value is used unchanged as the copy target.
        destinationFieldValue.setValue(BlobType.copyBlob(destinationFieldValue.getValue().toString(), sourceFieldValue.getValue().toString()));

    }
}
