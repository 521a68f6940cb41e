package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;

/**
 * SQLite implementation of ISQLGateway. The member shown derives column declarations and binding
 * types from a field's storage and db type.
 */
public class SQLiteGateway implements ISQLGateway 
{
	/**
	 * Maps a database field to the SQLite column type, its Sql3 data type, date handling and type affinity.
	 */
	public final void sql3GetType(    
		DataSourceDefinition			dbh,					// IN  - logical database handle
		DBField 						fld,					// IN - element on which the function operates   
		RefObject<String> 						textType,				// OUT - text version of field type
		RefObject<Integer> 						sqlVarLen,				// OUT - length of the field when bound as variable
		RefObject<SqliteEnums.Sql3Type>   dataType,				// OUT - data type of bound structure
		RefObject<SqliteEnums.DateType>   dateType,				// OUT - the type of mapping in conversion between Magic and SQL dates 
		RefObject<String> dataTypeStr,			// OUT - data type as string of bound structure
		boolean							charDateBind,			// IN - is datetime field bound as string
		boolean 						bindVar,				// IN - bind var
		RefObject<SqliteEnums.TypeAffinity>		typeAffinity)				// OUT - type affinity that will be used for created field
	{
		//literal types definitions used to define type names in create table statement in SQLite
		String stmtBit = "BOOLEAN";
		String stmtInt = "INT";
		String stmtSmallInt = "SMALLINT";
		String stmtTinyInt = "TINYINT";
		String stmtDecimal = "DECIMAL";
		String stmtNumeric = "NUMERIC";
		String stmtFloat = "FLOAT";
		String stmtReal = "REAL";
		String stmtDateTime = "DATETIME";
		String stmtDateTime4 = "DATETIME";
		String stmtChar = "CHARACTER"; 
		String stmtNChar = "NCHAR"; 
		String stmtNVarChar = "NVARCHAR";
		String stmtBinary = "BINARY";
		String stmtImage = "IMAGE";
		String stmtText = "TEXT";
		String stmtNText = "NTEXT";
		String stmtDate = "DATE";
		String stmtTime = "TIME";
		String stmtBlob = "BLOB";
		String stmtClob = "CLOB";

		int fldLen;
		Logger.getInstance().writeDevToLog("Sql3GetType(): >>>>> storage : %1$s", fld.getStorage());
		// All outputs are reset first. Any storage or length the switch leaves unmapped returns an
		// empty type string, SQL3TYPE_EMPTY, NONE affinity, NORMAL date mapping and the field's
		// full length.
		textType.argvalue = "";
		dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_EMPTY;
		dataTypeStr.argvalue = "";
		typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
		sqlVarLen.argvalue = fld.getLength();
		dateType.argvalue = SqliteEnums.DateType.NORMAL_TYPE;
		fldLen = fld.getLength();
		String dbTypeUpper = ""; // upper-cased database type, empty when none is set
		if(fld.getStorage() == Enums.FldStorage.UNICODE_ZSTRING)
		{
			// Unicode lengths are halved before any type string is built, so a field length of 20
			// declares NCHAR(10) or NVARCHAR(10). sqlVarLen was already set from the full length
			// and keeps 20.
			fldLen /= 2; 
		}
		//get database specific type string
		String dbType = fld.getDbType();
		// A null or empty db type leaves dbTypeUpper empty, so every contains() test below fails
		// and the mapping falls back to storage and length alone.
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
			dbTypeUpper = dbType.toUpperCase();

		switch(fld.getStorage())
		{
			case ALPHA_ZSTRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (dbTypeUpper.contains("SMALLDATETIME"))
				{
					textType.argvalue = stmtDateTime4;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
					dateType.argvalue = SqliteEnums.DateType.DATETIME4_TO_CHAR;
					if (charDateBind)
					{
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_STR";						
					}
				}
				// Both date blocks only settle the date mapping and affinity for good. The
				// NCHAR/NVARCHAR/NTEXT/length chain below always assigns textType, dataType and
				// dataTypeStr, so a DATETIME db type still ends with a character or binary column
				// type here.
				if (dbTypeUpper.contains("DATETIME"))
				{
					textType.argvalue = stmtDateTime;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to DATETIME");
					dateType.argvalue = SqliteEnums.DateType.DATETIME_TO_CHAR;
					if (charDateBind)
					{
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_STR";
					}
				}
				// the column type mapping below is applied after the date handling above
				if (dbTypeUpper.contains("NCHAR"))
				{
					// NCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
				}
				else if (dbTypeUpper.contains("NVARCHAR"))
				{
					// NVARCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NVARCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_VARCHAR";
				}
				else if (dbTypeUpper.contains("NTEXT"))
				{
					// NTEXT
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to NTEXT");
					textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_LONGVARCHAR";
				}
				// regular ANSI character type
				else if (fldLen < 8000) 
                {
					// TIMESTAMP db types are declared as BINARY and bound as bytes, the same as
					// BINARY and IMAGE.
					if (dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("IMAGE") || dbTypeUpper.contains("TIMESTAMP"))
					{
						// BINARY
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to BINARY(%1$s)", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_BINARY";
					}
					else
					{
						// CHAR
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to CHAR(%1$s)", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					}
				}
				// LONG ANSI character type, need special handling
				else
				{
					/* only short char (up to 8000 bytes) is supported
					we make it a text, though IMAGE is handled differently */
					if (dbTypeUpper.contains("IMAGE"))
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to IMAGE");
						textType.argvalue = stmtImage;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
					}
					else
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_ALPHA_ZSTRING to TEXT");
						textType.argvalue = stmtText;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_LONGVARCHAR";
					}
				}
				break;

			case UNICODE_ZSTRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (dbTypeUpper.contains("NCHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WCHAR";
				}
				else if (dbTypeUpper.contains("NVARCHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);						
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WVARCHAR";
				}
				else if (dbTypeUpper.contains("NTEXT"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
					textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WSTR";
				}
                else if (fldLen > 4000)
                {
                    /* up to 4000 letters NVARCHAR is used, longer ones become NTEXT */
                    Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NTEXT");
                    textType.argvalue = stmtNText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WLONGVARCHAR";
				}
				else // not longer then 4000
				{
					//NVARCHAR
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_UNICODE_STRING to NVARCHAR(%d)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtNVarChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					dataTypeStr.argvalue = "SQL3TYPE_WCHAR";
				}
				break;

			case NUMERIC_SIGNED:
				// Only lengths 1, 2 and 4 are mapped. Any other length keeps the defaults set at
				// the top, leaving textType empty and affinity NONE.
				switch(fldLen)
				{
					// A 1-byte integer always becomes TINYINT(1), whatever the db type says.
					case 1:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to TINYINT 1");
						textType.argvalue = String.format("%1$s(1)", stmtTinyInt);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_UI1;
						dataTypeStr.argvalue = "SQL3TYPE_BOOL";
						typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;						
						break;
					case 2:
						// For 2- and 4-byte integers a BIT db type overrides the integer mapping
						// and binds as boolean.
						if (dbTypeUpper.contains("BIT"))
						{
							textType.argvalue = stmtBit;
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
							dataTypeStr.argvalue = "SQL3TYPE_BOOL";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						else
						{
							// SHORT 2 bytes
							Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to SMALL 2");
							textType.argvalue = stmtSmallInt; 
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I2;
							dataTypeStr.argvalue = "SQL3TYPE_I2";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						break;
					case 4:
						if (dbTypeUpper.contains("BIT"))
						{
							textType.argvalue = stmtBit; 
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
							dataTypeStr.argvalue = "SQL3TYPE_BOOL";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						else
						{
							// LONG 4 bytes
							Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_SIGNED to INT 4");
							textType.argvalue = stmtInt;
							dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
							dataTypeStr.argvalue = "SQL3TYPE_I4";
							typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
						}
						break;
					default:
						break;
				}
				break;

			case NUMERIC_FLOAT:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_REAL;
				// REAL is tested first, so a db type naming both REAL and FLOAT maps to R4.
				// "DOUBLE PRECISION" is already covered by the DOUBLE test.
				if (dbTypeUpper.contains("REAL")) // explicit REAL
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL");
					textType.argvalue = stmtReal;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
					dataTypeStr.argvalue = "SQL3TYPE_R4";
				}
				else if (dbTypeUpper.contains("DOUBLE") || dbTypeUpper.contains("DOUBLE PRECISION") || dbTypeUpper.contains("FLOAT"))
				{
					// The upper-cased db type is used as the column type as it stands, so
					// "decimal(10,2)" is declared as "DECIMAL(10,2)". sqlVarLen keeps the field
					// length.
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);

					/* Used in Magic as a REAL 8 */
                    textType.argvalue = dbTypeUpper;
                    dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
				}
				else if (dbTypeUpper.contains("DECIMAL"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to %1$s", dbTypeUpper);

					/* Used in Magic as a REAL 8 */
                    textType.argvalue = dbTypeUpper;
                    dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
				}
				else if (fldLen == 4)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to REAL 4");
					textType.argvalue = stmtReal;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R4;
					dataTypeStr.argvalue = "SQL3TYPE_R4";
				}
				else // FLOAT
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_NUMERIC_FLOAT to FLOAT");
					textType.argvalue = stmtFloat;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_R8;
					dataTypeStr.argvalue = "SQL3TYPE_R8";
					sqlVarLen.argvalue = 8;
				}
				break;

			/* strings of digits that may be signed or float - handled with string types (STORAGE_NUMERIC_STRING).
			*/
			case NUMERIC_STRING:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				if (fld.getDataSourceDefinition() == Enums.DatabaseDefinitionType.NORMAL)
				{
					if (dataTypeStr.argvalue.contains("DECIMAL"))
					{
						// Precision is whole plus decimal digits, so whole 5 and dec 2 give
						// NUMERIC(7,2), or DECIMAL(7,2) in the other branch.
						textType.argvalue = String.format("%1$s(%2$s,%3$s)", stmtDecimal,(fld.getWhole() + fld.getDec()), fld.getDec());
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DECIMAL;
						dataTypeStr.argvalue = "SQL3TYPE_DECIMAL";
					}
					else
					{
						textType.argvalue = String.format("%1$s(%2$s,%3$s)", stmtNumeric,(fld.getWhole() + fld.getDec()), fld.getDec());
						dataType.argvalue =SqliteEnums.Sql3Type.SQL3TYPE_NUMERIC;
						dataTypeStr.argvalue = "SQL3TYPE_NUMERIC";
					}
				}
				else
				{
					// This is the case of STORAGE_NUMERIC_STRING in declared with DB keyword
                    if (fld.getDbType().contains("BINARY"))
					{
                        Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
                        textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
						dataType.argvalue =SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
						dataTypeStr.argvalue = "SQL3TYPE_BINARY";
						typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
					}
					else
					{
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to CAHR %1$s", fldLen);
						textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
						dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					}
				}
				break;

			case DATE_STRING:
				// CHAR is tested first, so any type containing it, such as VARCHAR or NCHAR,
				// stores the date as text of the field's length.
				if(dbTypeUpper.contains("CHAR"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to CHAR(%d)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_SQLCHAR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					sqlVarLen.argvalue = fldLen;
				}
				else if(dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("VARBINARY") || dbTypeUpper.contains("TIMESTAMP"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to BINARY(8)");
					textType.argvalue = String.format("%1$s(8)", stmtBinary);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_BINARY";
				}
				else if (dbTypeUpper.contains("DATETIME") || fld.getPartOfDateTime() > 0) // Datetime types
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
					textType.argvalue =	stmtDateTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
					sqlVarLen.argvalue = 19;
					dataTypeStr.argvalue = "SQL3TYPE_DBTIMESTAMP";
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;					
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else if(dbTypeUpper.contains("DATE") || fld.getPartOfDateTime() == 0)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATE");
					textType.argvalue = stmtDate;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBDATE;
					dataTypeStr.argvalue = "SQL3TYPE_DBDATE";
					sqlVarLen.argvalue = 10;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_DATE_STRING to DATETIME");
					textType.argvalue = stmtDateTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIMESTAMP;
					sqlVarLen.argvalue = 19;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				break;
			case DATE_INTEGER:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				textType.argvalue =	stmtInt;
				dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
				dataTypeStr.argvalue = "SQL3TYPE_I4";
				break;
			case TIME_INTEGER:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping one of magic integers to INT 4");
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				textType.argvalue = stmtInt;
				dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I4;
				dataTypeStr.argvalue = "SQL3TYPE_I4";
				break;
			case TIME_STRING:
				if(dbTypeUpper.contains("BINARY") || dbTypeUpper.contains("VARBINARY"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to BINARY(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_BINARY";
				}
				else if ((dbTypeUpper.contains("MGTIME") || dbTypeUpper.contains("DATETIME")) && fld.getPartOfDateTime() == 0)
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to DATETIME", fldLen);
					textType.argvalue = stmtDateTime;
					sqlVarLen.argvalue = 16;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
				}                
				else if (dbTypeUpper.contains("TIME"))
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to TIME");
					textType.argvalue = stmtTime;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_DBTIME;
					dateType.argvalue = SqliteEnums.DateType.DATE_TO_DATE;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
					sqlVarLen.argvalue = 16;
				}
				else
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_TIME_STRING to CHAR(%1$s)", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtChar, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					dataTypeStr.argvalue = "SQL3TYPE_CHAR";
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				break;

			case ANSI_BLOB:
			case UNICODE_BLOB:
			case BLOB:
				Logger.getInstance().writeDevToLog("Sql3GetType(): mapping blob to INT 4");
				// dbType is compared exactly as given, not upper-cased, so only "CLOB" and "TEXT"
				// in that case match. ANSI_BLOB always becomes CLOB, and UNICODE_BLOB becomes TEXT
				// unless dbType is "CLOB". Only BLOB storage can reach the binary branch.
				if ("CLOB".equals(dbType) || fld.getStorage() == Enums.FldStorage.ANSI_BLOB)
				{
					textType.argvalue = stmtClob;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_STR;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;
				}
				else if("TEXT".equals(dbType) || fld.getStorage() == Enums.FldStorage.UNICODE_BLOB)
				{
					textType.argvalue = stmtText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_WSTR;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_TEXT;					
				}
				else // binary blob
				{
					textType.argvalue = stmtBlob;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;					
				}
				// Every blob storage binds with this same variable length, whichever column type
				// was chosen above.
				sqlVarLen.argvalue = 65534;			 
				break;

			case BOOLEAN_INTEGER:				 
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_INTEGER;
				switch (fldLen)
				{
					case 1:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER to BIT");
						textType.argvalue = stmtBit;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BOOL;
						dataTypeStr.argvalue = "SQL3TYPE_BOOL";
						break;

					// default shares the case 2 code, so any length other than 1 maps to SMALLINT.
					default:
					case 2:
						Logger.getInstance().writeDevToLog("Sql3GetType(): mapping STORAGE_BOOLEAN_INTEGER len 2 to SMALLINT");
						textType.argvalue = stmtSmallInt;
						dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_I2;
						dataTypeStr.argvalue = "SQL3TYPE_I2";
						break;
				}
				break;
			// not handled types
			default:
				typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
				// The bound is inclusive, so a length of 8000 still yields BINARY(8000); 8001 and
				// up fall to the else branch.
				if (fldLen <= 8000) // no more then sql char length
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to BINARY %1$s", fldLen);
					textType.argvalue = String.format("%1$s(%2$s)", stmtBinary, fldLen);
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					typeAffinity.argvalue = SqliteEnums.TypeAffinity.TYPE_AFFINITY_NONE;
					dataTypeStr.argvalue = "SQL3TYPE_BYTES";
				}
				else // no more then Image length
				{
					Logger.getInstance().writeDevToLog("Sql3GetType(): mapping UNSUPPORTED TYPE to IMAGE");
					textType.argvalue = stmtText;
					dataType.argvalue = SqliteEnums.Sql3Type.SQL3TYPE_BYTES;
					dataTypeStr.argvalue = "SQL3TYPE_LONGVARBINARY";
				}
				break;
		}
		Logger.getInstance().writeDevToLog("Sql3GetType(): <<<<<");
	}	
}
