package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class;

import java.util.Locale;

import junit.framework.Assert;

public class StorageNumericFloat extends StorageBase implements IConvertMgValueToGateway {

	public StorageNumericFloat() {
		FieldStorage = Enums.FldStorage.NUMERIC_FLOAT;
	}

	@Override
	public Object convertGatewayToRuntimeField(DBField dbField, Object gatewayValue) {
		double doubleValue = 0;
		char decimalSeparator = ClientManager.getInstance().getEnvironment().GetDecimal();

		// Only Double or Float are accepted; any other type fails the assertion.
		if (gatewayValue instanceof Double)
			doubleValue = (Double)gatewayValue;
		else if (gatewayValue instanceof Float)
			doubleValue = (Float)gatewayValue;
		else
			Assert.assertTrue(false);				
		
		// If the value is a nonzero integer, and its absolute value is at most
		// 999999999, create the runtime value in numeric storage,
		// otherwise, it will be string-encoded
		String result;
		// The truncating cast equals the value only when it is integral. For example, 42.0 takes
		// the numeric path. Zero, and values like 3e9 that saturate to 2147483647, take the string
		// path.
		int longValue = (int)doubleValue;
		if (longValue == doubleValue && 
				((longValue > 0 && longValue <= 999999999) || 
				 (longValue < 0 && longValue >= -999999999))){
			NUM_TYPE   value =  new NUM_TYPE();  
			value.NUM_4_LONG(longValue);
			
			result = value.toXMLrecord();
		}
		else{
			// %f always gives six decimals, so 42.5 becomes "42.500000", or "42,500000" with a
			// comma separator, before parsing with the field picture.
			String numberString = String.format(Locale.US, "%f", gatewayValue);
			// The value contains decimal part is encoded into string and put into a
			// field in the current clients' format
			if (decimalSeparator != '.' && numberString.contains(".")) // The float was formatted in US format
				numberString = numberString.replace('.', decimalSeparator);

			result = DisplayConvertor.getInstance().toNum(numberString, new PIC(dbField.getPicture(), StorageAttribute_Class.StorageAttribute.NUMERIC,0),0);	
			
		}
			
		return result;
		
	}

	@Override
	public Object convertRuntimeFieldToGateway(DBField dbField,	String runtimeValue) {
		
		NUM_TYPE mgNum = new NUM_TYPE(runtimeValue);
		return convertMgValueToGateway(dbField, mgNum);
	}

	@Override
	public final Object convertMgValueToGateway(DBField dbField, Object runtimeValue){
		NUM_TYPE mgNum = (NUM_TYPE)runtimeValue;
		return mgNum.to_double();
	}
}
