/*
 * Provides static string helpers modeled on C routines such as mem_trim, memmove, memcpy and
 * memset, plus trimming, padding, tokenizing, hex dumping and escaping. The String variants build
 * and return a new string, while the char[] variants write into the array given and stop at its
 * end. The escaping methods all use the array form of searchAndReplace, which scans left to right
 * and picks the earliest match among parallel from/to arrays. padStr reuses one static space
 * buffer that only grows.
 */
package com.torrazo.util;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

import junit.framework.Assert;

/************************************************
 * this is a general utility class for general string utilities and C like string utilities
 */

public class StrUtil 
{ 
  /**
   * Holds a run of spaces that padStr copies from; it is rebuilt longer only when a larger pad is
   * needed.
   */
  private static String _paddingSpaces = null;

  /*
   * ** This is for trimming an alphanumeric string **.
   * 'len' identifies the number of characters that needs to be checked.
   * return the number of character that needs to be _used_ (like printf("%.*s"...)
   */
  
  public static int mem_trim(String str, int len)
  {
    // A len of zero or less is returned unchanged, and a len past the end of str returns -1.
    // Otherwise trailing spaces are dropped, so for example "ab  " with len 4 gives 2.
    if (len > 0)
    {
      if (len > str.length())
        len = -1;
      else
      {
          while (len > 0 && str.charAt(len-1) == ' ')
            --len;
      }
    }

    return len;
  }
  
  /**************************************************
  * memmove - the 'len' fields are lengths -- not indexes
  */ 
  public static String memmove(String dest, int destCount, String src, int srcCount, int len)
  {  
    StringBuilder outVal = new StringBuilder(dest.length() + len);
    // In a Japanese locale, when dest is shorter than destCount, the prefix becomes destCount
    // spaces instead of a substring that would go past dest's end.
    if (UtilStrByteMode.isLocaleDefLangJPN() && dest.length() < destCount)
    {
      for (int i = 0; i < destCount; i++)
        outVal.append(' ');
    }
    else
    {
      outVal.append(dest.substring(0, destCount));
    } 

    
    // For example, dest "abcdef", destCount 2, src "XY", srcCount 0, len 2 builds "ab" + "XY" and
    // then adds dest from index 4, giving "abXYef".
    outVal.append(src.substring(srcCount, srcCount + len));
    
    
    // Appends the part of dest beyond the written region; when the result is already longer than
    // dest, substring throws and nothing more is added.
    try
    {
      outVal.append(dest.substring(outVal.length()));
    }
    catch (Exception e)
    {
      
    }
    return outVal.toString();
  }

  public static String memcpy(String dest, int destCount, String src, int scrCount, int count)
  {  
    StringBuilder first = new StringBuilder(dest.substring(0, destCount));
    // The copy is clipped at the end of src. For example, dest "abcdef", destCount 1, src "XYZ",
    // scrCount 0, count 2 yields "a" + "XY" + "def".
    if (scrCount + count < src.length())
      first.append(src.substring(scrCount, scrCount + count));
    else
      first.append(src.substring(scrCount));
    
    // The tail of dest after the count positions that were overwritten is kept only when such a
    // tail exists.
    int size = dest.length() - destCount - count;  
    if(size > 0) 
      first.append(dest.substring(destCount + count));
   
    return first.toString();
  }
  
  
  
  // replace the c style with javas strCopy
  public static void memcpy(char[] dest, int destCount, char[] src, int srcCount, int count)
  {  
    // Copying stops when count runs out or either index reaches its array's length.
    while(count > 0 && destCount < dest.length && srcCount < src.length)
    {
      dest[destCount++] = src[srcCount++] ;
      --count;
    }    
  }
  
  //dest = inVal, destCount = index in dest. 
  public static String memset(String dest, int destCount, char inVal, int counter)
  { 
    // For example, "abcdef", destCount 2, '*', counter 3 gives "ab***f". The result can be longer
    // than dest when the fill runs past its end.
    StringBuilder first = new StringBuilder(dest.substring(0, destCount));
 
    while(counter > 0)
    {
      first.append(inVal);
      --counter;
    }
    
    // The tail is taken from the index where the fill ended, so those overwritten characters are
    // not duplicated.
    if (first.length() < dest.length())
      first.append(dest.substring(first.length()));
      
    return first.toString();
  }
  
  
  public static void memset(char[] dest, int destCount, char inVal, int counter)
  { 
    // Filling stops at the end of dest even if counter is still positive.
    while(counter > 0 && destCount < dest.length)
    {
      dest[destCount++] = inVal;
      --counter;
    }  
  }
  
  /**
   * Equivalent of the C function strstr: returns the part of str starting at the first
   * occurrence of substr, or null if substr is not found.
   */
  public static String strstr(String str, String substr)
  {
    int from = str.indexOf(substr);
    
    return ((from < 0) ? null : str.substring(from));    
  }
  
  /**
   * Reverse the content of the string (i.e.: test contetnt is "abcd", so the method returns "dcba").
   * 
   * param text: the string to reverse
   * 
   * return reversed string
   */
    public static StringBuilder ReverseString(StringBuilder text)
    {  
      // StringBuilder.reverse works in place, so the caller's text is reversed too; the returned
      // builder is a separate copy.
      char[] tmpChar = text.reverse().toString().toCharArray();
      return new StringBuilder(new String(tmpChar));
    }  
   
  /**
   * Remove all trailing spaces from a string
   * @param str - the string to trim
   * @return the trimmed string
   */
    public static String rtrim(String str)  
    {
      int idx;
      
      if (str == null || str.length() == 0)
        return str;
      
      // After the loop, idx points at the last non-space character, or is -1 when all are spaces,
      // which gives "".
      for (idx = str.length() - 1; idx >= 0 && str.charAt(idx) == ' '; --idx);
      idx++; // last index
      if (idx < str.length())
        str = str.substring(0, idx);

      return str;
    }
    
/**
 * Remove all leading spaces from a string
 * @param str - the string to trim
 * @return the trimmed string
 */
    public static String ltrim(String str)
    {
      int i;
    
      if (str == null || str.length() == 0)
        return str;

      int len = str.length();
      
      // Only the ' ' character counts as leading space; tabs and other whitespace are kept.
      for (i = 0; i < len && str.charAt(i) == ' '; i++); //count leading spaces
      if (i > 0)
        str =  str.substring(i);

      return str;      
    }
    
    
    /**
     * At most one copy is removed from each end: "--a--" with "-" gives "-a-". When nothing is
     * left, the method returns null instead of "".
     */
    public static String DeleteStringsFromEnds (String str, String strToDelete)
    {
      if (str.startsWith(strToDelete))
    	  str = str.substring(strToDelete.length());

       if (str.endsWith(strToDelete))  
         str = str.substring(0, str.length() - strToDelete.length());

       if (str.length() == 0)
         str = null;

      return str;
    }
    
    public static String padStr(String str, int len)
    {
      int padLen = len - str.length(); 
      // Padding only lengthens str; a str at or beyond len comes back unchanged.
      if (padLen > 0)
      {
        // PaddString appends padLen spaces to the existing cache, so its new length is at least
        // padLen.
        if (_paddingSpaces == null || _paddingSpaces.length() < padLen)
          _paddingSpaces = PaddString(_paddingSpaces, ' ', padLen);

        StringBuilder paddingBuffer = new StringBuilder(len);
        paddingBuffer.append(str);
        paddingBuffer.append(_paddingSpaces, 0, padLen); 
        str = paddingBuffer.toString();
      } 

      return str;       
    }
 
    
    public static String PaddString(String AddTo, char ToAdd, int amounttoadd)
    {
      // A null AddTo starts from an empty string.
      StringBuilder ReturnValue = new StringBuilder(AddTo == null ? "" : AddTo);
      for (int i = 0; i < amounttoadd; i++)
      {
        ReturnValue.append(ToAdd);
      }
      return ReturnValue.toString();
    }
    /// <summary>
    /// Split a string into tokens, while keeping empty tokens 
    /// </summary>
    public static String[] tokenize(String source, String delim)
    {
      String[] ret;

      // A limit of -1 keeps trailing empty tokens. A single-character delimiter is quoted so regex
      // symbols such as "|" split literally.
      if (delim.length() == 1)
      {
        ret = source.split(Pattern.quote(delim), -1);
      }
      else
      {
        // Each character of a longer delim acts as its own separator, so "a,,b;" with ",;" gives
        // "a", "", "b", "".
        ret = source.split("[" + delim + "]", -1);
      }

      return ret;
    }
    
    
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static String stringToHexaDump(String str, int minLength)
    {
      // junit's Assert throws an AssertionFailedError for any minLength other than 2 or 4.
      Assert.assertTrue(minLength == 2 || minLength == 4);
      
      char [] charArray = str.toCharArray();
      char[] hexChars = new char[str.length() *  minLength];
      int v;
      
      if(minLength == 2)
      {
        for ( int j = 0; j < str.length(); j++ ) {
          // Only the low byte of each char is encoded: 'A' (0x41) becomes "41", or "0041" in
          // 4-digit mode, where the first two digits are always '0'.
          v = charArray[j] & 0xFF;
          hexChars[j * 2] = hexArray[v >>> 4];
          hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        
        return new String(hexChars);
      }
      else // is 4
      {
        for ( int j = 0; j < str.length(); j++ ) {
          v = charArray[j] & 0xFF;
          hexChars[j * 4] = '0';
          hexChars[j * 4 + 1] = '0';
          hexChars[j * 4+ 2] = hexArray[v >>> 4];
          hexChars[j * 4+ 3] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
      }
    }

    
/**
 * 
 * replace every occurrence of "from" with "to" in the source string
 * @param str source string
 */
    
    public static String searchAndReplace(String str, String from, String to)
    {
      // Matches are replaced left to right without overlap, and searching resumes after the
      // replaced match, so the inserted text is never rescanned. For example, "aaa" with "aa" to
      // "b" gives "ba".
      String tmpbuf = new String(); 
      int lastSubStr = 0, startSubStr;
      
      startSubStr = str.indexOf(from);
      if(startSubStr != -1)
      {
        StringBuilder sb = new StringBuilder(str.length());
        while(startSubStr != -1)
        {
          // This is the text between the previous match's end and the current match, followed by
          // the replacement.
          tmpbuf = str.substring(lastSubStr, lastSubStr + startSubStr - lastSubStr) + to;
          sb.append(tmpbuf);
          startSubStr = startSubStr + from.length(); //advance index
          lastSubStr = startSubStr;
          startSubStr = str.indexOf(from, lastSubStr);  
        }
        sb.append(str.substring(lastSubStr));
        str = sb.toString();
      }     
      return str;    
    } // searchAndReplace

    
    public static String searchAndReplace(String str, String[] from, String[] to)
    {
      String tmpbuf = new String(); 
      int lastSubStr = 0, startSubStr;
      int SARindex = 0;
      boolean notFound = false;

      // The copy is searched because indexOf sets entries to null once they stop matching; this
      // leaves the caller's array untouched.
      String[] fromCopy = new String[from.length];
      System.arraycopy(from, 0, fromCopy, 0, from.length);
      
      RefObject<Integer> tempRef_SARindex = new RefObject<>(SARindex);
      startSubStr = indexOf(str, fromCopy, lastSubStr, tempRef_SARindex);
      if (startSubStr == -1)
      {
        notFound = true;
      }
      SARindex = tempRef_SARindex.argvalue;
      if(!notFound)
      {
       
        StringBuilder sb = new StringBuilder(str.length());
        while(startSubStr != -1)
        {
          // SARindex tells which pattern matched, so the parallel to entry is inserted and the
          // skip uses that pattern's length.
          tmpbuf = str.substring(lastSubStr, lastSubStr + startSubStr - lastSubStr) + to[SARindex];
          sb.append(tmpbuf);
          startSubStr = startSubStr + fromCopy[SARindex].length();  //advance index 
          lastSubStr = startSubStr;
          
          RefObject<Integer> tempRef_SARindex2 = new RefObject<>(SARindex);
          startSubStr = indexOf(str, fromCopy, lastSubStr, tempRef_SARindex2);
          SARindex = tempRef_SARindex2.argvalue;
        }
        sb.append(str.substring(lastSubStr));
        str = sb.toString();
      }     
      return str;    
    } // searchAndReplace
    
    
    /**
     * Returns the smallest match offset at or after offset among the non-null patterns and stores
     * the winner's index in SARindex. Ties go to the lower index, because only a strictly smaller
     * offset replaces the current one.
     */
    private static int indexOf(String str, String[] strings, int offset, RefObject<Integer> SARindex)
    {
      int minOffset = -1, resultOffset;
    
      for (int i = 0; i < strings.length; ++i)
      {
        if (strings[i] != null)
        {
          resultOffset = str.indexOf(strings[i], offset);

          if (resultOffset == -1)
          {
            // A pattern not found from this offset cannot occur at any later offset, so it is
            // skipped in the calls that follow.
            strings[i] = null;
          }
          else if (resultOffset < minOffset || minOffset == -1)
          {
            minOffset = resultOffset;
            SARindex.argvalue = i;
          }
        }
      }
      
      // When nothing matched, SARindex is set to -1 to match the -1 return.
      if (minOffset <= -1)
      {
        SARindex.argvalue = -1;
        minOffset = -1;
      }
    
      return minOffset;
    }   

    public static String replaceStringTokens(String userString, String token, int occurrence, String val)
    {
      int tokenLen = token.length();
      String newString = userString;
      if (val != null)
      {
        // search for the occurence position
        int currPosition = 0;
        // The occurrence count is 1-based, and each later search starts tokenLen past the previous
        // hit. For example, "a,b,c" with "," and occurrence 2 finds index 3 and gives "a,b;c" for
        // val ";".
        for (int i = 0; i < occurrence && currPosition != -1; i++)
          currPosition = userString.indexOf(token, currPosition + (i == 0 ? 0 : tokenLen));

        if (currPosition != -1)
          newString = userString.substring(0, currPosition) + val + userString.substring(currPosition + tokenLen, currPosition + tokenLen + userString.length() - (currPosition + tokenLen));
      }

      return newString;
    }

    
    // converts escaped characters between plain, escape-sequence and HTML forms, according to type
    public static String makePrintableTokens(String source, char type)
    {
      String result;
      // The three arrays are parallel: index 0 is backslash, 1 is hyphen and 2 is comma, in plain,
      // escape-sequence and HTML reference form.
      String[] escStr = new String[]
      { "\\", "-", "," };
      String[] escSeq = new String[]
      { "\\\\", "\\-", "\\," };
      String[] escHtm = new String[]
      { new String(HTML_BACKSLASH), new String(HTML_HYPHEN), new String(HTML_COMMA) };

      // Any type other than the five constants below returns source unchanged.
      switch (type)
      {
        case STR_2_HTML:
          result = searchAndReplace(source, escStr, escHtm);
          break;
        case SEQ_2_HTML:
          result = searchAndReplace(source, escSeq, escHtm);
          break;
        case SEQ_2_STR:
          result = searchAndReplace(source, escSeq, escStr);
          break;
        case HTML_2_STR:
          result = searchAndReplace(source, escHtm, escStr);
          break;
        case HTML_2_SEQ:
          result = searchAndReplace(source, escHtm, escSeq);
          break;
        default:
          result = source;
          break;
      }
      return result;
    }

    public static void makePrintableTokens(ArrayList<String> source, char type)
    {
      // Each element is replaced in place; a null list is ignored.
      if (source != null)
      {
        int length = source.size();
        for (int i = 0; i < length; i++)
        {
          String currElm = source.get(i);
          source.set(i, makePrintableTokens(currElm, type));
        }
      }
    }

    
    // escapes newlines, quotes, backslashes and NUL characters
    public static String makePrintable(String source)
    {
      String result;
      // from and to are parallel, so "\n" becomes the two characters backslash and n. For example,
      // "a'b" becomes "a\'b".
      String[] from = new String[]
      { "\n", "\r", "'", "\\", "\"", "\0" };
      String[] to = new String[]
      { "\\n", "\\r", "\\\'", "\\\\", "\\\"", "\\0" };

      result = searchAndReplace(source, from, to);

      return result;
    }


    /**
     * Escapes only newline, carriage return and NUL, leaving quotes and backslashes as they are.
     */
    public static String makePrintable2(String source)
    {
      String result;
      String[] from = new String[]
      { "\n", "\r", "\0" };
      String[] to = new String[]
      { "\\n", "\\r", "\\0" };

      result = searchAndReplace(source, from, to);

      return result;
    }

    /**
     * Trims the final string according to the length of the translated string.
     *  
     * @param s
     * @param len
     * @return
     */
    static public String ZstringMake(String s, int len)
    {
      // mem_trim returns -1 when len exceeds s.length(), so len must not exceed the string's
      // length. For example, "ab  " with 4 gives "ab".
      return s.substring(0, StrUtil.mem_trim(s, len));
    }
    
    /**
     * If the given string is an RTF string converts it into a plain text.
     *  
     * @param rtfText
     * @return
     */
    public static String GetPlainTextfromRtf(String rtfText)
    {
      if(Rtf.isRtf(rtfText))
      {
        Rtf rtf = new Rtf();
        StringBuilder outputTxt = new StringBuilder("");
        rtf.toTxt(rtfText, outputTxt);
        rtfText = outputTxt.toString();
      }
      
      return rtfText;
    }

    /**
     * These are the type codes accepted by makePrintableTokens, each naming its source form and
     * target form.
     */
    static public  final char HTML_2_STR = (char) 3;
    static public  final char HTML_2_SEQ = (char) 4;
    static public  final char SEQ_2_HTML = (char) 2;
    static public  final char SEQ_2_STR  = (char) 5;
    static public  final char STR_2_HTML = (char) 1;

    /**
     * HTML numeric character references used by makePrintableTokens for backslash, hyphen and
     * comma.
     */
    static private final String HTML_BACKSLASH  = "&#092;";
    static private final String HTML_HYPHEN     = "&#045;";
    static private final String HTML_COMMA      = "&#044;";
    
    
    public static String searchAndReplaceWildChars(String buf, int len, char filler)
    {
      String tmpBuf;
      boolean escChar = false;
      boolean isNextCharWild;
      boolean stopSearch = false;
      StringBuilder sb;
      // The loop below reads len characters of s, so s must hold at least len.
      String s = DotNetToJavaStringHelper.padRight(buf,len,' ');

      // substitute wild chars
      sb = new StringBuilder(len);

      // An unescaped '*' fills the remaining positions up to len with filler and stops. Every '?'
      // becomes filler. For example, "ab*" with len 5 and '#' gives "ab###".
      for (int i = 0; i < len; i++)
      {
        switch (s.charAt(i))
        {
        case '*':
          if (escChar)
            sb.append(s.charAt(i));
          else
          {
            // The helper is asked for len - sb.length() filler characters, so the result reaches
            // len.
            sb = DotNetToJavaStringHelper.append(sb,filler, len - sb.length());
            stopSearch = true; // done
          }

          escChar = false;
          break;
        case '?':
          sb.append(filler); // replace a single wild char by a fill char
          escChar = false;
          break;

        case '\\':
          // a \ without a wild char following is regular print char
          isNextCharWild = true;
          // A backslash is dropped only when the next character is '*' or another backslash, or
          // when it is the last position. Before any other character it is printed as is.
          if ((i + 1 < len) && (s.charAt(i + 1) != '*') && (s.charAt(i + 1) != '\\'))
            isNextCharWild = false;

          if (escChar || !isNextCharWild) // if the last char was \ then the
                                          // current is printed. of we have
                                          // \n then nothing is printed
            sb.append(s.charAt(i));

          // The flag toggles, so in "\\" the first backslash escapes and the second is printed.
          // For example, "a\*b" yields "a*b".
          if (escChar == false)
            escChar = true;
          else
            escChar = false;

          break;
        default:
          sb.append(s.charAt(i));
          escChar = false;
        }

        if (stopSearch)
          break;
      }

      tmpBuf = sb.toString();
      String res = new String(tmpBuf);
      // Trailing NUL characters are trimmed from the result through the helper.
      return DotNetToJavaStringHelper.trimEnd(res,'\0');
    }
}
