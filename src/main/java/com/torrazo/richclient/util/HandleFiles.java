package com.torrazo.richclient.util;

import android.content.res.AssetManager;
import android.util.Xml;

import com.torrazo.core.CoreApplication;
import com.torrazo.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * File helpers. Reading a missing file gives null. A file's time is a server time-stamp, kept
 * as the file's last-modified time (in milliseconds).
 */
public class HandleFiles
{
	public static File getFile(String fileName)
	{
		return new File(fileName);
	}

	public static boolean isExists(String fileName)
	{
		return fileName != null && getFile(fileName).isFile();
	}

	public static long getFileSize(String fileName)
	{
		return getFile(fileName).length();
	}

	public static void deleteFile(String fileName)
	{
		getFile(fileName).delete();
	}

	public static byte[] readToByteArray(String fileName, String unused)
	{
		if (!isExists(fileName))
			return null;
		try
		{
			return Files.readAllBytes(getFile(fileName).toPath());
		}
		catch (IOException e)
		{
			Logger.getInstance().writeExceptionToLog(e);
			return null;
		}
	}

	public static String readToString(String fileName)
	{
		return readToString(fileName, Xml.Encoding.UTF_8);
	}

	public static String readToString(String fileName, Xml.Encoding encoding)
	{
		byte[] content = readToByteArray(fileName, "");
		return content == null ? null : new String(content, Charset.forName(encoding.toString()));
	}

	public static void writeToFile(String fileName, byte[] content)
	{
		writeToFile(getFile(fileName), content, false, true);
	}

	public static void writeToFile(File file, byte[] content, boolean append, boolean createFolders)
	{
		if (createFolders && file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream output = new FileOutputStream(file, append))
		{
			output.write(content);
		}
		catch (IOException e)
		{
			Logger.getInstance().writeExceptionToLog(e);
			// a file left half written is deleted, so it never gets a time that makes it look up to date
			if (!append)
				file.delete();
		}
	}

	/**
	 * Null when the file is missing.
	 */
	public static String getFileTime(String fileName)
	{
		return isExists(fileName) ? String.valueOf(getFile(fileName).lastModified()) : null;
	}

	/**
	 * A time that is not a number of milliseconds leaves the file's time as it is, so the file
	 * won't match that time later.
	 */
	public static void setFileTime(String fileName, String time)
	{
		try
		{
			getFile(fileName).setLastModified(Long.parseLong(time.trim()));
		}
		catch (RuntimeException e)
		{
			Logger.getInstance().writeDevToLog("HandleFiles.setFileTime: %1$s %2$s", fileName, e.toString());
		}
	}

	public static boolean equals(String s1, String s2)
	{
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * Copies the content and the file time.
	 */
	public static void copy(String source, String dest, boolean overwrite, boolean createFolders) throws IOException
	{
		File destFile = getFile(dest);
		if (destFile.exists() && !overwrite)
			return;
		writeToFile(destFile, Files.readAllBytes(getFile(source).toPath()), false, createFolders);
		destFile.setLastModified(getFile(source).lastModified());
	}

	/**
	 * A path in the APK's assets that lists entries is a folder.
	 */
	public static boolean isAssetsFolder(String assetsPath) throws IOException
	{
		String[] entries = assets().list(assetsPath);
		return entries != null && entries.length > 0;
	}

	public static void copyAssetsFile(String assetsPath, String fileName) throws IOException
	{
		File file = getFile(fileName);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (InputStream input = assets().open(assetsPath); OutputStream output = new FileOutputStream(file))
		{
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;)
				output.write(buffer, 0, n);
		}
	}

	private static AssetManager assets()
	{
		return CoreApplication.getInstance().getBaseContext().getAssets();
	}
}
