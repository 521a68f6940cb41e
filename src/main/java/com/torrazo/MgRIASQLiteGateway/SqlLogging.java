/*
 * Writes diagnostic traces of gateway structures to the shared Logger: range descriptors, single
 * Sql3SqlVar values and whole Sql3Sqlda lists. The static methods keep no state between calls.
 * Each one branches on a type enum and then on sqlLen to choose how the value is parsed and
 * labelled before it is written. The binary-to-string helpers are instance methods, unlike the
 * rest, and only return a fixed empty string or zero.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.util.Logger;

/**
 * 
 * Static sqliteGateway methods, able to log data mostly from sqliteGateway structs:
 * 
 * LogRngSlct
 * sql3LogSqldataOutput
 * sql3LogSqlda
 * sql3LogNumberFld
 * 
 *
 */
public class SqlLogging {
	/**
	 * 
	 * @param rngs	Range data
	 * 
	 * Outputs information about range data to the log
	 */

	public static void LogRngSlct(RangeData rngs)
	{
		// The header line comes first; the min and max ends are then reported separately, so a
		// range always produces three log lines.
		Logger.getInstance().writeDevToLog("RangeData");
		
		switch(rngs.getMin().getType())
		{
		case RANGE_NO_VAL:
			Logger.getInstance().writeDevToLog("min_typ - DB_RNG_NO_VAL");
			break;
		case RANGE_PARAM:
			Logger.getInstance().writeDevToLog("min_typ - DB_RNG_PARAM");
			break;
		case RANGE_MIN_MAX:
			Logger.getInstance().writeDevToLog("min_typ - DB_RNG_MIN_MAX");
			break;
		// Any range type other than the three named cases is logged as UNDEFINED rather than
		// skipped.
		default:
			Logger.getInstance().writeDevToLog("min_typ - UNDEFINED");
			break;
		}
		
		switch(rngs.getMax().getType())
		{
		case RANGE_NO_VAL:
			Logger.getInstance().writeDevToLog("max_typ - DB_RNG_NO_VAL");
			break;
		case RANGE_PARAM:
			Logger.getInstance().writeDevToLog("max_typ - DB_RNG_PARAM");
			break;
		case RANGE_MIN_MAX:
			Logger.getInstance().writeDevToLog("max_typ - DB_RNG_MIN_MAX");
			break;
		default:
			Logger.getInstance().writeDevToLog("max_typ - UNDEFINED");
			break;
		}
	
	}
	
	  /**
	   * Writes query output to the log
	   */
	public static void sql3LogSqldataOutput(Sql3SqlVar sqlvar)
	  {
	    String		integerFld; 
	    float		r4fl;
	    double		r8fl;			
	
	      // If values in query represented by sqlvar array of Sql3SqlVar structures
	      // is not NULL, they are printed out to the log
	      
	      if (sqlvar.nullIndicator == 1) 
	    	  Logger.getInstance().writeToLog(true,"\n\tRESULT: NULL");
	      else
	      {
	        // Reached only when nullIndicator is not 1. There is no default case, so a type not
	        // listed here writes no RESULT line at all.
	        switch(sqlvar.sqlType)
	        {
	          case SQL3TYPE_DATE :
	          case SQL3TYPE_STR :
	            // The 40 threshold only chooses the label; both branches pass the same full
	            // sqlData to the logger.
	            if(sqlvar.sqlLen<40)
	            	Logger.getInstance().writeToLog(true,"\n\tRESULT: %1$s", sqlvar.sqlData);
	            else
	            	Logger.getInstance().writeToLog(true,"\n\tRESULT TRUNCATED TO 40: %1$s", sqlvar.sqlData);
	            break;
	
	          case SQL3TYPE_WSTR :
	          case SQL3TYPE_BSTR :
	            if(sqlvar.sqlLen < 40)
	            	Logger.getInstance().writeToLog(true,"\n\tRESULT: %1$s", sqlvar.sqlData);
	            else
	            	Logger.getInstance().writeToLog(true,"\n\tRESULT TRUNCATED TO 40: %1$s", sqlvar.sqlData);
	            break;
	
	          // Integer types dispatch on sqlLen rather than sqlType. Length 1 is logged as is, 2
	          // is parsed as a short and 4 as a long; any other length logs nothing.
	          case SQL3TYPE_UI1:
	          case SQL3TYPE_I2:
	          case SQL3TYPE_I4:
	            switch (sqlvar.sqlLen) 
	            {
	              case 1: 
	            	Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", sqlvar.sqlData);
	                  break;
	
	              case 2: 
	            	  integerFld = sqlvar.sqlData.toString();
	                  // Parsing goes through the text form, so sqlData "300" logs 300, while text
	                  // outside the short range, such as "70000", makes Short.parseShort throw
	                  // NumberFormatException.
	                  Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", Short.parseShort(integerFld));
	                  break;
	
	              case 4: 
		                
	            	integerFld = sqlvar.sqlData.toString();
	                Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", Long.parseLong(integerFld));
	            	break;	                   			            	
	          }
	          break;
	
	          // Float types are also chosen by length: 4 parses a float and 8 a double. Other
	          // lengths write nothing.
	          case SQL3TYPE_R4:
	          case SQL3TYPE_R8:
	            switch (sqlvar.sqlLen) 
	            {
	
	              case 4: 
	            	  
	            	r4fl = Float.parseFloat(sqlvar.sqlData.toString());
	                Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", r4fl);
	                break;
	
	              case 8: 
	            	  
	            	r8fl = Double.parseDouble(sqlvar.sqlData.toString());
            	    Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", r8fl);
	                break;
	            }
	            break;
	
	          case SQL3TYPE_BYTES:
	        	Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", sqlvar.sqlData);
	            break;
	        	  
	          // Booleans are converted with toString before formatting, while bytes at 384 are
	          // handed to the logger unconverted.
	          case SQL3TYPE_BOOL:
	        	Logger.getInstance().writeToLog(true," \n\tRESULT: %1$s", sqlvar.sqlData.toString());
	            break;

	        }
	      }
	    
	    return;
	  }

	  //*****************************************************************************
	  // Sql3TraceSqlda
	  //
	  // Description: prints the content of sqlda structure to the log file
	  //
	  // Parameters:
	  // sqlda - Sql3Sqlda object
	  // desc - name of the adapter call from which sqlda trace was called
	  //*****************************************************************************
	  
	  public static void sql3LogSqlda(Sql3Sqlda sqlda, String desc) 
	  {
	    // tmp is declared outside the loop, so it carries the last cracked date into later
	    // iterations.
	    int		cnt;
	    String		tmp="";
	    String	sqlData;
	
	    	Logger.getInstance().writeToLog(true, "SQLDA %1$s", desc);
	    	Logger.getInstance().writeToLog(true, "name = %1$s", sqlda.name);
	    	Logger.getInstance().writeToLog(true, "sqln = %1$s", sqlda.sqln);
	    	Logger.getInstance().writeToLog(true, "sqld = %1$s", sqlda.sqld);
	
	    // The loop runs over sqln, not sqld, so sqlVars must hold at least sqln entries or get
	    // throws IndexOutOfBoundsException.
	    for (cnt=0; cnt < sqlda.sqln; cnt++) 
	    {
	          
	          Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqlname.data = %2$s ---------------------------", cnt, sqlda.sqlVars.get(cnt).sqlName);
	
	          Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqltype = %2$s", cnt, sqlda.sqlVars.get(cnt).sqlType);
	
	          Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqllen = %2$s", cnt, sqlda.sqlVars.get(cnt).sqlLen);
	
	          // A null sqlData is logged as the text "null" and skips the type switch, so toString
	          // is never called on it.
	          if (sqlda.sqlVars.get(cnt).sqlData == null)
	        	  Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", cnt, "null");
	          else
	          {
	        	
	            // The text form is computed once and reused by the string and numeric cases below.
	            sqlData = sqlda.sqlVars.get(cnt).sqlData.toString();
	
	            switch(sqlda.sqlVars.get(cnt).sqlType)
	            {
	              case SQL3TYPE_DATE :
	            	  // Date variables already converted to character form by either DATETIME
	            	  // conversion type break out with no data line. Other date variables are
	            	  // cracked into readable text first.
	            	  if((sqlda.sqlVars.get(cnt).dateType == SqliteEnums.DateType.DATETIME_TO_CHAR) ||
							(sqlda.sqlVars.get(cnt).dateType == SqliteEnums.DateType.DATETIME4_TO_CHAR))
						break;
					// partial date time data of native type (as opposed to the canonical, which is a string)
					RefObject<String> pdttmRef = new RefObject<String>(tmp);
	            	// tmp.length() is 0 for the first date but equals the previously cracked
	            	// result's length after that. The cracked text comes back through
	            	// pdttmRef.argvalue.
	            	sqlda.sqliteGateway.sqliteLow.
	            		libDateCrack(sqlData, pdttmRef, tmp.length(), sqlda.sqlVars.get(cnt).sqlLen, null);
	            	tmp = pdttmRef.argvalue;
	                Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", cnt, tmp);
	            	break;
	
	              // Plain strings log the full sqlData in both branches, with no truncation note.
	              case SQL3TYPE_STR :
	              if(sqlda.sqlVars.get(cnt).sqlLen < 40)
	            	  Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", cnt, sqlda.sqlVars.get(cnt).sqlData);
	              else
	            	  Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", cnt, sqlda.sqlVars.get(cnt).sqlData);
	              break;
	
	              case SQL3TYPE_WSTR:
	              case SQL3TYPE_BSTR:
	            	// At 40 or more the label says TRUNCATED TO 40, but the whole string is still
	            	// passed.
	            	if(sqlda.sqlVars.get(cnt).sqlLen < 40)
	                    Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s", cnt, sqlData);
	                else
	                    Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = %2$s (TRUNCATED TO 40)", cnt, sqlData);
	                break;
	
	              case SQL3TYPE_UI1: 
	              case SQL3TYPE_I2:
	              case SQL3TYPE_I4:
	            	// Same length dispatch as the output logger: 1 as text, 2 as short, 4 as long.
	            	// Other lengths log nothing.
	            	switch (sqlda.sqlVars.get(cnt).sqlLen)
	                {
	                  case 1:
	                	Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", cnt, sqlData);
	                    break;
	
	                  case 2:
	     
	                	  Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", cnt, Short.parseShort(sqlData));
	                    break;
	
	                  case 4:
	                	  Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (integer)", cnt, Long.parseLong(sqlData));
	                    break;
	              	
	                }
	            	break;
	
	              case SQL3TYPE_R4:
	              case SQL3TYPE_R8:
	            	// Lengths other than 4 or 8 fall through without a log line.
	            	switch (sqlda.sqlVars.get(cnt).sqlLen) 
	                {
	                    case 4:
	                    	Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (float)", cnt, Float.parseFloat(sqlData));
	                      break;
	                    case 8:
	                    	Logger.getInstance().writeToLog(true, "sqlvar[%1$s].sqldata = :%2$s: (double)", cnt, Double.parseDouble(sqlData));
	                      break;
	                  }
	                break;  
	
	            }
	          }
	
	    }
	
	    return;
	
	}
	  
  
/*--------------------------------------------------------------------------
										     |
 Description:	Helpers for readability of sqliteGateway trace excerpts.
  																			
										     |
 ---------------------------------------------------------------------------*/

  public final String sql3BinaryToStr(String str, int strSizeInChars, String fieldVal, long fieldValLen)
  {   
	  // Returns a constant and ignores every argument; the helpers below do the same with "" or 0.
	  return "";
  }

  public final String sql3BinaryToStrLogical(String str, String fieldVal, long fieldValLen)
  {
	  return "";
  }

  public final long sql3VarbinaryToStr(String str, long strSizeInChars, String fieldVal, long fieldValLen)
  {
    return 0;  
  }

  private long sql3PartVarbinaryToStr2(String str, String fieldVal, long fieldValLen)
  {
    return 0;  
  }

  public final String sql3PartBinaryToStr2(String str, String fieldVal, long fieldValLen )
  {
	  return "";
  }

      
  /*--------------------------------------------------------------------------
										     |
 Description:	Logs the output field value.				     |
										     |
 Parameters:						     |
       sqlvar| Sql3SqlVar structure containing information about	     |
	field, including its length, value and value length.		     |
 ---------------------------------------------------------------------------*/


	public static void sql3LogNumberFld(Sql3SqlVar sqlvar)
	  {
	    short    shortValue;
	    float   float32;
	    long    intValue;
	
	    // All four numeric types share one path that is chosen by length and affinity. UI1 is not
	    // listed here, so it goes to default, unlike in the other two loggers.
	    switch(sqlvar.sqlType)
	    {
	        case SQL3TYPE_I2:
	        case SQL3TYPE_I4:  
	  
	      case SQL3TYPE_R4:
	      case SQL3TYPE_R8:
	
	        // Length 2 is always read as a short, even for R4 or R8.
	        if(sqlvar.sqlLen ==2)
	        {
				shortValue = Short.parseShort(sqlvar.sqlData.toString());
				Logger.getInstance().writeToLog(true, "SQL3LogNumberFld(): sqlvar.SqlData = %1$s", shortValue);
				break;
	        }
	        // The else binds to the inner if, and both of its branches break. The fallback at 583
	        // therefore runs only when sqlLen is neither 2 nor 4; for example, R8 with sqlLen 8
	        // logs the raw sqlData.
	        if(sqlvar.sqlLen ==4)
	          if(sqlvar.typeAffinity == SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL)
	          {
	              float32 = Float.parseFloat(sqlvar.sqlData.toString());
	              Logger.getInstance().writeToLog(true, "SQL3LogNumberFld():sqlvar.SqlData = {0}", float32);
					break;	
	          }
	          else
	          {
	              intValue = Long.parseLong(sqlvar.sqlData.toString());
	              Logger.getInstance().writeToLog(true, "SQL3LogNumberFld():sqlvar.SqlData = %1$s", intValue);
	              break;
	          }
	        Logger.getInstance().writeToLog(true,
	        		"SQL3LogNumberFld(): sqlvar.SqlData = %1$s", sqlvar.sqlData);
	        break;
	          
	      default:
	  		// Lengths over 40 log a notice in place of the value; 40 or less logs sqlData
	  		// unchanged.
	  		if(sqlvar.sqlLen >40)
	  		{
	          Logger.getInstance().writeToLog(true, 
	        		  "SQL3LogNumberFld(): sqlvar->sqllen bigger than 40, db_crsr->buf is not printed" );
	    	}
          
	        else
	        {
	        	Logger.getInstance().writeToLog(true,
	        			"SQL3LogNumberFld(): sqlvar.SqlData = %1$s", sqlvar.sqlData);
	        }
	        
	    }
		
	    
	  }  
}
