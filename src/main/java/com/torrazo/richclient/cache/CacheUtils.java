package com.torrazo.richclient.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.magic.java.elemnts.Path;
import com.torrazo.core.CoreApplication;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.util.HandleFiles;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CacheUtils 
{
	public static String getRootCacheFolderName(){
		return getAppCacheFolderName() + "/uniRIACache";
	}
	
	public static String getAppCacheFolderName(){
		return CoreApplication.getInstance().currentActivity.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath() + "/" + ClientManager.getInstance().getAppName().toLowerCase(Locale.getDefault());
	}
	
	public static String getCacheFolderName(){
		String cacheFolder = getRootCacheFolderName();
		// strip the port part (after ':') so the server name can be used as a folder name
		String serverName = ClientManager.getInstance().getServer();
		int indexOfColon = serverName.indexOf(':');
		if (indexOfColon != -1){
			serverName = serverName.substring(0, indexOfColon);
		}		
		cacheFolder = cacheFolder + Path.DirectorySeparatorChar() + serverName;
		if (ClientManager.getInstance().getProtocol().equalsIgnoreCase("https")){
			cacheFolder = cacheFolder + Path.DirectorySeparatorChar() + "https";
		}
		return cacheFolder;
	}

	/**
	 * Update file names without a folder with the default folder path, taken from
	 * AppCacheFolderName
	 * 
	 * <pre>
	 *  eg: "init.xml" is changed to: 
	 *  
	 *  "&lt;app cache folder&gt;/init.xml"
	 * </pre>
	 * 
	 * @param file file name or path
	 */
	public static String getFileDefaultPathIfNeeded(String file) {
		String result = file;

		if (result.indexOf('/') == -1 && result.indexOf('\\') == -1) {
			// default path
			result = getAppCacheFolderName() + "/" + result;
		}

		return result;
	}

	/**
	 *	Create cached file path + name from this url
	 */
	public static String urlToCachedFileName(String url) {

		String fileUrl = HttpUtility.UrlDecode(url, Xml.Encoding.UTF_8);

		String fileName = urlToFileName(fileUrl);

		return PersistentOnlyCacheManager.getInstance().urlToFileName(fileName);
	}

	
   
	/**
	 * Return file name according this url (e.g. if the url is
	 * "...CACHE=/images\\device\\device1.png" the returned file name is:
	 * "/_images_device_device1.png")
	 */
	public static String urlToFileName(String url) {

		String fileName = "";
		String uri = url;

		int index = uri.indexOf("CACHE=");
		if (index == -1){
			fileName = uri;
		} else{
			fileName = uri.substring(index + "CACHE=".length()).split("\\|")[0];
			fileName = serverFilePathToFileName(fileName);
		}
		
		return fileName;
	}

	/**
	 * Return the cached file name according to a server file path
	 */
	public static String serverFileToCachedFileName(String filePath)
	{
		String fileName = serverFilePathToFileName(filePath);
    	return PersistentOnlyCacheManager.getInstance().urlToFileName(fileName);
	}
	
    /**
     * Flatten a server file path into a single file name prefixed with '/'
     */
    private static String serverFilePathToFileName(String filePath) 
	{
		String fileName = "";
		fileName = filePath.replace(':','_');  	
		fileName = fileName.replace('\\','_');
		fileName = '/' + fileName.replace("/","_");
		return fileName;
	}

	/**
	 * 
	 * @return true if the lastUpdate time of the package changed since the time it
	 *  was remembered in the shared preferences   
	 */
	public static boolean packageWasUpdated() 
	{
		boolean isUpdated = false;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(CoreApplication.getInstance()
						.getBaseContext());					
		Long packageLastUpdateTime = pref.getLong("packageLastUpdateTime", Long.MIN_VALUE); 
		if (CacheUtils.getPackageInfo().lastUpdateTime > packageLastUpdateTime)
		{
			SharedPreferences.Editor edit = pref.edit();		
			edit.putLong("packageLastUpdateTime", CacheUtils.getPackageInfo().lastUpdateTime); 
			edit.commit();
			isUpdated = true;
		}
		return isUpdated;
	}
	
	/********
	 * 
	 * In order to copy the folder, you should copy the files inside it.
	 * Assets files will be accessed only through a stream, & the copy will be to an OutputStream.
	 */
	public static void copyAssetsTree(String folderPath) throws IOException
	{
		AssetManager assetManager = CoreApplication.getInstance().getBaseContext().getAssets();

		String[] filesArray = assetManager.list(folderPath);
		for (String file : filesArray){
			String assetsFilePath = folderPath + "/" + file;
			if (!HandleFiles.isAssetsFolder(assetsFilePath)){
				String cacheFileName = assetsFileToCachedFileName(assetsFilePath);
				HandleFiles.copyAssetsFile(assetsFilePath, cacheFileName);
			}
			else{
				if (file.length() > 0)
					copyAssetsTree(assetsFilePath);
			}
		}
	}

	/**
	 * Create cached file path + name from assets tree file name
	 */
	public static String assetsFileToCachedFileName(String assetsFilePath) {
		String userAssetsFilePath = assetsFilePath.startsWith("cache/") ? assetsFilePath.substring("cache/".length()) : assetsFilePath;
		return CacheUtils.serverFileToCachedFileName(userAssetsFilePath);
	}
	
	/**
	 * @return this app PackageInfo, or null if it cannot be found
	 */
	public static PackageInfo getPackageInfo() 
	{
		PackageInfo packageInfo = null;
		String packName = CoreApplication.getInstance().getBaseContext().getPackageName(); 
		try {
			packageInfo  = CoreApplication.getInstance().getBaseContext().
					getPackageManager().getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static boolean cacheListFileExists() {
		boolean retValue = true;
		AssetManager assetManager = CoreApplication.getInstance().getBaseContext().getAssets();
		try {
			assetManager.open("cachelist.txt").close();
		} catch (IOException e) {
			retValue = false;
		}
		return retValue;
	}

	public static void updateAssetsTimeStamp() throws IOException {
		AssetManager assetManager = CoreApplication.getInstance().getBaseContext().getAssets();
		if (assetManager != null){
			// read the "file name,time stamp" pairs from assets/cachelist.txt and apply them to the cached files
			String fileNameTimeStampList[];
			InputStream stream;
			stream = assetManager.open("cachelist.txt");
			int size = stream.available();
			byte[] buffer = new byte[size];
			stream.read(buffer);
			stream.close();
			fileNameTimeStampList = new String(buffer).split("(,)|(\\r?\\n)");
			if (fileNameTimeStampList.length >= 2){
				for (int i=0; i<fileNameTimeStampList.length; i+=2){
					HandleFiles.setFileTime(CacheUtils.assetsFileToCachedFileName(fileNameTimeStampList[i]), fileNameTimeStampList[i+1]);
				}
			}
		}
	}
}
