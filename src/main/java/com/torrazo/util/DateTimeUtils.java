/*
 * Converts between Date values and text, with fixed fallbacks when the standard formatter fails.
 * Parse reads day-first dates. ToString formats with SimpleDateFormat and, on a runtime error,
 * builds four known patterns by hand from date parts, using int2str for the two-digit fields.
 */
package com.torrazo.util;

import com.magic.java.elemnts.DotNetToJavaDateHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateTimeUtils {
  
  public static Date Parse(String dateTimeString) {
    // The epoch is returned when parsing fails and the string is empty.
    Date dateTime = new Date(0);
    try
    {
      SimpleDateFormat formate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",Locale.US);
      dateTime = formate.parse(dateTimeString);
    }
    catch (Exception e )
    {
      if(dateTimeString.length() > 0)
      {
        // split on any of the separators '/', ' ', ':' and '-'
        String [] parsed = (dateTimeString.split("[/ :\\-]", -1));
        // Fallback for other separators: "5-3-2020 7:08:09" splits into day 5, month 3, year 2020,
        // then 7, 8 and 9; one is taken from the month because GregorianCalendar months start at
        // 0. Fewer than six parts throw ArrayIndexOutOfBoundsException out of the method.
        dateTime = new GregorianCalendar(Integer.parseInt(parsed[2]),Integer.parseInt(parsed[1]) - 1,Integer.parseInt(parsed[0]),Integer.parseInt(parsed[3]),Integer.parseInt(parsed[4]),Integer.parseInt(parsed[5])).getTime();
      }
    } 
     return dateTime;
  }
  
  /**
   * Pads one-digit values to two digits: 7 gives "07" and 12 gives "12".
   */
  private static String int2str(int n){
    String s ;
    s = (n>9?Integer.valueOf(n).toString(): "0"+n);
    return s;
  }

  public static String ToString(Date dateTime,String format) {
  
    
    String dateTimeString;
    try {
         // "HH:mm:ss.f" always fails here because f is not a SimpleDateFormat pattern letter, so
         // only the fallback below serves it.
         SimpleDateFormat dateformat = new SimpleDateFormat(format,Locale.US);
         dateTimeString = dateformat.format(dateTime);
       } catch (RuntimeException ex) {
         // The fallback matches format strings exactly; a pattern that differs in any character
         // goes to the last branch.
         if(format.equals("dd/MM/yyyy HH:mm:ss"))
         {
           dateTimeString = int2str(DotNetToJavaDateHelper.DatePart(Calendar.DAY_OF_MONTH, dateTime, false))
               + "/" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.MONTH, dateTime, false)) + "/" + DotNetToJavaDateHelper.DatePart(Calendar.YEAR, dateTime, false)
               + " " + int2str(DotNetToJavaDateHelper.DatePart(Calendar.HOUR_OF_DAY, dateTime, false)) + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.MINUTE, dateTime, false))
               + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.SECOND, dateTime, false));
         }
         else if(format.equals("HH:mm:ss.f"))
         {
           // Rounds milliseconds to tenths, e.g. 456 ms: 56 > 50, so the output is ".5".
           // Rounding up past 900 ms carries into the seconds.
           Date rounded = dateTime;
           if( DotNetToJavaDateHelper.DatePart(Calendar.MILLISECOND, dateTime, false) % 100 > 50 )
             rounded = new Date(dateTime.getTime() + 100);
           dateTimeString = int2str(DotNetToJavaDateHelper.DatePart(Calendar.HOUR_OF_DAY, rounded, false)) + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.MINUTE, rounded, false))
               + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.SECOND, rounded, false)) + ".";
           // Integer division keeps only the tenths digit, so 0 to 99 ms give 0.
           dateTimeString += DotNetToJavaDateHelper.DatePart(Calendar.MILLISECOND, rounded, false) / 100;
         }
         else if(format.equals("dd/MM/yyyy"))
         {
           dateTimeString = int2str(DotNetToJavaDateHelper.DatePart(Calendar.DAY_OF_MONTH, dateTime, false))
               + "/" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.MONTH, dateTime, false)) + "/" + DotNetToJavaDateHelper.DatePart(Calendar.YEAR, dateTime, false);
         }
         else if(format.equals("HH:mm:ss"))
         {
           dateTimeString = int2str(DotNetToJavaDateHelper.DatePart(Calendar.HOUR_OF_DAY, dateTime, false)) + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.MINUTE, dateTime, false))
               + ":" + int2str(DotNetToJavaDateHelper.DatePart(Calendar.SECOND, dateTime, false)) + ".";
         }
         else
         {
             // Any other format that fails yields an empty string after the error is printed.
             System.out.println(ex.getMessage());
             StringBuilder dateTimeTmpString = new StringBuilder();
             dateTimeString = dateTimeTmpString.toString();
         }
      }
    return dateTimeString;
  }  
}
