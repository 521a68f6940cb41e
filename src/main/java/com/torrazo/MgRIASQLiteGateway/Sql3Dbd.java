package com.torrazo.MgRIASQLiteGateway;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.util.Enums;

/**
 * Per-table definition data kept by the gateway: names, open mode, sharing, locking flags and the
 * identity and magic fields used on insert.
 */
public class Sql3Dbd {
	public int arrayBufferSize;  
	
	public int connectionIdx;  
 	
	public String fullName;    
	
	public String tableName;
	
	public String databaseName;
	
	// Identity and magic fields for sql3InsertRdt record 
 
	public DBField identityFld,  magicFld;

	// Record position length for gateway persistency 
	public int posLen;             // in chars 

	// Fields of Advanced 'physical locking' feature 
 
	public boolean isPhysicalLock;    // When true: 'in optimistic mode' 
 
	public boolean isUnique;          // When true: PK or UNIQUE INDEX 
	
	public Enums.DbOpen mode;
 
	public Enums.DbShare share;    
 
	public boolean isView;            
	
	public Enums.Access access;
	public int flds;               // fields number 
	
	public DataSourceDefinition DataSourceDefinition;

	// Public methods
	public void setFullName()
    {
     
      // Appends rather than assigns: any prefix must already be in fullName, and a second call
      // repeats the table name.
      fullName += tableName;
    }
  
	public boolean isLoaclTempTable()
	{
		// True only for a single leading '#': "#t" and "#" are local, "##t" is not. tableName must
		// be non-empty, or charAt(0) throws.
		return (tableName.charAt(0) == '#') && (tableName.length() == 1 || tableName.charAt(1) != '#');
	}
}
