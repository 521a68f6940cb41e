/*
 * Converts blob field values between the runtime's form and a GatewayBlob. Going to the gateway,
 * the content is always marked BINARY. Coming back, the field definition's blob content is used
 * instead.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayBlob;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.Enums;

public class StorageBlobBinary extends StorageBase {

	public StorageBlobBinary() {
		FieldStorage = Enums.FldStorage.BLOB;
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue)
			throws Exception {
		GatewayBlob gatewayValue = new GatewayBlob();
		gatewayValue.Blob = BlobType.getBytes(runtimeValue);
		gatewayValue.blobContent = Enums.BlobContent.BINARY;
		gatewayValue.BlobSize = BlobType.getBlobSize(runtimeValue);
		return gatewayValue;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		GatewayBlob gatewayBlob = (GatewayBlob)gatewayValue;
		// A BlobSize of 0 or less passes null instead of the stored bytes, so an empty gateway
		// blob becomes an empty runtime blob.
		return BlobType.createFromBytes(gatewayBlob.BlobSize > 0 ? (byte[])gatewayBlob.Blob : null, dbField.getBlobContent().getValue());
	}
}
