/*
 * Holds a data record's identity, its modification state, its compute flags and its links from
 * control indexes to DcValues, and provides static helpers that encode and decode field values in
 * a length-prefixed wire format. Values are written either as hex or Base64 text (string
 * overloads) or as raw byte buffers. Each variable-length value starts with a four-hex-digit
 * length. Long blobs, and ALPHA or UNICODE text that contains NUL characters, are split into
 * segments whose length word has the 0x8000 bit set; getSpannedField follows that chain
 * recursively. fillDCRef needs _dcRefs and _dataview to be assigned before it is called.
 */
package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.util.Base64;
import com.torrazo.unipaas.Manager;
import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;

/**
 * data record
 */
public abstract class Record implements IRecord, Comparable {

	/**
	 * Integer.MIN_VALUE is what getId returns until a subclass assigns a real id.
	 */
	protected int _id = Integer.MIN_VALUE;
	protected DataModificationTypes _mode = DataModificationTypes.NONE;
	protected boolean _newRec;
	protected boolean _inCompute;
	protected boolean _inRecompute;
	/**
	 * getDcId casts every element to DcValuesReference, so only that type may be added here;
	 * fillDCRef fills it.
	 */
	protected ObjectReferencesCollection _dcRefs;
	/**
	 * Used by fillDCRef to resolve dcIds from parsed couples into DcValues objects.
	 */
	protected com.torrazo.richclient.data.DataView _dataview;

	public final boolean getInCompute() {
		return _inCompute;
	}

	public final boolean getInRecompute() {
		return _inRecompute;
	}

	/**
	 * get modification state
	 * 
	 * @return
	 */
	@Override
	public final DataModificationTypes getMode() {
		return _mode;
	}

	/**
	 * get record id
	 * 
	 * @return
	 */
	@Override
	public final int getId() {
		return _id;
	}

	/**
	 * is the record new
	 * 
	 * @return
	 */
	@Override
	public final boolean isNewRec() {
		return _newRec;
	}

	/**
	 * get specified dcId
	 * 
	 * @param ditIdx
	 * @return
	 */
	@Override
	public final int getDcId(int ditIdx) {
		// -2 is returned when _dcRefs is null or no reference has the given control index. If
		// several references share an index, the first one found by iteration wins.
		int val = -2;
		if (_dcRefs != null) {
			Iterator<ObjectReferenceBase> i = _dcRefs.iterator();
			while (i.hasNext()) {
				DcValuesReference dcRef = (DcValuesReference) i.next();
				if (ditIdx == dcRef.ditIdx) {
					return dcRef.getDcValues().getId();
				}
			}
		}
		return val;
	}

	/**
	 * class DcValuesReference - represents reference to DcValues
	 * 
	 */
	public static class DcValuesReference extends ObjectReferenceBase {

		/**
		 * Control index used as the lookup key in getDcId.
		 */
		public final int ditIdx; // control Id

		public DcValuesReference(int controlId, DcValues referencedDcValues) {
			super(referencedDcValues);
			ditIdx = controlId;
		}

		/**
		 * get DCValues
		 * 
		 * @return
		 */
		public DcValues getDcValues() {
			return (DcValues) getReferent();
		}

		/**
		 * Clones the object
		 * 
		 * @return - cloned object
		 */
		@Override
		public ObjectReferenceBase clone() {
			// Builds a new reference with the same control index and the referent returned by
			// getReferent.
			return new DcValuesReference(ditIdx, (DcValues) getReferent());
		}

		/**
		 * Parse string reference
		 * 
		 * @param couple
		 * @param dcValuesOwner
		 * @return recognized DcValuesReference
		 */
		public static DcValuesReference Parse(String couple, com.torrazo.richclient.data.DataView dcValuesOwner) {
			// Expects "ditIdx,dcId". For example, "3,17" yields control index 3 and DcValues 17
			// from dcValuesOwner. Input without a comma makes substring(0, -1) throw
			// StringIndexOutOfBoundsException.
			int commaPos = couple.indexOf(",");
			int ditIdx = Integer.parseInt(couple.substring(0, commaPos));
			int dcId = Integer.parseInt(couple.substring(commaPos + 1));

			return new DcValuesReference(ditIdx, dcValuesOwner.getDcValues(dcId));
		}
	}

	/**
	 * get field data in XML format
	 * 
	 * @param fldIdx
	 * @param getOldVal
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getFieldDataXML(int fldIdx, boolean getOldVal) throws Exception {
		// Returns null at this level. The method is not final, so subclasses can supply the XML.
		return null;
	}

	/**
	 * convert string of bytes to a string Each two subsequent characters in the parameter are taken and composed to one
	 * byte. The result string contains half number of characters.
	 * 
	 * @param stream
	 * @return
	 */
	private static String byteStreamToString(StringBuilder stream) {
		int currChar;
		StringBuilder result = new StringBuilder(stream.length() / 2);
		// Expects an even length; an odd trailing character makes charAt(indx + 1) throw. Example:
		// "4142" gives characters 0x41 and 0x42, i.e. "AB".
		for (int indx = 0; indx < stream.length(); indx += 2) {
			currChar = (char) DotNetToJavaStringHelper.ConvertStringToNumberByBase(
					"" + stream.charAt(indx) + stream.charAt(indx + 1), 16);
			result.append((char) currChar);
		}
		return result.toString();
	}

	public static String byteStreamToString(String stream) {
		return byteStreamToString(new StringBuilder(stream));
	}
	
	 public static  byte[] serializeItemVal(String itemVal,  StorageAttribute itemAttr) {   
		   assert (itemVal != null);     
		   
		   String encoding;
		   String valueSize = new String();
		   String tmpStr = "";
		   byte[] tmpBuf = null;   
		   // The DBCS default encoding applies only to the ALPHA payload. Length prefixes and
		   // BOOLEAN text always use the environment encoding.
		   if (UtilStrByteMode.isLocaleDefLangDBCS())
			{
				encoding = UtilStrByteMode.getDefaultEncoding();
			}
			else
			{
				encoding = Manager.getEnvironment().GetEncoding();
			}
		   // Every case catches its own exceptions, so a failure returns whatever tmpBuf held at
		   // that point, often null. Types not listed return null.
		   switch(itemAttr)
		   {
		   case NUMERIC:    
		   case DATE:
		   case TIME:
			   try 
			   {                      
				   // Numeric, date and time values are passed as the text NUM_TYPE accepts, and
				   // its internal _data bytes are returned with no length prefix.
				   NUM_TYPE numType = new NUM_TYPE(itemVal);                                
				   tmpBuf = numType._data;
			   } 
			   catch (Exception e) { }                                             
			   break;
		   case BOOLEAN:
			   try 
			   {                      
				   tmpBuf = (itemVal).getBytes(new String(Manager.getEnvironment().GetEncoding()));
			   } 
			   catch (Exception e) { } 
			   break;
		   case BLOB:
			   try 
			   {
				   // ISO-8859-1 maps each char to one byte, so this byte count also equals the
				   // char count used by the substring calls below.
				   int fldValLen = itemVal.getBytes(Xml.Encoding.ISO_8859_1.toString()).length;
				   int noOfPackets = fldValLen / 0xffff;
				   int pos = 0;
				   // Layout: a 4-byte packet-count header, then each packet as a 4-byte length
				   // followed by its bytes. Example: 10 chars gives noOfPackets 0 and a buffer of
				   // 10 + 4 + 4 = 18.
				   tmpBuf = new byte[fldValLen + (noOfPackets + 1) * 4 + 4];
				   int dataOffset = 0;
				   String tempItemVal;
				   // Every full 0xffff-char packet is preceded by the literal length "FFFF".
				   tmpStr = "FFFF";
				   byte[] data = tmpStr.getBytes(new String(Manager.getEnvironment().GetEncoding()));
				   dataOffset = 4;
				   for (int i = 0; i < noOfPackets; i++)
				   {
					   tempItemVal = itemVal.substring(pos, pos + 0xffff);
					   pos = pos + 0xffff;
					   byte[] itemValBytes =  tempItemVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
					   System.arraycopy(data, 0, tmpBuf, dataOffset, data.length);
					   dataOffset += data.length;
					   System.arraycopy(itemValBytes, 0, tmpBuf, dataOffset, itemValBytes.length);
					   dataOffset += itemValBytes.length;
				   }
			   
				   if ((fldValLen % 0xffff) > 0)
				   {
					   tempItemVal = itemVal.substring(pos, pos + fldValLen - pos);
					   byte[] itemValBytes =  tempItemVal.getBytes(Xml.Encoding.ISO_8859_1.toString());					   
					   tmpStr = Integer.toHexString(itemValBytes.length);
					   // Left-pads to four lowercase hex digits. For example, 26 gives "1a", and
					   // ("0000" + "1a").substring(2) gives "001a".
					   tmpStr = ("0000" + tmpStr).substring(tmpStr.length());
					   byte[] tmpByte = tmpStr.getBytes(new String(Manager.getEnvironment().GetEncoding()));
					   System.arraycopy(tmpByte, 0, tmpBuf, dataOffset, tmpByte.length);
					   dataOffset += tmpByte.length;
					   System.arraycopy(itemValBytes, 0, tmpBuf, dataOffset, itemValBytes.length);
					   dataOffset += itemValBytes.length;
					   // The trailing partial packet is counted here, so a 10-char value ends with
					   // header "0001".
					   noOfPackets++;
				   }
				   tmpStr = Integer.toHexString(noOfPackets);
				   tmpStr = ("0000" + tmpStr).substring(tmpStr.length());
				   byte[] data1 = tmpStr.getBytes(new String(Manager.getEnvironment().GetEncoding()));
				   // The header is written last into offset 0 because the packet count is only
				   // final after the trailing packet.
				   System.arraycopy(data1, 0, tmpBuf, 0, data1.length);
			   } 
			   catch (Exception e) { } 
			   break; 
		   case UNICODE:  
			   try 
			   {                      
				   // The prefix holds the UTF-16 unit count, which is bytes / 2. Example: "AB"
				   // gives 4 bytes and the prefix "0002". deSerializeItemVal multiplies it back by
				   // 2.
				   byte[] data = StrUtil.rtrim(itemVal).getBytes("UTF-16LE");
				   valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(data.length / 2, 16).toUpperCase();
				   // pad with leading zeros
				   for (int j = 0; j < (4 - valueSize.length()); j++) {
					   tmpStr += "0";
				   }
				   tmpStr += valueSize;
				   byte[] valueSizeByteArr = tmpStr.getBytes(new String(Manager.getEnvironment().GetEncoding()));
				   tmpBuf = new byte[valueSizeByteArr.length + data.length];
				   System.arraycopy(valueSizeByteArr, 0, tmpBuf, 0, valueSizeByteArr.length);
				   System.arraycopy(data, 0, tmpBuf, valueSizeByteArr.length, data.length);	
			   } 
			   catch (Exception e) { }                                             
			   break;
		   case ALPHA: 
			   try
			   {
				   itemVal = StrUtil.rtrim(itemVal);
			       // The prefix counts the bytes of the data encoded with the selected
			       // charset.
			       valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(itemVal.getBytes(encoding).length, 16).toUpperCase();
			       for (int j = 0; j <  (4 - valueSize.length()); j++) {
			    	   tmpStr +="0";
			       }
			       tmpStr += valueSize ;
		           byte[] valueSizeByteArr = tmpStr.getBytes(new String(Manager.getEnvironment().GetEncoding()));
		           byte[] data = itemVal.getBytes(encoding);
				   tmpBuf = new byte[valueSizeByteArr.length + data.length];
				   System.arraycopy(valueSizeByteArr, 0, tmpBuf, 0, valueSizeByteArr.length);
				   System.arraycopy(data, 0, tmpBuf, valueSizeByteArr.length, data.length);	               
			   }
			   catch (Exception e) { }
			   break;
		   default:
			   break;       
		   }           
		   return tmpBuf;                 
	 }
	 
	/**
	 * serialize string item data
	 * 
	 * @param itemVal
	 * @param itemAttr
	 * @param cellAttr
	 * @return
	 */
	public static String serializeItemVal(String itemVal, StorageAttribute itemAttr, StorageAttribute cellAttr, boolean toBase64) {
		assert (itemVal != null);

		// Numeric values arrive as hex text, two characters per byte, so the significant size is
		// doubled before truncating.
		int significantNumSize = Manager.getEnvironment().GetSignificantNumSize() * 2;
		StringBuilder tmpBuf = new StringBuilder();
		String valueSize;
		
		switch (itemAttr) {
		case NUMERIC:
		case DATE:
		case TIME:
			if (!toBase64)
				itemVal = itemVal.substring(0, significantNumSize);
			else {
				// Turns the hex pairs back into characters before Base64-encoding them.
				itemVal = byteStreamToString(itemVal.substring(0, significantNumSize));
				itemVal = Base64.encode(itemVal, Manager.getEnvironment().GetEncoding());
			}
			break;

		// When data contains null chars, the remaining part is sent in a different packet.
		case ALPHA:
		case UNICODE:
			// Splits the text at NUL runs. Each NUL-free piece is written as a 4-digit length plus
			// 0x8000, then the text, then a 4-digit NUL count and "00" for each NUL. The last
			// piece gets a plain length and is appended at the end.
			itemVal = StrUtil.rtrim(itemVal);
			int pos = 0;
			int endIndex = 0;
			int t = 0;
			int fldValLen = itemVal.length();
			do {
				// Searches for character code 0 (NUL) from pos onward.
				endIndex = itemVal.indexOf(0, pos);
				if (endIndex == -1) {
					// No further NUL, so the rest of the value becomes the final segment. Its text
					// is appended after the loop via itemVal.
					valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase((fldValLen - pos), 16).toUpperCase();
					for (int j = 0; j < (4 - valueSize.length()); j++) {
						tmpBuf.append('0');
					}
					tmpBuf.append(valueSize);
					if (pos > 0)
						itemVal = itemVal.substring(pos, fldValLen);
					pos = fldValLen;
				} else {
					// Example: "A\0B" produces "8001" "A" "0001" "00", then on the next pass
					// "0001" and finally "B", giving "8001A0001000001B".
					valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(
							(endIndex - pos + 32768), 16).toUpperCase();
					tmpBuf.append(valueSize);
					tmpBuf.append(itemVal.substring(pos, endIndex));
		
					t = 1;
					// Counts consecutive NULs starting at endIndex. This count is written as
					// exactly four hex digits by taking the last four characters of the
					// "0000"-prefixed value.
					while (t < (fldValLen - endIndex)) {
						if (itemVal.charAt(endIndex + t) != 0)
							break;
						t++;
					}
					valueSize = "0000"
							+ DotNetToJavaStringHelper.ConvertNumberToStringInBase(t, 16)
									.toUpperCase();
					tmpBuf.append(valueSize.substring(valueSize.length() - 4));
					pos = endIndex;
					while (t > 0) {
						String tmpStr = "0"
								+ DotNetToJavaStringHelper.ConvertNumberToStringInBase(itemVal.charAt(endIndex), 16);
						tmpBuf.append(tmpStr.substring(tmpStr.length() - 2));
						t--;
						pos++;
					}
		
					// When the value ends in NULs, a closing "0000" is written and nothing is
					// appended after the loop.
					if (pos >= fldValLen) {
						tmpBuf.append("0000");
						itemVal = "";
						break;
					}
				}
			} while (pos < fldValLen);
			break;
		
		case BLOB:
		case DOTNET:
		case BLOB_VECTOR:
			pos = 0;
			fldValLen = itemVal.length();
		
			// The DBCS branch is taken only when all three hold: a DBCS locale, a BLOB_VECTOR item
			// and an ALPHA or MEMO cell. Every other combination uses 0x7fff-char chunks.
			if (!UtilStrByteMode.isLocaleDefLangDBCS()
					|| (itemAttr != StorageAttribute.BLOB_VECTOR) 
					|| (cellAttr != StorageAttribute.ALPHA && cellAttr != StorageAttribute.MEMO)) {
				do {
					// Final chunk: the length is the remaining char count, and its encoded text is
					// appended after the loop. Example: 10 chars gives the prefix "000A".
					if (fldValLen <= (pos + 0x7fff)) {
						valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase((fldValLen - pos), 16).toUpperCase();
						for (int j = 0; j < (4 - valueSize.length()); j++) {
							tmpBuf.append('0');
						}
						tmpBuf.append(valueSize);
						if (pos > 0)
							itemVal = itemVal.substring(pos, fldValLen);
						if (!toBase64)
							itemVal = StrUtil.stringToHexaDump(itemVal, 4);
						else
							itemVal = Base64.encode(itemVal, Manager.getEnvironment().GetEncoding());
						pos = fldValLen;
					} else {
						// Full 0x7fff-char chunk: written as "FFFF", the encoded chunk, then
						// "0000", then the loop continues at pos + 0x7fff.
						valueSize = "FFFF";
						tmpBuf.append(valueSize);
						if (!toBase64)
							tmpBuf.append(StrUtil.stringToHexaDump(itemVal.substring(pos, pos + 0x7fff), 4));
						else
							tmpBuf.append(Base64.encode(itemVal.substring(pos, pos + 0x7fff), Manager.getEnvironment().GetEncoding()));
						tmpBuf.append("0000");
						pos += (0x7fff);
					}
				} while (pos < fldValLen);
			} else { // blob vector DBCS
				// In this branch lengths are DBCS byte lengths from lenB, and the chunk size is
				// 0x3fff characters.
				itemVal = VectorType.adjustAlphaStringsInFlatData(itemVal);
				fldValLen = itemVal.length();
				do {
					// The comparison uses itemVal.length(), and itemVal is only shortened to the
					// tail inside this branch.
					if (itemVal.length() <= (pos + 0x3fff)) { // end of data in current 'segment', set code
						if (pos > 0)
							itemVal = itemVal.substring(pos);
						valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase(UtilStrByteMode.lenB(itemVal), 16).toUpperCase();
						for (int j = 0; j < (4 - valueSize.length()); j++) {
							tmpBuf.append('0');
						}
						tmpBuf.append(valueSize);
						try {
							if (!toBase64)
								itemVal = StrUtil.stringToHexaDump(itemVal, 4);
							else {
								itemVal = Base64.encode(itemVal, true, Manager.getEnvironment().GetEncoding());
							}
							pos = fldValLen;
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else { // segment is 0x3fff long, set code
						String strSub = itemVal.substring(pos, pos + 0x3fff);
						// A continued segment stores its byte length plus 0x8000, the same marker
						// that deSerializeItemVal and getSpannedField test for.
						valueSize = DotNetToJavaStringHelper.ConvertNumberToStringInBase((UtilStrByteMode.lenB(strSub) + 0x8000), 16).toUpperCase();
						tmpBuf.append(valueSize);
						try {
							if (!toBase64)
								tmpBuf.append(StrUtil.stringToHexaDump(strSub, 4));
							else 
								tmpBuf.append(Base64.encode(strSub, true, Manager.getEnvironment().GetEncoding()));
							tmpBuf.append("0000");
							pos += 0x3fff;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} while (pos < fldValLen);
			}
			break;
		default:
		}
		
		// Holds the last segment's encoded text, or "" after trailing NULs. For types not handled
		// above, the value is appended unchanged with no length prefix.
		tmpBuf.append(itemVal);
		return tmpBuf.toString();
	}
	
	/**
	 * Reads one value at offset.argvalue. Each case reads a 4-byte hex length in the environment
	 * encoding, advances the offset past it, decodes count payload bytes, and finally advances the
	 * offset by count. Any exception is caught and returns null with the offset left where it
	 * stopped.
	 */
	public static Object deSerializeItemVal(byte[] itemVal, StorageAttribute itemAttr, int itemLen, Enums.FldStorage fieldStorage, RefObject<Integer> offset) {     
		   
		  Object res = null;    
		  int count = 0;        
		  String encoding;
		  if (UtilStrByteMode.isLocaleDefLangDBCS())
			{
				encoding = UtilStrByteMode.getDefaultEncoding();
			}
			else
			{
				encoding = Manager.getEnvironment().GetEncoding();
			}
		  
		  try 
		   {         
		    switch(itemAttr)
		    {                
		    case NUMERIC: 
		    	count = 4;
		    	int endOffset = offset.argvalue + count;
		    	String tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		    	count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16);  
		        offset.argvalue = endOffset;
		        switch(fieldStorage)   
		        {  
		        case NUMERIC_FLOAT:      
		        	byte[] array = new byte[count];
		        	System.arraycopy(itemVal, offset.argvalue, array, 0, array.length);
		        	// The payload is read as a little-endian double, so it must be at least 8
		        	// bytes; a shorter one throws inside the try and yields null.
		        	res = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getDouble();      			           		
		        	break;              
		        case NUMERIC_SIGNED:
		        	array = new byte[count];
		        	System.arraycopy(itemVal, offset.argvalue, array, 0, array.length);
		        	res = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();      			           		
		        	break;              
		        case NUMERIC_PACKED_DEC:
		        case NUMERIC_STRING:
		        	res = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		        	break;
		        default: break;                 
		        } 
		        break;                
		    case DATE:
		    case TIME:		    	
		    	count = 4;
		    	endOffset = offset.argvalue + count;
		    	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		    	count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16);  
		        offset.argvalue = endOffset;
		        switch(fieldStorage)
		        {        
		        case TIME_INTEGER:
		        case DATE_INTEGER:
		        	byte[] array = new byte[count];
		        	System.arraycopy(itemVal, offset.argvalue, array, 0, array.length);
		        	res = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();      			           		
		            break;                  
		        case TIME_STRING:  
		        case DATE_STRING:
		        	res = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		        	break;  				     
		        default: break;                    
		        }     
		        break;           
		    case BOOLEAN:    
		    	count = 4;
		    	endOffset = offset.argvalue + count;
		    	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		    	count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16);
		    	offset.argvalue = endOffset;
		    	byte[] array = new byte[count];
	        	System.arraycopy(itemVal, offset.argvalue, array, 0, array.length);
		    	// BOOLEAN payloads are read as a little-endian short rather than as text.
		    	res = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getShort();
		    	break;                  
		    case ALPHA: 
		    	count = 4;
		    	endOffset = offset.argvalue + count;	    	
		    	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		    	count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16);  
		    	offset.argvalue = endOffset;
		    	// ALPHA text is decoded with the DBCS-aware encoding chosen above, matching the
		    	// byte-count prefix written by serializeItemVal.
		    	tmpStr = new String(itemVal, offset.argvalue, count, encoding);		    	
		        res = tmpStr;		                         
		        break;                  
		    case UNICODE: 
		    	count = 4;
		    	endOffset = offset.argvalue + count;
		    	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		    	// The prefix counts UTF-16 units, so it is doubled to get the byte count for
		    	// UTF-16LE.
		    	count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16) * 2;   
		        offset.argvalue = endOffset;
		        res = new String(itemVal, offset.argvalue, count, "UTF-16LE"); 		    	
		        break;                  
		    case BLOB:    
		    	count = 2;
		    	endOffset = offset.argvalue + count;
		    	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		        array = new byte[count];
	        	System.arraycopy(itemVal, offset.argvalue, array, 0, array.length);
		        // A BLOB starts with a 2-byte little-endian packet count, which getSpannedField
		        // uses to stop following packets.
		        short noOfPackets = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getShort();   
		        offset.argvalue = endOffset;		              		        
		        count = 4;
		        endOffset = offset.argvalue + count;
		        tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		        count = DotNetToJavaStringHelper.ConvertStringToNumberByBase(tmpStr, 16);  
		        offset.argvalue = endOffset;
		        // The 0x8000 bit marks a segment followed by more packets. count then becomes the
		        // total length consumed, which advances the offset at the end.
		        if ((0x8000 & count) > 0)
		        {
		        	StringBuilder suffixBuf = new StringBuilder();
		            count = Record.getSpannedField(itemVal, count, offset.argvalue, itemAttr, suffixBuf, false, noOfPackets);
		            tmpStr = suffixBuf.toString();
		        }
		        else
		        	tmpStr = new String(itemVal, offset.argvalue, count, new String(Manager.getEnvironment().GetEncoding()));
		        		           
		        switch(fieldStorage)
				{
				case BLOB:
					// For BLOB storage, BlobType.removeBlobPrefix is applied and the remainder is
					// returned as bytes in the environment encoding.
					res = BlobType.removeBlobPrefix(tmpStr).getBytes(new String(Manager.getEnvironment().GetEncoding()));
					break;
		        case ANSI_BLOB:
		        case UNICODE_BLOB:
		        	res = BlobType.getString(tmpStr);
		        	break;
		        default: break;
		        } 
		        break;
		    default: break;
		    }     
		    
		    offset.argvalue = offset.argvalue + count;                                          
		   }
		   catch (Exception e) { }             
		     
		   return res;                                         
		}
	
	/**
	 * de-serialize item data of string type
	 * 
	 * 
	 * @param itemVal
	 * @param itemAttr
	 * @param useHex
	 * @param cellAttr
	 * @param parsedLen
	 * @return
	 * @throws Exception
	 */
	public static String deSerializeItemVal(String itemVal, StorageAttribute itemAttr,
			int itemLen, boolean useHex, StorageAttribute cellAttr, RefObject<Integer> parsedLen) throws Exception {
		// Text counterpart: it parses one value starting at index 0 of itemVal. parsedLen receives
		// the number of characters consumed, so a caller can move to the next field.
		String val;
		int idx = 0;
		int len;

		if (itemAttr == StorageAttribute.ALPHA || itemAttr == StorageAttribute.UNICODE
				|| itemAttr == StorageAttribute.BLOB || itemAttr == StorageAttribute.BLOB_VECTOR
				|| itemAttr == StorageAttribute.DOTNET) {
			// retrieve value size
			String ss = itemVal.substring(idx, idx + 4);
			len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(ss, 16);
			idx += 4;
		} else  if (itemAttr == StorageAttribute.BOOLEAN) 
		{
			// Booleans are a single character with no length prefix.
			len = 1; 			   
		}
		
		else {
			// Fixed-size numeric, date and time values. Example: a significant size of 5 gives 10
			// characters in hex or (5 + 2) / 3 * 4 = 8 in Base64.
			int significantNumSize = Manager.getEnvironment().GetSignificantNumSize();
			if (useHex)
				len = significantNumSize * 2; // 2 - for byte size
			else
				// for
				// UUEncoding
				len = (significantNumSize + 2) / 3 * 4;
		}

		// finished with extracting the length of the field, now extract the field content
		if ((0x8000 & len) > 0) {
			StringBuilder suffixBuf = new StringBuilder(); // appended parts from next record if exists
			// Example: 0x8003 becomes 3. For a blob read as hex it then becomes 6 characters.
			len = len & 0x7fff; // in BLOBs & Dotnet- length is kept in bytes, not in characters

			if (itemAttr == StorageAttribute.BLOB || itemAttr == StorageAttribute.BLOB_VECTOR
				|| itemAttr == StorageAttribute.DOTNET) {
				// len length is in bytes, convert to d string length
				if (useHex)
					len *= 2;
				else
					len = (len + 2)/3*4;
			}
			
			// parsedLen briefly holds the spanned length; it is overwritten with the full consumed
			// count before returning.
			parsedLen.argvalue = Record.getSpannedField(itemVal, len, idx, itemAttr, suffixBuf,
					useHex);
			val = suffixBuf.toString();
			idx += parsedLen.argvalue;
		} else {
			if (itemAttr == StorageAttribute.BLOB || itemAttr == StorageAttribute.BLOB_VECTOR
					|| itemAttr == StorageAttribute.DOTNET) {
				// len length is in bytes, convert to d string length
				if (useHex)
					len *= 2;
				else
					len = (len + 2)/3*4;
			}
			int endIdx = idx + len;
			
			// Throws before reading past the end, so a truncated string never yields a partial
			// value.
			if (endIdx > itemVal.length())
				throw new Exception("in Record.fillFieldsData() data string too short:\n" + itemVal);

			if (UtilStrByteMode.isLocaleDefLangDBCS()
					&& (itemAttr == StorageAttribute.BLOB_VECTOR)) {
				// serialized blob vector in DBCS. must add a substitute char for DBCS when needed
				boolean adjust = (cellAttr == StorageAttribute.ALPHA) ;
					// The adjust flag is passed as forceEnvCharset and is true only for ALPHA
					// cells.
					val = Record.getString(itemVal.substring(idx, endIdx), itemAttr, useHex, adjust);
			} else {
					val = Record.getString(itemVal.substring(idx, endIdx), itemAttr, useHex);
				}
			idx = endIdx;
		}

		if (itemAttr == StorageAttribute.ALPHA || itemAttr == StorageAttribute.UNICODE)
		{
			// Text types are brought to the declared item length with StrUtil.padStr. In a DBCS
			// locale, ALPHA values are then cut with leftB to len.
			len = itemLen; // length in characters
			val = StrUtil.padStr(val, len);
		    if (itemAttr == StorageAttribute.ALPHA && UtilStrByteMode.isLocaleDefLangDBCS())			  
		    	val = UtilStrByteMode.leftB(val, len);
		}

		parsedLen.argvalue = idx;
		return val;
	}

	/**
	 * Convert string to reable format according to the attribute type
	 * 
	 * @param str
	 * @param type
	 * @param hexDump
	 * @return
	 * @throws Exception
	 */
	public static String getString(String str, StorageAttribute type, boolean hexDump) throws Exception {
		// Defaults forceEnvCharset to false.
		return getString(str, type, hexDump, false);
	}
	/**
	 * In hex mode, blob types turn hex pairs into chars and other types keep the hex text. In
	 * Base64 mode, blob types decode to text, numbers, dates and times to a hex string, and other text stays as it is.
	 */
	protected static String getString(String str, StorageAttribute type, boolean hexDump, boolean forceEnvCharset) throws Exception {
		String res = "";
		if (hexDump) {
			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR
					|| type == StorageAttribute.DOTNET)
				res = byteStreamToString(str);
			else
				res = str;
			} else {
				if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR
						|| type == StorageAttribute.DOTNET) {
					res = Base64.decode(str);
		}
				else 
					res = StorageAttributeCheck.isTypeNumeric(type) ? Base64.decodeToHex(str) : str;
			}
		return res;
	}

	/**
	 * Retrieves the spanned blob from the input string starting at the idx (index) position.
	 * 
	 * @param fldsVal
	 * @param firstSegLen
	 * @param idx
	 * @param result
	 * @param type
	 * @return The length of the blob.
	 * @throws Exception
	 */
	public static int getSpannedField(String fldsVal, int firstSegLen, int idx, StorageAttribute type,
			StringBuilder result, boolean useHex) throws Exception {
		// Reads a chain that starts at idx: firstSegLen characters decoded by getString, then a
		// 4-hex count of hex pairs that become raw characters (e.g. NUL runs). Next comes another
		// length word; with the 0x8000 bit it recurses, otherwise it reads the final segment.
		// Returns the characters consumed from the starting idx.
		int len;
		int endIdx = idx + firstSegLen;
		int begin = idx;

		if (endIdx > fldsVal.length())
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		// result is cleared first, so its earlier contents are discarded.
		result.delete(0, result.length());
		result.append(Record.getString(fldsVal.substring(idx, endIdx), type, useHex));
		idx += firstSegLen;
		endIdx = idx + 4;
		// Example from "8001A0001000001B" with idx 4 and firstSegLen 1: "A" is read, "0001" gives
		// one pair, "00" adds a NUL, and "0001" leads to the final "B". The method returns 12.
		len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, endIdx), 16);
		idx = endIdx;
		if (useHex)
			endIdx = idx + len * 2;
		else
			endIdx = idx + (len + 2)/3*4;
		
		if (endIdx > fldsVal.length())
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		while (idx < endIdx) {
			int i = DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, idx + 2),
					16);
			result.append((char) i);
			idx += 2;
		}

		endIdx = idx + 4;
		len = DotNetToJavaStringHelper.ConvertStringToNumberByBase(fldsVal.substring(idx, endIdx), 16);
		idx = endIdx;

		if ((0x8000 & len) > 0) { // there is another chunk for the blob
			StringBuilder suffixBuf = new StringBuilder(); // blob parts from next record if exists
			len = len & 0x7fff;

			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR) {
				// len length is in bytes, convert to d string length
				if (useHex)
					len *= 2;
				else
					len = (len + 2)/3*4;
			}

			// The nested call returns the length of its own chain, which is added to idx to find
			// where the whole span ends.
			len = Record.getSpannedField(fldsVal, len, idx, type, suffixBuf, useHex);
			result.append(suffixBuf.toString());
			endIdx = idx + len;
		} else {
			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR) {
				// len length is in bytes, convert to d string length
				if (useHex)
					len *= 2;
				else
					len = (len + 2)/3*4;
			}
			endIdx = idx + len;
			if (endIdx > fldsVal.length())
				throw new Exception(
						"in Record.fillFieldsData() data string too short:\n" + fldsVal);

			result.append(Record.getString(fldsVal.substring(idx, endIdx), type, useHex));
		}
		return endIdx - begin;
	}

	/**
	 * Retrieves the spanned blob from the input string starting at the idx (index) position.
	 * 
	 * @param fldsVal
	 * @param firstSegLen
	 * @param idx
	 * @param result
	 * @param type
	 * @return The length of the blob.
	 * @throws Exception
	 */
	public static int getSpannedField(byte[] fldsVal, int firstSegLen, int idx, StorageAttribute type,
			StringBuilder result, boolean useHex, short noOfPackets) throws Exception {
		// The first segment is decoded in the environment encoding. noOfPackets counts the packets
		// still to read, this one included. When this is the last packet, the method returns the
		// length of the first segment and result holds only that segment.
		int len, nBlobs;
		int endIdx = idx + firstSegLen;
		int begin = idx;

		if (endIdx > fldsVal.length)
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		result.delete(0, result.length());
		// The first segment is always decoded with the environment encoding, whatever the type and
		// useHex.
		result.append(new String(fldsVal, idx, firstSegLen, new String(Manager.getEnvironment().GetEncoding())));
		idx += firstSegLen;
		nBlobs = --noOfPackets;
        if (nBlobs <= 0)
        {
        	return idx - begin;
        }
		endIdx = idx + 4;
		len = Integer.valueOf(new String(fldsVal, idx, 4, new String(Manager.getEnvironment().GetEncoding())), 16);
		idx = endIdx;
		endIdx = idx + 4;
		if (endIdx > fldsVal.length)
			throw new Exception("in Record.getSpannedField() data string too short:\n" + fldsVal);

		endIdx = idx + 4;
		len = Integer.valueOf( new String(fldsVal, idx, 4, new String(Manager.getEnvironment().GetEncoding())), 16);
		idx = endIdx;

		if ((0x8000 & len) > 0) { // there is another chunk for the blob
			StringBuilder suffixBuf = new StringBuilder(); // blob parts from next record if exists
			len = Record.getSpannedField(fldsVal, len, idx, type, suffixBuf, useHex, ((short)nBlobs));
			result.append(suffixBuf.toString());
			endIdx = idx + len;
		} else {			
			endIdx = idx + len;
			if (endIdx > fldsVal.length)
				throw new Exception(
						"in Record.fillFieldsData() data string too short:\n" + fldsVal);

			// The last segment is decoded with the environment encoding, and the return value is
			// the byte count from begin through the end of this segment.
			result.append(new String(fldsVal, idx, len, new String(Manager.getEnvironment().GetEncoding())));
		}
		return endIdx - begin;
	}

	/**
	 * fill the data refs statically
	 * 
	 * @param valueStr
	 */
	public void fillDCRef(String valueStr) 
	{
		// A null or empty string adds nothing.
		if (!DotNetToJavaStringHelper.isNullOrEmpty(valueStr)) 
		{					
			// Example: "1,5$2,7" adds two references: control 1 to DcValues 5 and control 2 to
			// DcValues 7. Repeated control indexes are appended again, and getDcId returns the
			// first.
			String[] couples = StrUtil.tokenize(valueStr, "$");
			for (int i = 0, sizeCouples = couples.length; i < sizeCouples; i++) 
			{					
				// _dcRefs and _dataview must already be set; a null _dcRefs makes add throw
				// NullPointerException.
				_dcRefs.add(DcValuesReference.Parse(couples[i], _dataview));
			}
		}
	}		
}
