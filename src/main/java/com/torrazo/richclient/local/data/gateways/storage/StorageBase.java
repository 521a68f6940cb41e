package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

/**
 * Converts the values of one field storage between runtime form (record strings) and gateway
 * form. Fields whose storage has no converter keep their values as they are.
 */
public abstract class StorageBase {
	protected Enums.FldStorage FieldStorage;

	private static final StorageBase[] STORAGES = { new StorageNumericSigned(), new StorageNumericFloat(),
			new StorageBlobBinary(), new StorageDateTimeString(Enums.FldStorage.DATE_STRING),
			new StorageDateTimeString(Enums.FldStorage.TIME_STRING) };

	/** The converter of the field's storage, or null. */
	public static StorageBase forField(DBField dbField) {
		for (StorageBase storage : STORAGES)
			if (storage.FieldStorage == dbField.getStorage())
				return storage;
		return null;
	}

	public abstract Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) throws Exception;

	public abstract Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue);
}
