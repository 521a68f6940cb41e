/*
 * Static launch helpers. The one- and two-argument Start overloads pass an empty argument string
 * and useShellExecute true to the three-argument form, and the spawner path joins the TEMP
 * environment value and a fixed file name with a backslash.
 */
package com.torrazo.richclient.util;

import com.torrazo.util.OSEnvironment;

public class Process
{
	public static void Start(String assemblyName)
	{
		Start(assemblyName, "", true);
	}

	public static void Start(String assemblyName, String arguments)
	{
		Start(assemblyName, arguments, true);
	}

	public static void Start(String assemblyName, String arguments, boolean useShellExecute)
	{
	}

	public static void StartCurrentExecutable(String exeProps)
	{	
		StartCurrentExecutableRespawner(exeProps);
	}

	public static void StartCurrentExecutableRespawner(String args)
	{
	}
	
	
	private static String CreateRCSpawnerAssembly()
	{
		
		return getSpawnerAssemblyPath();
	}

	private static String getSpawnerAssemblyPath()
	{
		return OSEnvironment.get("TEMP") + "\\uniRC spawner.exe";
	}
}
