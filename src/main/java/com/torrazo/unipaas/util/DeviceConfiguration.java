package com.torrazo.unipaas.util;

/**
 * compose screen size, screen aspect and dpi string as cache for caching static components. 
 */
public class DeviceConfiguration  
{
	public String ScreenSize;
	public String ScreenAspect;
	public String ScreenDPI;
	
	/**
	 * The fields start empty rather than null, so toString never prints "null".
	 */
	public DeviceConfiguration()
	{
		ScreenSize = new String();
		ScreenAspect = new String();
		ScreenDPI = new String();
	}
	
	/**
	 * Example: "A", "B" and "C" give "A_B_C"; unset fields give "__".
	 */
	public String toString()
	{
		String deviceConfig = new String();
		deviceConfig += ScreenSize;
		deviceConfig += "_";
		deviceConfig += ScreenAspect;
		deviceConfig += "_";
		deviceConfig += ScreenDPI;
		return deviceConfig;
	}
	

}
