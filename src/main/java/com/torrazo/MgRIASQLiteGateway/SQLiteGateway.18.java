package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.DBJoinCursor;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * VISTA SQLite GATEWAY
*/
public class SQLiteGateway implements ISQLGateway
{
	public String lastErr;
	public long serverErrCode; // upon db error - the server error code is saved here

	public String statement;
	
//--------------------------------------------------------------------------
// Global connection table
//--------------------------------------------------------------------------
	public HashMap<DataSourceDefinition, Sql3Dbd> dbdTbl = new HashMap<>();
	/**
	 * Connections are keyed by database location.
	 */
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<String, Sql3Connection>();
	public HashMap<GatewayAdapterCursor, GatewayCursor> gatewayCursorTbl = new HashMap<>();

	public SqLiteLow sqliteLow = new SqLiteLow(this);
/*================================================================================*/
	/*
	* 	SQL3StmtBuildWithValues()- build a stament including all sqlvars values (converted to Sqlite db) in one string
	*/
	public final void sql3StmtBuildWithValues(String stmt, DataSourceDefinition dbh, Sql3Sqlda sqlda, Sql3Stmt pSQL3Stmt, boolean Insert)
	{
		// A null sqlda, or one with no variables, builds nothing; only the else branch may touch
		// stmtWithValues.
		if (sqlda != null && sqlda.sqld != 0)
		{
			Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): >>>>>");

			this.statement = "";

			//-----------------------------------
			// Prepare the pieces of statement
			//-----------------------------------
			String stmArr[] = stmt.split("[?]",-1);// split the statement to pieces

			//-----------------------------------
			// Handle variables
			//-----------------------------------
			int i = 0;// index of the next statement piece
			// The index i into the pieces moves only when a value is emitted, so skipped variables
			// do not shift the remaining values against their placeholders.
			for(short sqlvarIdx = 0 ; sqlvarIdx < sqlda.sqld; sqlvarIdx++)
			{
				//-----------------------------------
				// Variables that does not come from 
				// the plan statemet (like bookmark or
				// etc) of SRCH stament introuduced 
				// two pieces without variable and add
				// them correctly to the statement
				//-----------------------------------
				if (!Insert || sqlda.sqlVars.get(sqlvarIdx).sqlType != SqliteEnums.Sql3Type.SQL3TYPE_ROWID)
				{
					// A value of -2 marks a variable that is written together with its companion,
					// so it consumes no statement piece of its own.
					if(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime != -2) //a part of datetime field - skip it the variable will be added
	                                                                  // when evaluating the second part of datetime field
					{
	    				this.statement += stmArr[i++];// adding the prior part of the statement
	    
	    				// The NULL literal is emitted only for inserts; in other statements the
	    				// null indicator is ignored and sqlData is converted as usual.
	    				if(sqlda.sqlVars.get(sqlvarIdx).nullIndicator == 1 && Insert)
	    				{
	    					this.statement += "NULL";
	    				}
	    				else
	    				{
	    					//-----------------------------------
	    					// find the dbh field for the sqlvar
	    					//-----------------------------------
	    					DBField fld = sqlda.sqlVars.get(sqlvarIdx).fld;
	    					//-----------------------------------
	    					// Blob field
	    					//-----------------------------------
	    					if(fld != null && fld.isBlob())
	    					{
	    						// Blob content is never placed in the statement; an empty string
	    						// literal takes the placeholder's place.
	    						this.statement += "''";
	    					}
	    					//-----------------------------------
	    					// time stamp or date time fileds
	    					//-----------------------------------
	    					else if(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime > 0 && sqlda.sqlVars.get(sqlvarIdx).partOfDateTime < sqlda.sqld)
	    					{
	    						//add nanosec to the field in case it's defined as time stamp
	    						//partOfDateTime indicates if the variable is a part of DatateTime (the second part)
	    						//sqlda.sqlVars[sqlda.sqlVars[sqlvarIdx].partOfDateTime] is the nanosec variable
	    						RefObject<String> tempRef_statement = new RefObject<String>(this.statement);
	    						// Here partOfDateTime is the index of the companion variable, and
	    						// its data is passed as the extra part of the same value.
	    						sql3AddVal(tempRef_statement, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld, sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1, 
	    								sqlda.sqlVars.get(sqlda.sqlVars.get(sqlvarIdx).partOfDateTime).sqlData.toString());
	    						this.statement = tempRef_statement.argvalue;
	    					}
	    					else
	    					{
	    						RefObject<String> tempRef_statement2 = new RefObject<String>(this.statement);
	    						sql3AddVal(tempRef_statement2, dbh, sqlda.sqlVars.get(sqlvarIdx).sqlType, fld, sqlda.sqlVars.get(sqlvarIdx).sqlData.toString(), 1, null);
	    						this.statement = tempRef_statement2.argvalue;
	    					}
	    				}
					}
				}
			}

			//-----------------------------------------------------------------------------
			// Add the rest of the statement includeing the data
			//-----------------------------------------------------------------------------
			if (i < stmArr.length)
				this.statement += stmArr[stmArr.length - 1];

			pSQL3Stmt.stmtWithValues = this.statement;
			
			Logger.getInstance().writeDevToLog("SQL3StmtBuildWithValues(): <<<<<");
		}
		else if (pSQL3Stmt.stmtWithValues != null && stmt != pSQL3Stmt.stmtWithValues)
		{
			// Without variables the statement is used as given, but only when stmtWithValues was
			// already set and is a different string object.
			pSQL3Stmt.stmtWithValues = stmt;
		}

	}//sql3StmtBuildWithValues()

	/*================================================================================*/
	public final void sql3ResizeBufferForWhereClause(GatewayAdapterCursor db_crsr)
	{
	}
	/*================================================================================*/
	public final void sql3BuildJoinTableNamesStmt(DBJoinCursor dbJoinCrsr)
	{
	}
	/*================================================================================*/
	public final void sql3ChangeToMaxSortChar(String str, int len)
	{
	}
	/*================================================================================*/
	/*
	* 	sql3CheckDbtype()- check if the field's db type contains 'str'
	*/
	public final boolean sql3CheckDbtype(DBField fld, String str)
	{
		boolean retVal = false;
		String dbType = fld.getDbType();
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
		{
			// Only the db type is uppercased, so str must be given in upper case to match; a null
			// or empty type gives false.
			dbType = dbType.toUpperCase();
	
			if(dbType.contains(str))
			{
				retVal = true;
			}
		}
	
		return retVal;
	}
	/*================================================================================*/
	/*
	* 	sql3CheckDbtype()- check if the field's db type contains 'str'
	*/
	public final boolean sql3CheckDbtype(DataSourceDefinition dbh, DBField fld, String str)
	{
		boolean retVal = false;
		String dbType = fld.getDbType();
		if(!DotNetToJavaStringHelper.isNullOrEmpty(dbType))
		{
			dbType = dbType.toUpperCase();
		
			if(dbType.contains(str))
			{
				retVal = true;
			}
		}
		
		return retVal;
	}
	/*================================================================================*/
	public final void sql3GetNewIdentity(GatewayAdapterCursor db_crsr, String idSqldata, DBField fld, int len)
	{
	}
	/*================================================================================*/
	/*
	* 	sql3SetNewIdentity() - set the value of Identity column to DB_CRSR
	*/
	public final void sql3SetNewIdentity(GatewayAdapterCursor dbCrsr)
	{
		// Initialization.
		GatewayCursor  crsr = null;
		Sql3Dbd         dbdInit = null;

		DataSourceDefinition dbh = dbCrsr.getDefinition().DataSourceDefinition;
		RefObject<GatewayCursor> tempRef_m_utf8TableAlias = new RefObject<GatewayCursor>(crsr);
		tempRef_m_utf8TableAlias.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor gwCursor = tempRef_m_utf8TableAlias.argvalue;
		RefObject<Sql3Dbd> tempRef_dbd = new RefObject<Sql3Dbd>(dbdInit);
		tempRef_dbd.argvalue = dbdTbl.get(dbh);
		Sql3Dbd sql3Dbd = tempRef_dbd.argvalue;

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): >>>>> ");

		DBKey key;

		// Without a positioning key nothing is done.
		if(gwCursor.posKey != null)
		{
			key = gwCursor.posKey;

			// If However keyArray is null we need to calculate it now
			if(gwCursor.keyArray == null)
			{
				// The segment array is built before the key is walked, and only when it is not
				// built yet.
				sql3MakeDbpoSegArray(dbCrsr);
			}

			for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
			{
				DBSegment seg = key.Segments.get(segIdx);
				DBField fld = seg.getField();

				// The field is compared by reference with the identity field.
				if(seg.getField() == sql3Dbd.identityFld)
				{
					// Validate that the identity column was selected
					if(sql3IsDbCrsrField(dbCrsr, fld))
					{

					}
				}
			}
		}

		Logger.getInstance().writeDevToLog("SQL3SetNewIdentity(): <<<<< ");

	}// Sql3SetNewIdentity

	
	/**
     * Connects to the database unless a connection with the same location and password exists.
     * @param dbDefinition
     * @return 0 on success, 9998 if the location is empty, otherwise the connect error
     */
    public final int connectDb(DatabaseDefinition dbDefinition)
    {
        boolean connectionExist = false;
        int returnCode = 0;
 
         Logger.getInstance().writeDevToLog("ConnectDb(): >>>>> database = %1$s SQL3 connection cnt = %2$s", dbDefinition.getLocation(), connectionTbl.size());
         // An empty or null location returns 9998 without searching the table or connecting.
         if (!DotNetToJavaStringHelper.isNullOrEmpty(dbDefinition.getLocation()))
         {
            // check if this connection (user@db) already exists in connectionTbl
            for (Map.Entry<String, Sql3Connection> entry : connectionTbl.entrySet())
            {
               
                // find the connection for this dbh for pos allocation
                Sql3Connection c = entry.getValue();
                // Both the database name and the password must match for an existing connection to
                // be reused.
                if (c.dbName.equals(dbDefinition.getLocation()) && c.userPassword.equals(dbDefinition.getUserPassword()))
                {
                    connectionExist = true;
                    break;
                }
            }
            // if connection not exist create a neew connection and add it to connectionTbl
            if (!connectionExist)
            {
                Logger.getInstance().writeDevToLog("ConnectDb(): Allocating a new DB_CONNECTION");  
                Sql3Connection connection = new Sql3Connection(dbDefinition.getLocation(), dbDefinition.getUserPassword());
                
                // Nothing is stored when libConnect fails, and its nonzero code is returned to the
                // caller.
                returnCode = sqliteLow.libConnect(connection);
                if (returnCode != 0)
                {
                }
                else
                {
                    //ADD
                    connectionTbl.put(dbDefinition.getLocation(), connection);        
                }
            }
         }
         else
         {
             returnCode = 9998;
         }
 
        Logger.getInstance().writeDevToLog("ConnectDb(): <<<<< database = %1$s", dbDefinition.getLocation());
        return returnCode; 
    }
    
/*================================================================================*/
	public final boolean sql3Is2LettersKeyword(String str, int cnt)
	{
		return false;
	}
	/*================================================================================*/
	public final int sql3CountKeySqlvars(GatewayAdapterCursor db_crsr, DBKey key)
	{
		return 0;
	} // sql3CountKeySqlvars()
	
	/*================================================================================*/
	public final void sql3SqldaInputKey(GatewayAdapterCursor db_crsr, DBKey key, Sql3SqlVar sqlVar)
	{
	}
	/*================================================================================*/
	/*
	* 	SQL3CheckKeyNullable()- the key is nullable when it is missing or when
	* 	all its segments allow null; stops at the first segment that does not allow null
	*/
	public final boolean checkKeyNullable(GatewayAdapterCursor dbCrsr, boolean sortkey)
	{
		// initialization
		GatewayCursor crsr = null;
		boolean result = false;

		DBKey key;
		ArrayList<DBSegment> seg;

		RefObject<GatewayCursor> tempRef_m_utf8TableAlias = new RefObject<GatewayCursor>(crsr);
		tempRef_m_utf8TableAlias.argvalue = gatewayCursorTbl.get(dbCrsr);
		GatewayCursor gwCursor = tempRef_m_utf8TableAlias.argvalue;

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): >>>>>");

		// Without a definition key the result is true and no segment is examined.
		if(dbCrsr.getDefinition().Key != null)
		{
			// Sort mode checks the definition key; otherwise the positioning key is checked.
			if(sortkey)
				key = dbCrsr.getDefinition().Key;
			else
				key = gwCursor.posKey;


			seg = key.Segments;

			// A key with no segments leaves the result false.
			for(short field = 0; field < key.Segments.size(); field++)
			{
				DBField fld = seg.get(field).getField();
				if(!fld.isAllowNull())
					result = false;
				else
					result = true;

				if(!result)
					break;
			}
		}
		else
		{
			result = true;
		}

		Logger.getInstance().writeDevToLog("CheckKeyNullable(): <<<<<");

		return result;
	}// SQL3CheckKeyNullable()
/*================================================================================*/
	/*
	* 	SQL3FindPoskey()
	* 		finding the key for positioning: the unique key used as row identifier,
	* 		otherwise the unique (non sort) key with the fewest segments
	*/
	public final DBKey findPoskey(DataSourceDefinition dbh)
	{
		// This starts as a ceiling that any real key's segment count is below.
		int totalSegs = 1000;
		DBKey posKey = null;
		DBField field = dbh.Fields.get(0);

		for(int indx = 0; indx < dbh.Keys.size(); indx++)
		{	
			if((dbh.Keys.get(indx).checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK)) && (!dbh.Keys.get(indx).checkMask(DBKey.KeyMasks.KEY_SORT_MASK)))
			{
				// When the row identifier is a unique key, the key whose isn equals the position
				// isn wins at once, whatever its segment count.
				if(dbh.getRowIdentifier() == Enums.DBHRowIdentifier.UniqueKey.getValue() && dbh.getPositionIsn() == dbh.Keys.get(indx).getIsn())
				{
					posKey = dbh.Keys.get(indx);
					return posKey;
				}
				int timePartCnt = 0; 
				for(int segIndx = 0; segIndx < dbh.Keys.get(indx).Segments.size(); segIndx++)
				{
					DBSegment seg = dbh.Keys.get(indx).Segments.get(segIndx);
					// time parts of date time fields are not counted as segments of the key
					DBField fld = seg.getField();
					// A date and time pair is counted once: a three segment key with one time part
					// counts as 2.
					if (fld.getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() > 0)
						timePartCnt++;
				}
				// The comparison is strict, so among keys with equal counts the first one found is
				// kept.
				if(dbh.Keys.get(indx).Segments.size() - timePartCnt < totalSegs)
				{
					totalSegs = dbh.Keys.get(indx).Segments.size() - timePartCnt;
					posKey = dbh.Keys.get(indx);
				}
			}
		}
		// The result is null when no key is unique and not a sort key.
		return posKey;
	}

	/*================================================================================*/
	/*
	 * Puts into value the first non blank character after the '=' that follows key in info
	 * (null if key is not found). Always returns false.
 	 */
	private boolean checkDatabaseInfoFlag(String info, String key, RefObject<String> value)
	{
		boolean keyFound = false;
		StringBuilder tmpStr = new StringBuilder(2);
		char ch = '=';
		// Both strings are uppercased, so the match ignores case.
		info = info.toUpperCase();
		key = key.toUpperCase();
		if (info.contains(key))
		{
			// search for the search string
			int idx = info.indexOf(key) + key.length();

			// find the string we should check its flag understanding
			String str1 = info.substring(idx);
			// If no '=' follows the key, indexOf gives -1, so the scan starts right after the key.
			str1 = str1.substring(str1.indexOf(ch) + 1);

			for (int i = 0; i < str1.length(); i++)
			{
				if (str1.charAt(i) != ' ')
				{
					// Only the first non blank character is kept: "LOG = Y" with key "log" gives
					// "Y", and an all blank rest gives an empty string.
					tmpStr.append(str1.charAt(i));
					break;
				}
			}
			value.argvalue = tmpStr.toString();
		}
		else
		{
			value.argvalue = null;
		}

		return keyFound;
	}

	/*================================================================================*/
	public final int sql3GetColumnLength(String datatype)
	{
		return 0;
	} // sql3GetColumnLength()	

	/*================================================================================*/
	/*
	 * Returns the error that caused the Gateway exception.
	 */
	public GatewayErrorCode sql3GetDbError()
	{
		GatewayErrorCode retcode = GatewayErrorCode.forValue(0);
		switch (SqliteEnums.SQLiteErrorCode.forValue((int)serverErrCode))
		{
		case Constraint:
			// The message text separates a duplicate key from other constraint failures; any other
			// server code maps to code 0.
			if (lastErr.contains("UNIQUE constraint"))
			{
				retcode = GatewayErrorCode.DUPLICATE_KEY;
			}
			else
			{
				retcode = GatewayErrorCode.CONSTRAINT_FAIL;
			}
			break;
		default:
			break;
		}
		return retcode;
	}
//------------------------------------------------------------------------------   
   public final int sql3NullSegsCountInDbpos(GatewayAdapterCursor dbCrsr, DbPos dbPos)
   {
       int plen = 0;
       int cnt = 0;
       
       GatewayCursor crsr = null; 
       RefObject<GatewayCursor> tempRef_m_utf8TableAlias = new RefObject<GatewayCursor>(crsr);
       tempRef_m_utf8TableAlias.argvalue = gatewayCursorTbl.get(dbCrsr);
       GatewayCursor gwCursor = tempRef_m_utf8TableAlias.argvalue;      
       DBKey key = gwCursor.posKey;

       for(int idx = 0; idx < key.Segments.size(); idx++)
       {
           // plen stays 0, so every segment is counted: a three segment positioning key gives 3.
           if(plen == 0)
               cnt++;
       }
   	
   	return cnt;
   }
   /*================================================================================*/
   public final int sql3LibTotalChanges(Sql3Stmt statement)
   {
       // The result is the row count of the statement's cursor.
       return statement.cursor.getCount();
   }  
}
