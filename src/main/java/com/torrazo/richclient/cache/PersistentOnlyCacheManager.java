/*
 * Keeps cached server files as plain files under the app cache folder, and separately encrypts or
 * decrypts byte arrays with one shared key. A single lazily created instance is used;
 * urlToFileName maps each URL to a local path. putFile stamps each file with the server's time,
 * and the timed getFile returns content only when that stamp still matches. The key starts as the
 * default key and initialize may replace it, but a non-default key can't later be changed to
 * different bytes.
 */
package com.torrazo.richclient.cache;

import android.util.Xml;

import com.magic.java.elemnts.RefObject;
import com.torrazo.http.HttpUtility;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Misc;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import junit.framework.Assert;

/**
	Persistent only cache manager, which doesn't rely on actual caching, but rather on a
	simple file read / write
 */
public class PersistentOnlyCacheManager implements ICacheManager, IEncryptor
{
	/**
	 * When true, encrypt and decrypt hand back their input array unchanged.
	 */
	private boolean encryptionDisabled;
	private byte[] encryptionKey;
	
	/**
	 * Both ciphers are built and initialized together with the same key in setEncryptionKey;
	 * encrypt and decrypt reuse them without reinitializing.
	 */
	private Cipher _decryptor, _encryptor;

	private static final byte[] _DEFAULT_KEY = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };
	
	/**
	 * Double-checked locking: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one.
	 */
	public static PersistentOnlyCacheManager getInstance() 
	{ 
		if (_instance == null) 
		{ 
			synchronized(PersistentOnlyCacheManager.class) 
			{ 
				if (_instance == null) 
				{ 
					_instance = new PersistentOnlyCacheManager(); 
				} 
			} 
		} 
		return _instance; 
	}
	
	private PersistentOnlyCacheManager() 
	{
		try 
		{
			// Installs the default key so encrypt and decrypt work before initialize is called; a
			// failure is only logged and the instance is still created.
			setDefaultEncryptionKey();
		} 
		catch (Exception e) 
		{
			Misc.WriteStackTrace(e, System.err);
		}
	}

    @Override
	public final void putFile(String url, byte[] content, String remoteTime) 
    {
    	// Locking on the instance serializes putFile and both getFile methods, so a read never
    	// overlaps a write of the same file from another thread.
    	synchronized(this) 
    	{ 
	    	try 
	        {
	    		String filename = urlToFileName(url);
	    		HandleFiles.writeToFile(HandleFiles.getFile(filename), content, false, true);
	    		// This stored time is what getFile(url, remoteTime) compares against, so the file
	    		// is served later only for this same remote time.
	    		HandleFiles.setFileTime(filename, remoteTime);
	
	        }
	    	catch (RuntimeException e) 
	        {
	        	// The caller is not told that the write failed.
	        	Misc.WriteStackTrace(e, System.err);
	        }
    	} 
    }
    
    @Override
    public final byte[] getFile(String url, String remoteTime) 
    {
    	synchronized(this) 
    	{ 
    		byte[] content = null;
    		String filename = urlToFileName(url);
    		String localTime = HandleFiles.getFileTime(filename);
    		// When the times differ, null is returned as a cache miss, for example when the server
    		// now reports a newer time than was stored.
    		if (HandleFiles.equals(localTime, remoteTime)){
				content = HandleFiles.readToByteArray(filename, ""); 			
    		}
    		return content;
    	}
    }
    
    @Override
    public byte[] getFile(String url) 
    {
    	synchronized(this) 
    	{
		   // Unlike the timed overload, this reads the file without checking its time stamp.
		   return HandleFiles.readToByteArray(urlToFileName(url), "");
    	}
	}

    @Override
	public boolean getEncryptionDisabled() { return encryptionDisabled; }
	
    @Override
	public void setEncryptionDisabled(boolean newEncryptionDisabled) { encryptionDisabled = newEncryptionDisabled; }
	
    @Override
	public byte[] getEncryptionKey() { return encryptionKey; }

    @Override
	public void initialize(boolean disableEncryption, byte[] encryptionKey)
    {
        encryptionDisabled = disableEncryption;
        // Disabling encryption requires a null key. A null key reinstalls the default key; a given
        // key is installed, or rejected if a different non-default key is already set.
        if (disableEncryption)
            Assert.assertTrue(encryptionKey == null);
        if (encryptionKey == null)
            setDefaultEncryptionKey();
        else
        	setEncryptionKey(encryptionKey);
    }

    @Override
	public boolean hasNonDefaultEncryptionKey()
    {
        return encryptionKey == null || !equals(encryptionKey, _DEFAULT_KEY);
    }
    
    private void setDefaultEncryptionKey()
    {
        setEncryptionKey(_DEFAULT_KEY.clone());
    }
    
    private void setEncryptionKey(byte[] encryptionKey)
    {
        // A missing or default key can be replaced freely. Once a non-default key is set, passing
        // the same bytes again changes nothing, and different bytes throw CacheManagerException.
        if (this.encryptionKey != null && !equals(this.encryptionKey, _DEFAULT_KEY))
        {
            if (!equals(encryptionKey, this.encryptionKey))
                throw new CacheManagerException("Encryption key cannot be set more than once");
        } 
        else 
        {
        	this.encryptionKey = encryptionKey;
        	try {
        	// Only an invalid key is turned into CacheManagerException; a missing algorithm or
        	// padding is only logged.
        	_decryptor = Cipher.getInstance("DES/ECB/ZeroBytePadding");
        	_encryptor =  Cipher.getInstance("DES/ECB/ZeroBytePadding");

		// Build a key from the key bytes
        	SecretKey safeKeyFromBytes = new  SecretKeySpec(encryptionKey, "AES");
		_decryptor.init(Cipher.DECRYPT_MODE,safeKeyFromBytes);

			// Initiate the Encryptor
			_encryptor.init(Cipher.ENCRYPT_MODE, safeKeyFromBytes);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new CacheManagerException("Invalid encryption key");
		}
        }
    }
    
    @Override
	public final byte[] encrypt(byte[] decryptedContent) 
    {
    	if (decryptedContent == null) 
    		throw new CacheManagerException("Null content");
        
    	byte[] encryptedContent = null;
        
    	if (encryptionDisabled) encryptedContent = decryptedContent;
        else 
        {
            if (encryptionKey == null) 
            	throw new CacheManagerException("Encryption key must be set");

            
            // Content that fills whole blocks gets one extra block of zeros; with block size 8, 16
            // bytes become 24. Shorter final blocks are left to the cipher's padding.
            if (decryptedContent.length % _encryptor.getBlockSize() == 0)
            {
            	byte[] paddedArray = new byte[decryptedContent.length + _encryptor.getBlockSize()];

            	for (int i = 0; i < decryptedContent.length; i++)
            	     paddedArray[i] = decryptedContent[i];

            	for (int j = decryptedContent.length; j < paddedArray.length; j++)
            	     paddedArray[j] = 0; // pad with '\0'

            	decryptedContent = paddedArray;
            } 
			try {
				// Cipher failures are logged, and the method then returns null.
				encryptedContent = _encryptor.doFinal(decryptedContent);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
        }
        
        return encryptedContent;
    }
    
    @Override
	public byte[] decrypt(byte[] encryptedContent) 
    {
    	if (encryptedContent == null) 
    		throw new CacheManagerException("Null content");

    	byte[] decryptedContent = null;
        
        if (encryptionDisabled) 
        	decryptedContent = encryptedContent;
        else 
        {
            if (encryptionKey == null) 
                throw new CacheManagerException("Encryption key must be set");

			try {
				// A failure here leaves decryptedContent null, which is turned into an exception
				// just below.
				decryptedContent = _decryptor.doFinal(encryptedContent);
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
            if (decryptedContent == null)
                throw new CacheManagerException("Decryption failed");
            // need to trim the padding 0's from the end of the array
            int count = decryptedContent.length - 1;

            // Scans back past trailing zero bytes: for {65,66,0,0,0,0,0,0}, count stops at 1 and
            // two bytes are copied. All-zero output yields an empty array.
            while (count >= 0 && decryptedContent[count] == 0)
            	count--;
            // copy the array without the padding
            byte[] copiedArray = new byte[count+1];
            System.arraycopy( decryptedContent, 0, copiedArray, 0, count+1);
            decryptedContent = copiedArray;
        }
        
        return decryptedContent;
    }
    
    /**
     * volatile lets getInstance's unlocked read see a fully built instance.
     */
    private static volatile PersistentOnlyCacheManager _instance = null;
    
    /**
     * After this, the next getInstance builds a fresh manager with the default key and encryption
     * enabled.
     */
    public static void resetInstance()
    {
        if (_instance != null)
            _instance = null;
    }
    
    /**
     * Arrays of different lengths are unequal, and two empty arrays are equal. A null argument
     * throws NullPointerException.
     */
    public static boolean equals(byte[] array1, byte[] array2)
    {
        boolean ret = false;
        if (array1.length == array2.length)
            ret = true;
        if (ret == true) 
        {
            int count = array1.length;
            for (int i = 0; i< count; i++)
            {
                if (array1[i] != array2[i])
                    return false;
            }
        }
        return ret;
    }
    
	private static final byte[] _DEFAULT_IV = new byte[] {0, 0, 0, 0, 0, 0, 0, 0};

	public String urlToFileName(String url) 
	{
		int startIndex, endIndex;
		// extract the file name
		startIndex = url.lastIndexOf("/") + 1;
		// endIndex works out to url.length(), so the substring is simply everything after the last
		// '/'. With no '/', lastIndexOf gives -1, so the start is 0 and the whole string is kept.
		endIndex = startIndex + (url.length() - startIndex);
		String localFileName = url.substring(startIndex, startIndex + endIndex - startIndex);

		localFileName = HttpUtility.urlDecodeSpaces(localFileName);

		// The name is lower-cased, so names that differ only in case share one file. A path over
		// 260 characters becomes the decimal hashCode of the original name, which may be negative,
		// and distinct names can collide.
		String absoluteFileName = CacheUtils.getAppCacheFolderName() + "/" + localFileName.toLowerCase();

        // if the path is long, use the hash of the file name as the file name
        if (absoluteFileName.length() > 260)
            absoluteFileName = CacheUtils.getAppCacheFolderName() + "/" + Integer.toString(localFileName.hashCode());

		return absoluteFileName;
	}
	
	/**
	 * Example: "...&CACHE=/images/a.png|123" gives the server name "/images/a.png", and CacheUtils
	 * flattens it to "/_images_a.png", which becomes "<app cache folder>/_images_a.png". Without
	 * "&CACHE=", indexOf returns -1, so the path starts at index 6.
	 */
	public void FullCacheRequestURLToLocalFileName(String completeCachedFileRetrievalURL, RefObject<String> refCachedFileServerFileName, RefObject<String> refCachedFileLocalFileName)
    {
        String[] urlAndRemoteTimePair = HttpUtility.UrlDecode(completeCachedFileRetrievalURL, Xml.Encoding.UTF_8).split("\\|");            
        String cachedFileRetrievalURL = urlAndRemoteTimePair[0];
        String cacheStr = "&CACHE=";
        int pathStartIndex = cachedFileRetrievalURL.indexOf(cacheStr) + cacheStr.length();
        refCachedFileServerFileName.argvalue  = cachedFileRetrievalURL.substring(pathStartIndex);
        Assert.assertTrue(refCachedFileServerFileName.argvalue  != null);
        refCachedFileLocalFileName.argvalue = getInstance().urlToFileName(CacheUtils.urlToFileName(cachedFileRetrievalURL));
    }
}
