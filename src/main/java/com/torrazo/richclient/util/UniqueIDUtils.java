package com.torrazo.richclient.util;

import com.torrazo.util.OSEnvironment;

import java.net.UnknownHostException;

public class UniqueIDUtils
{
	
	/** 
	 * Returns device-specific ID made of a hash string of the device ID and the <platform> character 'M'.
	 * */
  public static String getUniqueMachineID() throws UnknownHostException 
  {
    String sPlatform = "M";

    String DeviceID = OSEnvironment.getdeviceUIID();

	//Hash string   
    int nHashCode = DeviceID.hashCode();
 
    
    // An int gives at most 8 hex digits, so the result is always zero-padded to 16. A negative
    // hash prints as two's complement, so -1 gives 00000000FFFFFFFF_M.
    String sHashedString = String.format("%X",nHashCode);    
    if (sHashedString.length() < 16)
    {
        while (sHashedString.length() < 16)
        {
            sHashedString = "0" + sHashedString;    
        }
    }
    
    return String.format("%s_%s",sHashedString ,  sPlatform);
  }  
  
 
}
