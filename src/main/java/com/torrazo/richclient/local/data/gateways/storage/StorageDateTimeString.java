/*
 * Converts date and time columns that are stored as digit strings. Each instance serves one
 * storage and keeps a fixed picture: YYYYMMDD for DATE_STRING and HHMMSS for any other storage
 * passed in. Toward the gateway, DisplayConvertor.mg2disp formats the runtime value with that
 * picture. Back from the gateway, toDate or toTime parses the string with the same picture.
 * convertMgValueToGateway takes the same path after turning a NUM_TYPE into its record string.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * Date (DATE_STRING, CCYYMMDD) and time (TIME_STRING, HHMMSS) columns: the gateway takes the
 * digits, the runtime its date or time number.
 */
public class StorageDateTimeString extends StorageBase implements IConvertMgValueToGateway {
	private final PIC pic;

	public StorageDateTimeString(Enums.FldStorage storage) {
		FieldStorage = storage;
		pic = storage == Enums.FldStorage.DATE_STRING ? new PIC("YYYYMMDD", StorageAttribute.DATE, 0)
				: new PIC("HHMMSS", StorageAttribute.TIME, 0);
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField, String runtimeValue) {
		return DisplayConvertor.getInstance().mg2disp(runtimeValue, null, pic, false, 0, false);
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		// The gateway value must be a String here; any other type fails the cast.
		return FieldStorage == Enums.FldStorage.DATE_STRING ? DisplayConvertor.getInstance().toDate((String) gatewayValue, pic, 0)
				: DisplayConvertor.getInstance().toTime((String) gatewayValue, pic);
	}

	@Override
	public Object convertMgValueToGateway(DBField dbField, Object runtimeValue) {
		return convertRuntimeFieldToGateway(dbField, ((NUM_TYPE) runtimeValue).toXMLrecord());
	}
}
