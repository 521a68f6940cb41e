package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.torrazo.unipaas.Manager;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

public class BlobType
  {
    public static char CONTENT_TYPE_UNKNOWN = '0';
    public static char CONTENT_TYPE_ANSI = '1';
    public static char CONTENT_TYPE_UNICODE = '2';
    public static char CONTENT_TYPE_BINARY = '3';

    /**
     * get content type Retrieves the content type portion from the prefix   
     * This method assumes a valid blob
     * @param blob
     * @return
     * @throws Exception 
     */
    public static char getContentType(String blob) throws Exception
    {
        try
        {
            char[] prefixDelimiters = {',',';'};

            String[] prefixTokes = StrUtil.tokenize(blob,new String (prefixDelimiters));// get prefix

            char contentType = prefixTokes[4].charAt ( 0 );                           // return the content type portion   

            return contentType;     
        }
        catch ( RuntimeException e )
        {
            throw new Exception( " in BlobType.getContentType blob is in invalid format" );
        }
    }

    /**
     * returns an empty blob prefix for the specified content type 
     * @param contentType
     * @return
     */
    public static String getEmptyBlobPrefix (char contentType)
    {
      return ("0,0,\0," + contentType + ",0");
    }

    /**
     * returns the blob prefix for the specified contentType 
     * @param contentType
     * @return
     */
    public static String getBlobPrefixForContentType (char contentType)
    {
      return ("0,0,\0,\0," + contentType + ";");
    }
    
    /**
     * returns the blob prefix
     * 
     * @param blob
     * @return
     */
    
    public static String getPrefix (String blob)
    {
      return (blob.substring ( 0,
                               blob.indexOf ( ';' ) + 1 ));
    }
    
  
    /**
     * map contentType to encoding 
     * @param contentType
     * @return
     */
    private static String getEncodingFromContentType(char ContentType)
    {   
        String encoding;
        
        if(ContentType == CONTENT_TYPE_UNICODE)
            encoding = "UTF_16LE";
        else if( ContentType == CONTENT_TYPE_ANSI)
            encoding = "UTF_8";
        else
            encoding = "ISO_8859_1";
            
        return encoding;
    }
    
    /**
     * Transforms ANSI chars to unicode
     * @param BytesInMb
     * @return
     */
    private static byte[] MbToUnicode(byte[] BytesInMb)
    {
        byte[] result = null;
        try
        {        	
        	String UnicodeString = new String(BytesInMb, 0, BytesInMb.length, Manager.getEnvironment().GetEncoding().toString());        	
            result = UnicodeString.getBytes("UTF-16LE");
        }
        catch( Exception e )
        {
        	
        }
        return result;
    }
    
    /**
     * Transforms Unicode chars to ANSI
     * @param BytesInUnicode
     * @return
     */
    private static byte[] UnicodeToMb(byte[] BytesInUnicode)
    {
        byte[] result = null;    
        
        try
        {
            String UnicodeString = new String(BytesInUnicode, 0, BytesInUnicode.length, "UTF-16LE");     
            result = UnicodeString.getBytes(Manager.getEnvironment().GetEncoding().toString());
        }
        catch( Exception e )
        {
        	
        }
        
        return result;
    }
    
       
    /**
     * Extract the string from the given blob.
     * The blob prefix is removed and the string is re-referenced.
     * 
     * @param blob 
     * 
     * 
     */
    public static String getString (String blob)
    {
        String result = null;
        char contentType;
        byte[] bytes;
        
        if (isValidBlob(blob))
        {
          try
          {          
              contentType = getContentType(blob);     
              if(contentType != CONTENT_TYPE_UNICODE)
                  contentType = CONTENT_TYPE_ANSI;
              
              bytes = getBytes(blob);
              String encoding = getEncodingFromContentType(contentType);              
              result = new String(bytes, 0, bytes.length, encoding);
              int index = result.indexOf((char)0);
              if (index != -1 )
              {
            	  result = result.substring(0, index);
              }
              
          }
          catch(Exception e)
          {
        	  result = null;
          }
        }
        else
        {
          assert false;
        }
        
        return result;
    }
    
    /**
     * Create a blob from the given string.
     * A new blob prefix is added.
     * @param blobStr 
     * 
     * @param contentType 
     */
    public static String createFromString (String blobStr, char contentType)
    {
        char realContentType;
        String blob = null;
        
        realContentType = contentType == CONTENT_TYPE_UNICODE ? contentType : CONTENT_TYPE_ANSI;
        
        try
        {
            String encoding = getEncodingFromContentType(realContentType);        	
            byte[] str = blobStr.getBytes(encoding);
            blob= createFromBytes( str, contentType );
        }
        catch(Exception e)
        {
        	
        } 

        return blob;
    }
    
    /**
     * Get the contents of the given blob as bytes.
     * The blob prefix is removed and the string is returned.
     * 
     * @param str 
     */
    public static byte[] getBytes (String str)
    {
        byte[] bytes = null;
        final String data = BlobType.removeBlobPrefix( str );

        try
        {
        	bytes = data.getBytes( Xml.Encoding.ISO_8859_1.toString() );       	
        } 
        catch ( Exception e )
        {
        	
        } // end try-catch

        return bytes;
    } // end getBytes
    
    /**
     * Create a blob from the given bytes.
     * A blob prefix is added.
     * 
     * @param bytes 
     * @param contentType 
     */
    public static String createFromBytes (byte[] bytes, char contentType)
    {
        String blobData = null;	
        String blobPrefix;
    	
        blobPrefix = getBlobPrefixForContentType(contentType);        	
        
        try
        {
            blobData = new String ( bytes, 0, bytes.length, Xml.Encoding.ISO_8859_1.toString());
        }
        catch( Exception e )
        {
        	
        }
        
        return blobPrefix + blobData; 
    } 
   
    /**
     * Set the data of dest to be the data of src.
     * The prefix is according to that of dest.
     * 
     * 
     */
    public static String copyBlob (String dest, String src)
    {
    	char srcContentType;
    	char destContentType;
    	
        if (src == null)
        {
          src = null;
        }
        else if (dest == null)
        {
          // no destination - src is returned as is
        }
        else
        {
          byte[] srcBytes = getBytes (src);
          byte[] destBytes;
          
          try
          {
            destContentType = getContentType (dest);
            srcContentType = getContentType (src);
            
            // Are we spanning (putting Memo to a mb or unicode field)?
            if (srcContentType == CONTENT_TYPE_ANSI && destContentType == CONTENT_TYPE_UNICODE)
            {
                destBytes = MbToUnicode (srcBytes);
            }
            else if (srcContentType == CONTENT_TYPE_UNICODE && destContentType == CONTENT_TYPE_ANSI)
            {
                destBytes = UnicodeToMb (srcBytes);
            }
            else
            {
            	destBytes = srcBytes;
            }
            // end if we are spanning
            
            src = createFromBytes (destBytes, destContentType);
          }
          catch (Exception e)
          {
              e.printStackTrace();
              src = "";
          }
      } // end if we don't have destination
        
      return (src);

    } // end copyBlob

    public static String removeBlobPrefix (String source)
    {
      String s;

      if (source != null)
      {
        int idx = source.indexOf (';');

        if (idx < 0)
          System.out.println ("Error: invalid blob prefix");
        s = source.substring (idx+1);
      }
      else
        s = null;

      return s;
    } // end removeBlobPrefix
     
    /**
     * The method indicates whether the blob is valid. 
     * 
     * 
     */
    public static boolean isValidBlob (String blob)
    {
      boolean blobIsValid = true;

      if (blob == null || (blob.indexOf (';') < 0))
        blobIsValid = false;
      
      if (blobIsValid)
      {
        try
        {
          char contentType = getContentType (blob);
          
          if (contentType != CONTENT_TYPE_ANSI &&
              contentType != CONTENT_TYPE_BINARY &&
              contentType != CONTENT_TYPE_UNICODE &&
              contentType != CONTENT_TYPE_UNKNOWN) 
            blobIsValid = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        } // end try-catch
      }

      return blobIsValid;
    }

    public static String setContentType(String blob, char contentType) throws Exception {
        String result = "";
        try {
            int prefixLastIndex = blob.indexOf(";");
            String prefix = blob.substring(0, prefixLastIndex);

            int dataLength = blob.length() - (prefix.length() + 1);
            String data = blob.substring(prefixLastIndex + 1, prefixLastIndex + 1 + dataLength);

            char[] prefixDelimiters = {',', ';'};
            final int NUM_OF_PREFIX = 5;
            String[] prefixTokens = StrUtil.tokenize(prefix, new String(prefixDelimiters));

            for (int i = 0; i < NUM_OF_PREFIX; i++) {
                if (i == 4) {
                    result += contentType + ",";
                } else {
                    result += prefixTokens[i] + ",";
                }
            }

            result = result.substring(0, result.length() - 1);
            result += ";" + data;
            return result;

        } catch (RuntimeException e) {
            throw new Exception(" in BlobType.setContentType : invalid format");
        }
    }

    /**
     * The method changes the blob prefix by adding the context mark character. 
     * The blob prefix is in the following format: number,length,width,context mark,type 
     * 
     * The method assumes the prefix is valid. 
     * 
     * @param prefix
     * @param contextMark
     * @return String - a new blob prefix with the contextMark added.  
     * @throws Exception
     */
    public static String modifyBlobPrefix(String prefix, StorageAttribute_Class.StorageAttribute contextMark) throws Exception {
        String result = "";
        try {
            char[] prefixDelimiters = {',', ';'};
            final int NUM_OF_PREFIX = 5;
            String[] prefixTokens = StrUtil.tokenize(prefix, new String(prefixDelimiters));

            for (int i = 0; i < NUM_OF_PREFIX; i++) {
                if (i == 3) {
                    result += (char) contextMark.getValue() + ",";
                } else {
                    result += prefixTokens[i] + ",";
                }
            }
            result = result.substring(0, result.length() - 1);
            result += ";";
            return result;
        } catch (RuntimeException e) {
            throw new Exception(" in XMLparser.blobPrefixLength invalid format");
        }
    }

    /**
     * Get the length of the blob prefix Assumes a valid blob
     * @throws Exception 
     */
    public static int blobPrefixLength (String blob) throws Exception
    {
        try
        {
            int prefixLength = blob.indexOf(';') + 1; // +1 to include that
                                                        // ';' char as a prefix
                                                        // char
            String prefix = blob.substring(0, prefixLength);

            if (prefixLength > 0) {
                String[] prefixTokes = StrUtil.tokenize(prefix, ",");
                if (prefixTokes.length == 5)
                    return prefixLength;
            }
        } catch (RuntimeException e) {

        }
        throw new Exception(" in XMLparser.blobPrefixLength invalid format");
    }
    
    /**
     * Builds a blob prefix for a dot net object collection key.
	 * 
	 * @return
	 */
    public static String createDotNetBlobPrefix(int dnObjectCollectionKey){
		return dnObjectCollectionKey + "\0" + "," + CONTENT_TYPE_UNKNOWN +  ";";
	}
	
	/**
	 * Gets the key from the string blob
	 * 
	 * @param blobStr
	 * @return
	 */
	public static int getKey (String blobStr)
    {
		char[] prefixDelimiters = {',',';'};
	     
	     String prefixTokes[] = StrUtil.tokenize(blobStr,new String (prefixDelimiters));
	
	     int key = 0;                                 
	     if (prefixTokes.length > 5)
	     {
	        try
	        {
				key=Integer.parseInt(prefixTokes[0]);
			} catch (RuntimeException e) 
			{
				key=0;
			}        	
	     }		
		return key;
	}
	
	/**
	 * Checks whether the blob is a dot net blob; a blob with a prefix is never treated as one.
	 * @return
	 */
    public static boolean isValidDotNetBlob (String blob)
    {
      boolean blobIsValid = true;

      if (blob.indexOf (';') < 0)
        blobIsValid = false;
      
      if (blobIsValid)
      {
        blobIsValid = false;
      }

      return blobIsValid;
    }
    
    /**
     * this method return the size of a given blob (without its prefix)
     * @param blob
     * @return
     */
    public static int getBlobSize (String blob)
    {
      char[] prefixDelimiters = {',', ';' };
      final int NUM_OF_PREFIX = 5;
      int size = 0;

      try
      {
        String[] prefixTokes = StrUtil.tokenize (blob, new String (prefixDelimiters));

        if (prefixTokes.length > NUM_OF_PREFIX)
        {
          size = blob.length ();
          for (int i=0; i<NUM_OF_PREFIX; i++)
            size -= prefixTokes[i].length () + 1; 
        }
      }
      catch (RuntimeException e)
      {

      }
          
      return size;
    } // end getBlobSize
    
   /**
    * this method returns a new string which is built from the prefix of the given dotNet blob
    * followed by the blob data. 
    * @param blob
    * @param data
    * @param type
    * @return
    */
   public static String addDataToDotNetBlob (String blob, String data, StorageAttribute_Class.StorageAttribute type)
    {
    	if (isValidDotNetBlob (blob))
    	{
    		String newBlobPrefix;
    		String blobPrefix = getPrefix (blob);
    		String blobData="";
    		
    		if ( type == StorageAttribute_Class.StorageAttribute.UNICODE)
    		{
    		}

    		newBlobPrefix = blobPrefix + blobData;
    		blob = newBlobPrefix;
    	}
    	
    	return blob;
    } // end addDataToDotNetBlob
    
   /**
    *  returns the content type character for the given numeric content type:
    *  0 - Unknown, 1 - Ansi, 2 - Unicode, 3 - Binary
    * @param contentType
    * @return
    */
        
    public static char parseContentType (int contentType)
    {
      char newContentType = ' ';
      
      switch (contentType)
      {
        case 0: // unknown
        	newContentType = CONTENT_TYPE_UNKNOWN;
        	break;
        	
        case 1: // Ansi
        	newContentType = CONTENT_TYPE_ANSI;
        	break;
        	
        case 2:
        	newContentType = CONTENT_TYPE_UNICODE;
        	break;
        	
        case 3:
        	newContentType = CONTENT_TYPE_BINARY;
        	break;
      } // end switch
      
      return newContentType;
    } // end parseContentType
    
  }
