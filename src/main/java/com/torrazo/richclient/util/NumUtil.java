/*
 * Batch converter between numeric display strings and an encoded form. EncodeDecode takes the
 * input file name from the first argument and optional /Attribute= and /Picture= options from the
 * rest. It converts each comma-separated value through Encode or Decode and writes the results,
 * each followed by a comma, to the same name plus .out. Encode builds a PIC and NUM_TYPE,
 * Base64-encodes the record bytes with the environment encoding and XML-escapes them, and Decode
 * reverses these steps and formats the number through the picture.
 */
package com.torrazo.richclient.util;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.ClientManager;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.Record;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import java.io.FileOutputStream;

public class NumUtil
{
	public enum NumUtilOperation
	{
		ENCODE,
		DECODE;

		public int getValue()
		{
			return ordinal();
		}

		public static NumUtilOperation forValue(int value)
		{
			// Maps by ordinal: 0 gives ENCODE, 1 gives DECODE, and any other value throws
			// ArrayIndexOutOfBoundsException.
			return values()[value];
		}
	}

	static private String Encode(String numStr, StorageAttribute attr, String picStr)
	{

		PIC pic = new PIC(picStr, attr, 0); 
		NUM_TYPE num_type = new NUM_TYPE(numStr, pic, 0);
		String encoded_num = num_type.toXMLrecord();
		return XmlParser.escape(Base64.encode(Record.byteStreamToString(encoded_num), ClientManager
				.getInstance().getEnvironment().GetEncoding()));
	}

	static private String Decode(String numStr, StorageAttribute attr, String picStr)
	{
		// The input is unescaped twice before Base64 decoding. A decoding failure returns null,
		// which the caller writes as the text null.
		String decoded_num = XmlParser.unescape(numStr);
		String s = XmlParser.unescape(decoded_num);
		try
		{
			decoded_num = Base64.decodeToHex(s);
		}
		catch (Exception e)
		{

			e.printStackTrace();
			return null;
		}
		NUM_TYPE num_type = new NUM_TYPE(decoded_num);
		PIC pic = new PIC(picStr, attr, 0);
		return num_type.toDisplayValue(pic);
	}

	static public void EncodeDecode(String args[], NumUtilOperation operation)
	{

		String fileName;
		if (operation == NumUtilOperation.ENCODE)
		{
			// Only the length of the option prefix is cut off and its text is not checked, so the
			// first argument must carry the option for the chosen operation.
			fileName = args[0].substring("/NumericEncode=".length());
		}
		else
		{
			fileName = args[0].substring("/NumericDecode=".length());
		}

		FileOutputStream output = null;
		String errorMsg = null;
		try
		{
			output = new FileOutputStream(fileName + ".out");
		}
		catch (Exception e)
		{
			errorMsg = e.toString();
		}

		StorageAttribute attr = StorageAttribute.NUMERIC;
		String pic = null;
		for (int i = 1; i < args.length; i++)
		{
			if (DotNetToJavaStringHelper.StartWithIgnoreCase(args[i], "/Attribute="))
			{
				// The attribute comes from the first non-blank character after the equals sign.
				attr = StorageAttribute.forValue((args[i].substring(args[i].indexOf('=') + 1)).trim()
						.charAt(0));
			}
			else if (DotNetToJavaStringHelper.StartWithIgnoreCase(args[i], "/Picture="))
			{
				pic = args[i].substring(args[i].indexOf('=') + 1);
			}

		}
		// Without /Picture= a default is chosen for numeric, date and time attributes. Any other
		// attribute leaves the picture null.
		if (pic == null)
		{
			switch (attr)
			{
			case NUMERIC:
				pic = "N18.2";
				break;
			case DATE:
				pic = "DD/MM/YY";
				break;
			case TIME:
				pic = "HH:MM:SS";
				break;
			}
		}

		try
		{
			String numbers = HandleFiles.readToString(fileName);
			if (output != null && !DotNetToJavaStringHelper.isNullOrEmpty(numbers))
			{
				String[] parsed = numbers.split(",");
				String result = null;
				// These calls change the shared client environment, which sets the separators and
				// significant size the conversions use.
				ClientManager.getInstance().getEnvironment().setSignificantNumSize(10);
				ClientManager.getInstance().getEnvironment().setDecimalSeparator('.');
				ClientManager.getInstance().getEnvironment().setDateSeparator('/');
				ClientManager.getInstance().getEnvironment().setTimeSeparator(':');
				for (String numStr : parsed)
				{
					// The emptiness check runs before trimming, so an entry such as " " is still
					// converted as an empty string.
					if (numStr.length() != 0)
					{
						switch (operation)
						{
						case ENCODE:
							result = Encode(numStr.trim(), attr, pic);
							break;
						case DECODE:
							result = Decode(numStr.trim(), attr, pic);
							break;
						}

						output.write((result + ",").getBytes());
					}
				}
			}
			else if (DotNetToJavaStringHelper.isNullOrEmpty(errorMsg)
					&& operation != NumUtilOperation.ENCODE)
			{

			}

		}
		catch (Exception FileException)
		{
			FileException.printStackTrace();

		}
		finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (Exception closeException)
				{
					closeException.printStackTrace();
				}
			}
		}
	}
}
