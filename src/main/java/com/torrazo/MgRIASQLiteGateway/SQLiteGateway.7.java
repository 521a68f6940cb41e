package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.ISQLGateway;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;
import java.util.HashMap;
import java.util.List;

/**
 * Gateway that builds SQL text in the shared statement field and runs it through sqliteLow on the
 * connection registered under the table's database name.
 */
public class SQLiteGateway implements ISQLGateway
{
	// SQL statement currently being built
	public String statement;
	
	// Hash table of 'Sql3Connection' objects that are used to access SQLite
	// database.
	public HashMap<String, Sql3Connection> connectionTbl = new HashMap<>();

	public SqLiteLow sqliteLow = new SqLiteLow(this);
	
	/**
	 * Builds CREATE TABLE with the columns, an inline primary key constraint and foreign keys,
	 * then runs it. The result is the error code of that execution.
	 */
	public final int filCreate(Sql3Dbd sql3Dbd, List<DataSourceDefinition> referencedDbhVec, DatabaseDefinition dbDefinition)
	{
		int errCode = 0, len = 0;
		boolean firstIterate = true;
		int sqlvarLen = 0;

		String type = null, dataTypeStr = null;
		SqliteEnums.Sql3Type datatype = null;

		SqliteEnums.DateType dateType = null;
		SqliteEnums.TypeAffinity typeAffinity = null;
		DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;

		Logger.getInstance().writeDevToLog("FilCreate(): >>>>> table name - %1$s", sql3Dbd.fullName);

		Sql3Connection connection = connectionTbl.get(sql3Dbd.databaseName);

		String sql3Stmt = String.format("CREATE TABLE %1$s (", sql3Dbd.tableName);

		// This counts every field, including the time parts that get no column below.
		sql3Dbd.flds = dbh.Fields.size();

		// Creation of table columns
		for(int idx = 0; idx < dbh.Fields.size(); idx++)
		{
			DBField fld = dbh.Fields.get(idx);


			// A TIME_STRING field with a nonzero part-of-date-time gets no column of its own.
			// Index segments skip the same fields.
			if(fld.getStorage() == Enums.FldStorage.TIME_STRING && fld.getPartOfDateTime() != 0)
				continue;

			String name = dbh.Fields.get(idx).getDbName();
			len = fld.getLength();
			// The comma depends on firstIterate rather than idx, because skipped fields would
			// otherwise leave a leading comma.
			if (!firstIterate)
				sql3Stmt += ",";
			else
				firstIterate = false;
			Logger.getInstance().writeDevToLog("FilCreate(): idx = %1$s, field_type[0] = %2$s,len = %3$s", idx, fld.getStorage(), len);
			sql3Stmt += String.format("%1$s ", name);


			// A native DB type is emitted verbatim, with no length.
			String dbType = fld.getDbType();
			// If DbNativeType is set use that type and discard the len
			if (DotNetToJavaStringHelper.isNullOrEmpty(dbType))
			{
				// These holders start from whatever the previous field produced, since the
				// variables live outside the loop.
				RefObject<String> tempRef_type = new RefObject<String>(type);
				RefObject<Integer> tempRef_sqlvarLen = new RefObject<Integer>(sqlvarLen);
				RefObject<SqliteEnums.Sql3Type> tempRef_datatype = new RefObject<SqliteEnums.Sql3Type>(datatype);
				RefObject<SqliteEnums.DateType> tempRef_dateType = new RefObject<SqliteEnums.DateType>(dateType);
				RefObject<String> tempRef_dataTypeStr = new RefObject<String>(dataTypeStr);
				RefObject<SqliteEnums.TypeAffinity> tempRef_typeAffinity = new RefObject<SqliteEnums.TypeAffinity>(typeAffinity);
				sql3GetType(dbh, fld, tempRef_type, tempRef_sqlvarLen, tempRef_datatype, tempRef_dateType, tempRef_dataTypeStr, false, false, tempRef_typeAffinity);
				type = tempRef_type.argvalue;
				sqlvarLen = tempRef_sqlvarLen.argvalue;
				datatype = tempRef_datatype.argvalue;
				dateType = tempRef_dateType.argvalue;
				dataTypeStr = tempRef_dataTypeStr.argvalue;
				typeAffinity = tempRef_typeAffinity.argvalue;
				sql3Stmt += type;
			}
			else
				sql3Stmt += dbType;
			if (!fld.isAllowNull())
				sql3Stmt += " NOT NULL";
			else
				sql3Stmt += " NULL";
			
			// An empty or null default gives length 0, which adds no DEFAULT clause.
			int dbDefaultLen = (DotNetToJavaStringHelper.isNullOrEmpty(fld.getDbDefaultValue())? 0 : fld.getDbDefaultValue().length());
			if(dbDefaultLen > 0)
			{
				boolean defaultExist = true;
				String defVal = fld.getDbDefaultValue();
				if(!DotNetToJavaStringHelper.isNullOrEmpty(defVal))
				{
					// Only strings no longer than "NO DEFAULT" can match it. The match ignores
					// case, so "no default" suppresses the clause.
					if(dbDefaultLen <= "NO DEFAULT".length())
					{
						String defValUpper = defVal.toUpperCase();
						if(defValUpper.equals("NO DEFAULT"))
							defaultExist = false;
						else
							defaultExist = true;
					}
					if(defaultExist)
					{
						if(fld.getAttr() == StorageAttribute_Class.StorageAttribute.UNICODE.getValue())
						{
							// A Unicode default with no quote is wrapped, so abc becomes DEFAULT
							// 'abc'. A value already holding a quote is emitted as is.
							if(defVal.contains("'"))  // use default value as it is (database will handle strings with single quotes.
							{
								sql3Stmt += String.format(" DEFAULT %1$s", defVal);	
							}
							else
							{
								sql3Stmt += String.format(" DEFAULT '%1$s'", defVal);
							}
						}
						else
						{
							sql3Stmt += String.format(" DEFAULT %1$s", defVal);
						}					
					}
				}
			}
		} // end for

		// This must be set before addIndexes, because with primaryKeyOnly it appends ", CONSTRAINT
		// k PRIMARY KEY (a DESC)" to this text. The closing ")" is added only afterwards.
		statement = sql3Stmt;

		// Creating indexes
		if (sql3Dbd.mode != Enums.DbOpen.REINDEX)
			errCode = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.CREATE_MODE, true);
		else
			errCode = addIndexes(sql3Dbd, SqliteEnums.IndexingMode.REINDEX_OPEN_MODE, true);

		// Any index error becomes BAD_CREATE, and foreign keys are then not added.
		if (errCode != 0)
			errCode = GatewayErrorCode.BAD_CREATE.getValue();
		else
			// Get all foreign keys for this file if exist.
			errCode = addForKeys(sql3Dbd, referencedDbhVec, dbDefinition);
		if (errCode != 0)
			errCode = GatewayErrorCode.BAD_CREATE.getValue();

		// end of create statement
		statement = statement + ")";

		Logger.getInstance().writeDevToLog("FilCreate(): <<<<< sql3_stmt = %1$s", statement);

		if (errCode != 0)
			GatewayErrorCode.BAD_CREATE.getValue();
		errCode = sqliteLow.libExecuteImmed(statement, true, connection);
		Logger.getInstance().writeDevToLog("FilCreate(): <<<<< errcode = %1$s", errCode);
		return errCode;
	} // end filCreate

	// fills the sqlData of the Sql3SqlVar from the field value
	public final void SqlvarValFill(Sql3SqlVar sqlVar, Sql3Field pSQL3Field, int varIdx, boolean prepared, int quotes)
	{
		// if not prepared statement, fill data into sqlvar based on data types
		Logger.getInstance().writeDevToLog("SqlvarValFill(): >>>>>");
		// An unprepared statement first gets the field value converted into its sqlvar.
		if (!prepared)
		{
			RefObject<Sql3Field> tempRef_pSQL3Field = new RefObject<Sql3Field>(pSQL3Field);
			this.sqlvarFill(tempRef_pSQL3Field, true, true, false);
			pSQL3Field = tempRef_pSQL3Field.argvalue;
		}// end if

		// Number logging needs at least DEVELOPMENT level and never runs at BASIC.
		if(Logger.getInstance().getLogLevel().compareTo(Logger.LogLevels.DEVELOPMENT) >= 0 && Logger.getInstance().getLogLevel() != Logger.LogLevels.BASIC)
			SqlLogging.sql3LogNumberFld(sqlVar);

		// Binds variables into SQL statement ( bind data to sqlData/ sql3Var)
		RefObject<Object> tempRef_sqldata = new RefObject<Object>(sqlVar.sqlData);
		sql3AddValSqldata(tempRef_sqldata, sqlVar.sqlLen, sqlVar.sqlType, sqlVar.sqlLen, pSQL3Field.fld, pSQL3Field.buf.toString(), 3, sqlVar.isMinRange);
		sqlVar.sqlData = tempRef_sqldata.argvalue;

		Logger.getInstance().writeDevToLog("SqlvarValFill(): <<<<< ind - %1$s", pSQL3Field.sqlVar.nullIndicator);
	}// end sqlvarValFill

	public final int fileExist(Sql3Dbd sql3Dbd)
	{
		int errCode = 0;
		Logger.getInstance().writeDevToLog("FileExist(): >>>>>");
		errCode = sqliteLow.libFilExist(connectionTbl.get(sql3Dbd.databaseName), sql3Dbd.fullName);
		Logger.getInstance().writeDevToLog("FileExist(): <<<<< errcode = %1$s", errCode);
		return errCode;
	} // end of fileExist

	// Finds the clustered index and adds every real index
	public final int addIndexes(Sql3Dbd sql3Dbd, SqliteEnums.IndexingMode mode, boolean primaryKeyOnly)
	{

		int idx, errorCode = 0;

		// 9999 means no clustered index, so idx == clusterdIdx stays false while there are fewer
		// keys than that.
		int clusterdIdx = 9999;
		Logger.getInstance().writeDevToLog("AddIndexes(): >>>>> number = %1$s", sql3Dbd.DataSourceDefinition.Keys.size());
		// Cheking if table have clustered index => clusterdIdx = index position,
		// otherwise 9999
		for(idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
		{
			// Clustered index have to be real index
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))// Is real
			{
				// Only the first real clustered key is taken.
				if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_CLUSTERED_MASK))// Is clustered
				{
					clusterdIdx = idx;
					break; // we found it!
				} // end if
			} // end if
		} // end for

		// Iterate for every index
		if(errorCode == 0)
		{
			for(idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
			{
				if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				{
					// With primaryKeyOnly the text keeps growing into the CREATE TABLE. Otherwise
					// each index is a separate statement, so it starts empty.
					if(!primaryKeyOnly)
						statement = "";
					errorCode = addIndex(sql3Dbd, idx, (idx == clusterdIdx), mode, primaryKeyOnly); // Adding index or data into statement
				}

				if(errorCode != 0) // Error happen
					break; // In any case we will finish the loop
			} // end for
		} // end if
		Logger.getInstance().writeDevToLog("AddIndexes(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end addIndexes

	// To create particular index in the DB
	public final int addIndex(Sql3Dbd sql3Dbd, int idx, boolean clusteredIndex, SqliteEnums.IndexingMode mode, boolean primaryKeyOnly)
	{
		int errorCode = 0;
		String unique = "UNIQUE", noUnique = "";
		String uniStr = null, keyName = null;
		DataSourceDefinition dbh = sql3Dbd.DataSourceDefinition;
		DBKey key = dbh.Keys.get(idx);
		DBSegment seg = null;
		Sql3Connection connection = connectionTbl.get(sql3Dbd.databaseName);

		Logger.getInstance().writeDevToLog("AddIndex(): >>>>> number = %1$s", idx);

		// CREATE handles every key. REINDEX_OPEN handles only keys without KEY_DROP_REINDEX, and
		// REINDEX_CLOSE only keys with it.
		if((key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && mode == SqliteEnums.IndexingMode.REINDEX_CLOSE_MODE) || (!key.checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) && mode == SqliteEnums.IndexingMode.REINDEX_OPEN_MODE) || mode == SqliteEnums.IndexingMode.CREATE_MODE)
		{

			// A primary key is only appended when primaryKeyOnly is set. A non-primary key is only
			// executed when it is not, so each addIndexes call handles one of the two kinds.
			if(key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && primaryKeyOnly)
			{
				keyName = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
				statement = statement + String.format(", CONSTRAINT %1$s PRIMARY KEY (", keyName);


				for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
				{
					seg = key.Segments.get(segIdx);

					if(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)
						continue;

					if(segIdx > 0)
						statement = statement + ", ";

					String name = seg.getField().getDbName();
					statement = statement + name;
					if(seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK))
						statement = statement + " DESC";
				} //end for
				statement = statement + ")";
				if(errorCode == 101)
					errorCode = 0;
			} //end if
			else if(!key.checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK) && !primaryKeyOnly)
			{
			   	// Creating index in statement
				uniStr = ((key.checkMask(DBKey.KeyMasks.UNIQUE_KEY_MODE_MASK))? unique: noUnique);
				keyName = sql3GetKeyName(sql3Dbd.DataSourceDefinition.getName(), key);
				// An empty uniStr leaves "CREATE  INDEX", with two spaces.
				statement = statement + String.format("CREATE %1$s INDEX %2$s ", uniStr, keyName);
				statement = statement + String.format("ON %1$s (", sql3Dbd.tableName);

				for(int segIdx = 0; segIdx < key.Segments.size(); segIdx++)
				{
					seg = key.Segments.get(segIdx);

					if(seg.getField().getStorage() == Enums.FldStorage.TIME_STRING && seg.getField().getPartOfDateTime() != 0)
						continue;

					if(segIdx > 0)
						statement = statement + ", ";

					String name = seg.getField().getDbName();
					statement = statement + name;
					if(seg.checkMask(DBSegment.SegMasks.SEG_DIR_DESCENDING_MASK))
						statement = statement + " DESC";
				} //end for
				statement = statement + ")";
				// Each secondary index runs on its own right away, on the table's connection.
				errorCode = sqliteLow.libExecuteImmed(statement, true, connection);

				// A result of 101 counts as success.
				if(errorCode == 101)
					errorCode = 0;
			} //end else if
		} //end if
		else
		{
			Logger.getInstance().writeDevToLog("AddIndex(): found CONSTRAINT - not added");
		}

		Logger.getInstance().writeDevToLog("AddIndex(): <<<<< errorCode = %d", errorCode);
		return errorCode;
	} // end addIndex

	// Drops every real index of the table
	public final int dropIndexes(Sql3Dbd sql3Dbd)
	{
		int errorCode = 0;
		Logger.getInstance().writeDevToLog("DropIndexes(): >>>>> number of indexes to drop : %1$s", sql3Dbd.DataSourceDefinition.Keys.size());
		// Iterate for every index
		for(short idx = 0; idx < sql3Dbd.DataSourceDefinition.Keys.size(); idx++)
		{
			// Only real keys are dropped
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_TYPE_REAL))
				errorCode = dropIndex(sql3Dbd, idx);

			// The first failing key stops the loop, and its code is returned.
			if(errorCode != 0) // Error happen
				break; // In any case we will finish the loop

		} // end for
		Logger.getInstance().writeDevToLog("DropIndexes(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end dropIndexes

	// Drops a single index of the table
	public final int dropIndex(Sql3Dbd sql3Dbd, short idx)
	{
		String name = null, tblName = "";
		int errorCode = 0;
		Logger.getInstance().writeDevToLog("DropIndex(): >>>>> key to drop = %1$s", idx);

		// Only statical indexes and if not drop in close mode
		if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_DROP_REINDEX) || sql3Dbd.mode != Enums.DbOpen.REINDEX)
		{

			name = sql3Dbd.DataSourceDefinition.Keys.get(idx).getKeyDBName();
			
			RefObject<String> tempRef_tblName = new RefObject<String>(tblName);
			sql3SeperateTable(sql3Dbd.fullName, tempRef_tblName);
			tblName = tempRef_tblName.argvalue;
			if(!DotNetToJavaStringHelper.isNullOrEmpty(name))
			{  
			}
			if(sql3Dbd.DataSourceDefinition.Keys.get(idx).checkMask(DBKey.KeyMasks.KEY_PRIMARY_MASK))
			{
			}

		} // end of if
		Logger.getInstance().writeDevToLog("DropIndex(): <<<<< errorCode = %1$s", errorCode);
		return errorCode;
	} // end dropIndex

}
