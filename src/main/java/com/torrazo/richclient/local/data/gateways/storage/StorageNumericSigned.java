/*
 * Converts signed numeric fields between runtime NUM_TYPE values and the gateway's Java integers.
 * Fields of length 2 or less use Short, and longer fields use Integer.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

public class StorageNumericSigned extends StorageBase implements IConvertMgValueToGateway {

	public StorageNumericSigned() {
		FieldStorage = Enums.FldStorage.NUMERIC_SIGNED;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		NUM_TYPE value = new NUM_TYPE();
		// The gateway value must match the field length: a Short for length 2 or less, otherwise
		// an Integer. Any other boxed type makes the cast throw.
		if (dbField.getLength() <= 2)
			value.NUM_4_LONG((Short)gatewayValue);
		else
			value.NUM_4_LONG((Integer)gatewayValue);
		return value.toXMLrecord();		
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,	String runtimeValue) {
		// Parsing the runtime string first lets both conversion paths share the clamping in
		// convertMgValueToGateway.
		NUM_TYPE mgNum = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, mgNum);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField, Object runtimeValue){
		// For fields of length 2 or less, values outside the Short range are clamped. For example,
		// 40000 becomes 32767 and -40000 becomes -32768.
		int value = ((NUM_TYPE)runtimeValue).NUM_2_LONG();
		if (dbField.getLength() <= 2)
			return value > Short.MAX_VALUE ? Short.MAX_VALUE : value < Short.MIN_VALUE ? Short.MIN_VALUE : (short)value;
		else
			return value;

	}
}
