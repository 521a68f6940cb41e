package com.torrazo.http;

import android.util.Xml;

import com.magic.java.elemnts.DotNetToJavaStringHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/// <summary>
/// Provides classes and methods for URL-encoding and URL-decoding strings. 
/// This class cannot be inherited.
/// </summary>
public class HttpUtility
{
	public static boolean EncodingEnabled = true;

	/**
	 * Returns a string that is the string corresponding to the ASCII code points in a byte array.
	 * 
	 * @param bytes An array of ASCII values.
	 * @return A string that is the ASCII character equivalent of bytes.
	 */
	private static String ASCIIGetString(byte[] bytes)  
	{
		String ret = "";
		try {
			// A null array yields "". If US-ASCII is unsupported, the trace is printed and "" is
			// returned.
			ret = (bytes == null) ? "" : new String(bytes, 0, bytes.length, Xml.Encoding.US_ASCII.toString());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		return ret;
	} // ASCIIGetString

	/**
	 * Evaluates the specified character as a hexadecimal digit and converts the value to the equivalent decimal number.
	 * 
	 * @param digit - The hexadecimal digit to evaluate.
	 * @return The equivalent decimal number.
	 */
	private static int HexToInt(char digit)
	{
		// Returns -1 for any non-hex character. Every caller checks for a negative result and
		// keeps the input as a literal.
		return (digit >= '0') && (digit <= '9') ? (digit - '0') :
			(digit >= 'a') && (digit <= 'f') ? (digit - 'a' + 10) :
				(digit >= 'A') && (digit <= 'F') ? (digit - 'A' + 10) :
					-1;
	} // HexToInt

	/**
	 * Converts the specified value to a hexadecimal digit.
	 * 
	 * @param value - The value to convert.
	 * @return A hexadecimal digit equivalent of value.
	 */
	public static char IntToHex(int value)
	{
		// Expects 0 to 15 and yields lower-case digits, e.g. 12 gives 'c'.
		if (value <= 9)
		{
			return (char)(value + '0');
		}
		return (char)(value - 10 + 'a');
	} // IntToHex

	/**
	 * Determines if the byte is a non-ASCII character (character to be encoded).
	 * 
	 * @param b - The byte to check.
	 * @return True if the character is a non-ASCII character; otherwise false.
	 */
	private static boolean IsNonAsciiByte(byte b)
	{
		// Java bytes are signed, so 0x80 to 0xFF arrive as negatives and are caught by b < 32
		// along with the control bytes. b >= 127 matches only 0x7F.
		return ((b >= 127) || (b < 32));
	} // IsNonAsciiByte

	/**
	 * Determines whether the string contains characters that are considered safe in particular intranet or Internet scenarios. (Overloaded.)
	 * 
	 * @param ch - The character to validate.
	 * @return True if the character is not reserved; otherwise false.
	 */

	public static boolean IsSafe(char ch)
	{
		// Only ASCII letters, digits and ' ( ) * - . _ ! count as safe. Everything else is unsafe
		// here, including space.
		if (((((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z')) || 
				((ch >= '0') && (ch <= '9'))))) {
			return true;
		}

		switch (ch)
		{
		case '\'':
		case '(':
		case ')':
		case '*':
		case '-':
		case '.':
		case '_':
		case '!':
			return true;
		}
		return false;
	} // IsSafe

	/// <summary>
    /// Converts a string that has been encoded for transmission in a URL into a decoded string.
    /// </summary>
    /// <param name="str">The string to decode.</param>
    /// <param name="e">The <see cref="T:System.Text.Encoding"></see> that specifies the decoding scheme.</param>
    /// <returns>A decoded string.</returns>
    public static String UrlDecode(String str, Xml.Encoding e)
    {
        if (str == null)
            return null;

        return UrlDecodeStringFromStringInternal(str, e);
    }

    /// <summary>
    /// Converts a URL-encoded string into a decoded string, using the specified encoding object.
    /// </summary>
    /// <param name="bytes">The string to decode.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The count.</param>
    /// <param name="e">The <see cref="T:System.Text.Encoding"></see> that specifies the decoding scheme.</param>
    /// <returns>
    /// A decoded string.
    /// </returns>
    public static String UrlDecode(byte[] bytes, int offset, int count, Xml.Encoding e)
    {
        // Returns null only when bytes is null and count is 0.
        if ((bytes == null) && (count == 0))
            return null;
        return UrlDecodeStringFromBytesInternal(bytes, offset, count, e);
    }

    /// <summary>
    /// Converts a URL-encoded byte array into a decoded byte array.
    /// </summary>
    /// <param name="bytes">The bytes.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The count.</param>
    /// <returns>A decoded byte array.</returns>
    private static byte[] UrlDecodeBytesFromBytesInternal(byte[] buf, int offset, int count)
    {
        // Decoding can only shrink the data, since each %XX or '+' yields one byte. So count bytes
        // is an upper bound.
        int rawLength = count;
        byte[] tmpBytes = new byte[rawLength];
        int length = 0;

        int max = offset + count;
        for (int i = offset; i < max; i++)
        {
            byte b = buf[i];

            if (b == '+')
            {
                b = (byte)' ';
            }
            else if ((b == '%') &&
                     ((i + 2) < (offset + count)))
            {
                // Reached only when two bytes follow the '%' inside the range. A '%' near the end,
                // or one followed by non-hex, stays a literal '%'.
                int v1 = (HexToInt((char)buf[i + 1]));
                int v2 = (HexToInt((char)buf[i + 2]));
                if ((v1 >= 0) && (v2 >= 0))
                {
                    // Example: "%41" gives v1 = 4, v2 = 1 and byte 0x41, and i skips past the two
                    // digits.
                    b = (byte)((v1 << 4) | v2);
                    i += 2;                    
                }
            }
            tmpBytes[length++] = b;
        }

        // Trims to the decoded length. When nothing shrank, the temporary array itself is
        // returned.
        byte[] buffer1 = new byte[length];
        if (length < tmpBytes.length) {
        	System.arraycopy(tmpBytes, 0, buffer1, 0, length);
        	tmpBytes = buffer1;
        }
        return tmpBytes;
    }

    /// <summary>
    /// Converts a URL-encoded array of bytes into a decoded string using the specified encoding object.
    /// </summary>
    /// <param name="buf">The buf.</param>
    /// <param name="offset">The offset.</param>
    /// <param name="count">The count.</param>
    /// <param name="e">The e.</param>
    /// <returns>The decoded string.</returns>
    private static String UrlDecodeStringFromBytesInternal(byte[] buf, int offset, int count, Xml.Encoding e)
    {
        return new String(UrlDecodeBytesFromBytesInternal(buf, offset, count), Charset.forName(e.toString()));
    }

    private static String UrlDecodeStringFromStringInternal(String s, Xml.Encoding encoding)
    {
        int length = s.length();
        UrlDecoder helper = new UrlDecoder(length, encoding);

        for (int i = 0; i < length; i++)
        {
            char ch = s.charAt(i);

            if (ch == '+')
            {
                ch = ' ';
            }
            else if (ch == '%')
            {
            	// The %uXXXX form needs five more characters, so i must be below length - 5.
            	// Example: "%u00e9" decodes to the single char 0x00E9.
            	if((i < (length - 5)) && (s.charAt(i+1) == 'u'))
            	{
            		int h1 = HexToInt(s.charAt(i+2));
            		int h2 = HexToInt(s.charAt(i+3));
            		int h3 = HexToInt(s.charAt(i+4));
            		int h4 = HexToInt(s.charAt(i+5));
            		
            		if(h1 >= 0 && h2 >= 0 && h3 >= 0 && h4 >= 0)
            		{
            			ch = (char) ((h1<<12) | (h2<<8) | (h3<<4) | h4);
            			i += 5;
            			helper.AddChar(ch);
            			continue;
            		}
            		 // If the four digits are not all hex, only the '%' is added. The 'u' and the
            		 // digits that follow are then copied as plain characters, and the two-digit
            		 // form is not tried.
            		 AddToDecoder(helper, ch);
            		 continue;
            	}
                // Two-digit escapes go to the helper as raw bytes, not chars. This way consecutive
                // bytes such as "%c3%a9" reach it as one byte sequence for the given encoding.
                if (i < (length - 2))
                {
                    int h1 = HexToInt(s.charAt(i + 1));
                    int h2 = HexToInt(s.charAt(i + 2));

                    if ((h1 >= 0) && (h2 >= 0))
                    {                       
                        byte b = (byte)((h1 << 4) | h2);
                        i += 2;
                        helper.AddByte(b);
                        continue;
                    }
                }
            }           
            AddToDecoder(helper, ch);
        }

        return helper.GetString();
    }
    /**
     * Characters below 0x80 are handed over as bytes, just like decoded %XX bytes. Any wider char
     * goes in whole through AddChar.
     */
    public static void AddToDecoder(UrlDecoder helper, char ch)
    {
        // toss out illegal two byte sequences
        if ((ch & 0xFF80) == 0)
            helper.AddByte((byte)ch);
        else
            // just add it as a char: the encoder will take care of it 
            helper.AddChar(ch);
    }

    /**
     * Converts a URL-encoded byte array into a decoded byte array.
     * 
     * @param bytes The bytes to decode.
     * @return A decoded array of bytes.
     */
    public static byte[] UrlDecodeToBytes(byte[] bytes)
    {
        if (bytes == null)
            return null;

        return UrlDecodeToBytes(bytes, 0, bytes.length);
    }

    /**
     * Converts a URL-encoded string into a decoded array of bytes.
     * 
     * @param str The string to decode.
     * @return A decoded array of bytes.
     */
    public static byte[] UrlDecodeToBytes(String str)
    {
        if (str == null)
            return null;

        return UrlDecodeToBytes(str, Xml.Encoding.UTF_8);
    }

    /**
     * Converts a URL-encoded string into a decoded array of bytes, using the specified encoding to get the string's bytes.
     * 
     * @param str The string to decode.
     * @param e The encoding of the string.
     * @return A decoded array of bytes.
     */
    public static byte[] UrlDecodeToBytes(String str, Xml.Encoding e)
    {
        byte[] b = null;
        if (str != null) {
        	try {
        		// If the encoding name is unsupported, the trace is printed and null is returned.
        		b = UrlDecodeToBytes(str.getBytes(e.toString()));
        	} catch (UnsupportedEncodingException ex) {
        		ex.printStackTrace();
        	}
        }
        return b;
    }

    /**
     * Converts a URL-encoded byte array into a decoded byte array.
     * 
     * @param bytes The bytes to decode.
     * @param offset The offset, in bytes, at which to begin decoding.
     * @param count The number of bytes in the array to decode.
     * @return A decoded array of bytes.
     */
    public static byte[] UrlDecodeToBytes(byte[] bytes, int offset, int count)
    {
        if ((bytes == null) && (count == 0))
            return null;

        // out-of-range offset and count are not rejected
        if ((offset < 0) || (offset > bytes.length)) {
        }

        if ((count < 0) || ((offset + count) > bytes.length)) {
        }

        return UrlDecodeBytesFromBytesInternal(bytes, offset, count);
    }

    /**
     * Converts a byte array into an array of bytes that have been URL-encoded for transmission.
     * 
     * @param bytes The bytes to encode.
     * @return An encoded array of bytes.
     */
    public static byte[] UrlEncodeToBytes(byte[] bytes)
    {
        if (bytes == null)
            return null;

        return UrlEncodeToBytes(bytes, 0, bytes.length);
    }

    /**
     * Converts a string into an array of bytes that have been URL-encoded for transmission.
     * 
     * @param str The string to encode.
     * @return An encoded array of bytes.
     */
    public static byte[] UrlEncodeToBytes(String str)
    {
        if (str == null)
            return null;

        return UrlEncodeToBytes(str, Xml.Encoding.UTF_8);
    }

    /**
     * Converts a string into an array of bytes that have been URL-encoded for transmission using the specified encoding scheme.
     * 
     * @param str The string to encode.
     * @param e The <see cref="T:System.Text.Encoding"></see> that specifies the encoding scheme.
     * @return An encoded array of bytes.
     */
    public static byte[] UrlEncodeToBytes(String str, Xml.Encoding e)
    {
        byte[] b = null;
        if (str != null) {	        	
        	byte[] bytes;
			try {
				// An unsupported encoding leaves b null. Because false is passed, a string with
				// nothing to escape returns its freshly obtained bytes unchanged.
				bytes = str.getBytes(e.toString());
				 b = UrlEncodeBytesToBytesInternal(bytes, 0, bytes.length, false);
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}      
        }	        return b;
    }

    /**
     * Converts a byte array into an array of bytes that have been URL-encoded for transmission.
     * 
     * @param bytes The bytes to encode.
     * @param offset The offset, in bytes, at which to begin encoding.
     * @param count The number of bytes in the array to encode.
     * @return An encoded array of bytes.
     */
    public static byte[] UrlEncodeToBytes(byte[] bytes, int offset, int count)
    {
        if ((bytes == null) && (count == 0))
            return null;

        // out-of-range offset and count are not rejected
        if ((offset < 0) || (offset > bytes.length)) {
        }

        if ((count < 0) || ((offset + count) > bytes.length)) {
        }

        // Passes true, so the result is always a new array covering just offset to offset + count.
        return UrlEncodeBytesToBytesInternal(bytes, offset, count, true);

    }

    /**
     * Converts a byte array into an array of bytes in which the non-ASCII bytes have been URL-encoded.
     * @param bytes_in
     * @param offset
     * @param count
     * @param alwaysCreateNewReturnValue
     * @return An encoded array of bytes.
     */

    private static byte[] UrlEncodeBytesToBytesInternalNonAscii(byte[] bytes_in, int offset, int count, boolean alwaysCreateNewReturnValue)
    {
        int cNonAscii = 0;
        for (int i = 0; i < count; i++)
        {
            if (IsNonAsciiByte(bytes_in[offset + i]))
            {
                cNonAscii++;
            }
        }

        // Unless alwaysCreateNewReturnValue is set, an input with no control or non-ASCII byte is
        // returned as the same array, ignoring offset and count.
        if (alwaysCreateNewReturnValue || (cNonAscii != 0))
        {
        	int offset1 = 0;
            // Each escaped byte grows from one to three bytes. Example: "é" in UTF-8 is C3 A9,
            // count 2, so the size is 2*2 + 2 = 6, giving "%c3%a9".
            byte[] bytes = new byte[cNonAscii * 2 + count];

            for (int i = 0; i < count; i++)
            {
                byte b = bytes_in[offset + i];

                if (IsNonAsciiByte(b))
                {
                    bytes[offset1++] = '%';
                    bytes[offset1++] = (byte)IntToHex((b >> 4) & 0xF);
                    bytes[offset1++] = (byte)IntToHex(b & 0x0F);
                }
                else
                {
                    bytes[offset1++] = b;
                }
            }
            bytes_in = bytes;
        }
        return bytes_in;
    }

    /**
     * Converts a byte array into an array of bytes that have been URL-encoded for transmission.
     * @param bytes
     * @param offset
     * @param count
     * @param alwaysCreateReturnValue
     * @return An encoded array of bytes.
     */

    private static byte[] UrlEncodeBytesToBytesInternal(byte[] bytes_in, int offset, int count, boolean alwaysCreateReturnValue)
    {
        // When encoding is disabled, the input array is returned whole, whatever offset and count
        // are.
        if (!EncodingEnabled)
            return bytes_in;

        int cSpaces = 0;
        int cUnsafe = 0;

        // count them first

        for (int i = 0; i < count; i++)
        {
            // A negative byte cast to char becomes 0xFF80 or above, so IsSafe rejects it. Every
            // byte from 0x80 up is therefore counted as unsafe.
            char ch = (char)bytes_in[offset + i];

            if (ch == ' ')
            {
                cSpaces++;
            }
            else if (!IsSafe(ch))
            {
                cUnsafe++;
            }
        }

        // nothing to expand?
        if (!alwaysCreateReturnValue && (cSpaces == 0) && (cUnsafe == 0))
            return bytes_in;

        // expand not 'safe' characters into %XX, spaces to +s
        byte[] expandedBytes = new byte[count + (cUnsafe * 2)];
        // The output grows by two per unsafe byte only, since a space maps to a single '+'.
        // Example: "a b/" has one space and one unsafe '/', so it needs 4 + 2 = 6 bytes and
        // becomes "a+b%2f".
        int pos = 0;

        for (int i = 0; i < count; i++)
        {
            byte b = bytes_in[offset + i];
            char ch = (char)b;

            if (IsSafe(ch))
            {
                expandedBytes[pos++] = b;
            }
            else if (ch == ' ')
            {
                expandedBytes[pos++] = (byte)'+';
            }
            else
            {
                expandedBytes[pos++] = (byte)'%';
                // Masking after the shift drops the sign extension, so byte 0xC3 (-61) is written
                // as "%c3".
                expandedBytes[pos++] = (byte)IntToHex((b >> 4) & 0xf);
                expandedBytes[pos++] = (byte)IntToHex(b & 0x0f);
            }
        }

        // With alwaysCreateReturnValue true, a new array covering only offset..offset+count is
        // returned even when nothing changed. Otherwise an input with nothing to escape comes back
        // as the same array.
        return expandedBytes;
    }    

    /**
     * Converts a string into a URL-encoded string, encoding non-ASCII characters as %uXXXX.
     * @param s
     * @return An encoded string.
     */
    public static String UrlEncodeUnicode(String s)
    {
        if (s == null)
            return null;
        // ignoreAscii is false, so ASCII characters are still escaped according to IsSafe.
        return UrlEncodeUnicodeStringToStringInternal(s, false);
    }

    /**
     * Converts a string into a URL-encoded string using the specified encoding object.
     * @param value
     * @param e
     * @return An encoded string.
     */
    public static String UrlEncode(String value, Xml.Encoding e)
    {
        if (value == null)
            return null;

        // The encoded bytes are pure ASCII, so reading them as US-ASCII keeps every byte. A null
        // result from an unsupported encoding becomes "".
        return ASCIIGetString(UrlEncodeToBytes(value, e));
    }

    /**
     * Converts a string into a URL-encoded string.
     * @param str
     * @return An encoded string.
     */
    public static String UrlEncode(String str)
    {
        if (str == null)
            return null;

        return UrlEncode(str, Xml.Encoding.UTF_8);
    }

    /**
     * Converts a byte array into a URL-encoded string.
     * @param bytes
     * @return An encoded String.
     */
    public static String UrlEncode(byte[] bytes)
    {
        if (bytes == null)
            return null;

        return ASCIIGetString(UrlEncodeToBytes(bytes));
    }

    /**
     * Converts a byte array into a URL-encoded string.
     * @param bytes The byte array to encode.
     * @param offset The offset of the first byte to encode.
     * @param count The number of bytes to encode.
     * @return An encoded string.
     */

    public static String UrlEncode(byte[] bytes, int offset, int count)
    {
          if (bytes == null)
            return null;

        return ASCIIGetString(UrlEncodeToBytes(bytes, offset, count));
    }

    /**
     * Converts a String into a byte[].
     * @param str The encode string.
     * @return ASCII Encoding type
     */

    public static byte[] UrlEncodeUnicodeToBytes(String str)
    {
    	byte[] b = null;
    	if (str != null) {
	        try {
				// UrlEncodeUnicode output is pure ASCII, so US-ASCII maps it one byte per char.
				b = UrlEncodeUnicode(str).getBytes(Xml.Encoding.US_ASCII.toString());
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
        }
        return b;
    }

    /**
     * Converts a string into a URL-encoded string.
     * @param s
     * @param e
     * @return An encoded string.
     */
    public static String UrlEncodeNonAscii(String s, Xml.Encoding e) {

        // Null and "" are returned as given. A null encoding falls back to UTF-8.
        if (DotNetToJavaStringHelper.isNullOrEmpty(s)) {
            return s;
        }
        if (e == null) {
            e = Xml.Encoding.UTF_8;
        }
        byte[] bytes;
		try {
			bytes = s.getBytes(e.toString());
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			return "";
		}
		// Only control and non-ASCII bytes are escaped. Spaces, '/', '?', '&' and the like pass
		// through unchanged.
		byte[] bytesEncoded = UrlEncodeBytesToBytesInternalNonAscii(bytes, 0, bytes.length, false);	
        return ASCIIGetString(bytesEncoded);
    }

    /**
     * Encodes a string into a URL-encoded string and encode path info.
     * @param url
     * @return String
     */
    public static String UrlPathEncode(String url) {
        if (url == null)
            return null;

        // Only the part before the first '?' is encoded; the query string is appended untouched.
        // The recursive call receives no '?', so it ends after one level.
        int idx = url.indexOf('?');
        if (idx >= 0) {
            return UrlPathEncode(url.substring(0, idx)) + url.substring(idx);
        } else {
        	url = UrlEncodeNonAscii(url, Xml.Encoding.UTF_8);
        	// Spaces in a path become "%20", not the '+' used by UrlEncode.
        	return UrlEncodeSpaces(url);
        }
    }

    private static String UrlEncodeUnicodeStringToStringInternal(String s, boolean ignoreAscii)
    {
        int length = s.length();
        StringBuilder sbHelper = new StringBuilder(length);
        
        for (int i = 0; i < length; i++)
        {
            char ch = s.charAt(i);
            // The ASCII range below 0x80 follows the IsSafe rules: safe chars are kept, a space
            // becomes '+', and others become %XX.
            if ((ch & 0xff80) == 0)
            {
                if (ignoreAscii || IsSafe(ch))
                {
                	sbHelper.append(ch);
                }
                else if (ch == ' ')
                {
                	sbHelper.append('+');
                }
                else
                {
                	sbHelper.append('%');
                	sbHelper.append(IntToHex((ch >> 4) & 0xF));
                	sbHelper.append(IntToHex(ch & 0xF));
                }
            }
            else
            {
            	// A non-ASCII char becomes %u plus four lower-case hex digits of its UTF-16 unit,
            	// e.g. 'é' (0x00E9) gives "%u00e9". A char outside the BMP arrives as two
            	// surrogates, and each is encoded separately.
            	sbHelper.append("%u");
            	sbHelper.append(IntToHex((ch >> 12) & 0xF));
            	sbHelper.append(IntToHex((ch >> 8) & 0xF));
            	sbHelper.append(IntToHex((ch >> 4) & 0xF));
            	sbHelper.append(IntToHex(ch & 0xF));
            }
        }
        return sbHelper.toString();
    }
    
    public static String UrlEncodeSpaces(String str) {
        if ((str != null) && (str.indexOf(' ') >= 0)) {
            return str.replace(" ", "%20");
        }
        return str;
    }
    
    public static String urlDecodeSpaces(String str) {
        if (str != null) {
            // Only "%20" is turned back into a space; '+' and all other escapes remain.
            return str.replace("%20", " ");
        }
        return str;
    }
}
