package com.torrazo.MgRIASQLiteGateway;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.local.data.gatewaytypes.CursorType;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.util.Logger;

import java.util.ArrayList;

/**
 * Per-cursor state of the SQLite gateway: SQLDA buffers, positions, prebuilt SQL text and
 * statistics. crsrInit resets it each time the cursor is opened for a data source.
 */
public class GatewayCursor {

	  public Sql3Sqlda      output;              // findField function is using it 
	  public Sql3Sqlda      input;               // input from main program
	  public Sql3Sqlda      startPos, searchKey, key, update, gcurrInput, gcurrOutput, ranges;
	  public DbPos          currPos;
	  public DBKey          posKey;              // findField function is using it 
	  public DbPos          lastPos;

	  public byte[]         dbPosBuf;
	  public String         stmtRanges;
	  public String         stmtSqlRng;
	  public int            sqlRngs;
	  public ArrayList<String>  dbhPrefix;        // table name in join 
	  public ArrayList<Integer> sourceDbh;        // dbd_tbl index 
	  public ArrayList<Boolean> allChkKeySegsInDataView;
	  public boolean        dirOrig;             // crsr definition primary direction 
	  public boolean        inUse;               // cursor.in_use flag 
	  public boolean        outerJoin;           // is 'join with outer join' ? 
	  public boolean        joinStmtBuiltWithInnerJoin; // is join built with 'inner join' statement ? 
	  public boolean        firstFetchAfterOpen, dummyFetchWasDone, insertAllowed;
	  public int            rngs;                // position in sqlda->sqlvar[] for first range field
	  public int            joinRngs;            // number of join range parameters (inner join)
	  public boolean        checkForModifiedRow; // get current of a locked view row
	  public int            strtposCnt;          // number of startPos not NULL values
	  public int            numOfBlobs;

	  public ArrayList<Integer> keyArray;        // Used to record keys where 0=non-unique value, -1=max value reached, >0 = next value to use
	  public ArrayList<Integer> nullIndicator;   // Key/field NULL value status, 0 = value, 1 = NULL; position corresponds to sqlda->sqlvar[]

	  // SQL statements
	  public ArrayList<String>  stmtStartpos;
	  public String         stmtWhereKey;
	  public String         stmtOrderBy;
	  public String         stmtOrderByRev;
	  public String         stmtInsert;
	  public String         stmtDelete;
	  public String         stmtUpdate;
	  public String         stmtFields;         // All table fields of the [OUTER] JOIN relation are used to retrieve record
	  public String         stmtKeyFields;      // IDs of all key segments
	  public String         stmtExtraFields;    // IDs of all key fields which are not in stmt_fields
	  public String         stmtAllTables;	   // All table fields of the relation are used for 'update' statement
	  public String         stmtAllTablesUpdLock, stmtAllTablesWithOtimizer, stmtJoinCond, stmtJoinRanges;

	  /**
	   * Assigned in crsrInit; every gateway lookup below goes through it, so it stays null until
	   * crsrInit runs.
	   */
	  private SQLiteGateway sqliteGateway;       // owning SQLiteGateway
	  
	  public int            cRead, sReadD, sReadA, cRange, sRngD, sRngA, cGcurr,
	  cGkey, cInsert, sStrt, sGCurr, sGCurrlock, sGKey, sInsert, sUpdate, sDelete;


	  public int            xtraPoskeyCnt; 
	  public int            xtraSortkeyCnt;
	  
	  
	  /**
	   * Initialize cursor
	   *  - cursor related members 
	   *  - creation of startPos table
	   * @param db_crsr
	   * @param gtwyObj - SQLiteGateway instance
	   */        
	  
	  public final void crsrInit(GatewayAdapterCursor db_crsr, SQLiteGateway gtwyObj)
	  {
	    int                       i, segs;
	    Sql3Dbd                   dbd_wrk = null;

	    posKey = null;
	    inUse = true;
	    xtraPoskeyCnt = 0; 
	    xtraSortkeyCnt = 0;
        // Must be assigned before the dbdTbl lookup, findPoskey and the Sql3Sqlda constructors
        // below, which all use it.
        sqliteGateway = gtwyObj;

		RefObject<Sql3Dbd> dbdWrk = new RefObject<Sql3Dbd>(dbd_wrk);
	    // The lookup is keyed by the data source definition and may yield null when that source
	    // has no table entry; the start position block below then does not run.
	    dbdWrk.argvalue = sqliteGateway.dbdTbl.get(db_crsr.getDefinition().DataSourceDefinition);
		dbd_wrk = dbdWrk.argvalue;
	    
	    Logger.getInstance().writeDevToLog("CrsrInit(): >>>>> GTWY cursor cnt = %d",
	    		              sqliteGateway.gatewayCursorTbl.size());

	    output = null;
	    input = null;

	    // Only ranges and startPos get fresh buffers here; the other SQLDAs stay null until the
	    // statements that fill them are built.
	    ranges = new Sql3Sqlda( sqliteGateway );
	    
	    startPos = new Sql3Sqlda( sqliteGateway );
	    searchKey = null;
	    key = null;
	    update = null;
	    gcurrInput = null;
	    gcurrOutput = null;
	    stmtRanges = null;
	    
	    // Must come before the segment count below, which falls back to posKey's segments when the
	    // cursor has no key.
	    posKey = sqliteGateway.findPoskey(db_crsr.getDefinition().DataSourceDefinition);
	    
	    sql3PrepareForTimeStamp (db_crsr);
	    

	    if (dbd_wrk != null)
	    {
	      // Create start position buffer and statement 

	      if( db_crsr.getDefinition().Key != null) 
	        segs=db_crsr.getDefinition().Key.Segments.size()+1;
	      else
	      {
	        if( posKey != null) // special case -connection level startposition 
	          segs=posKey.Segments.size();
	        else
	          segs=1;
	      }

	        Logger.getInstance().writeDevToLog("CrsrInit(): segs in startpos = %1$s", segs );

	      // The constructor argument only sets capacity (size stays 0), so the nulls are added to
	      // let later code set slots 0..segs-1 by index.
	      stmtStartpos = new ArrayList<String>(segs);
	      
	      for( i=0; i < segs; i++ )
	         stmtStartpos.add(null);
	    }

	    // Statements initialization
	    stmtOrderBy = null;		
	    stmtOrderByRev = null;
	    stmtInsert = null;		
	    stmtDelete = null;		
	    stmtUpdate = null;	
	    stmtWhereKey = null;
	    stmtFields = null;
	    stmtKeyFields = null;
	    stmtExtraFields = null;
	    stmtAllTables = null;	
	    joinStmtBuiltWithInnerJoin = false;
	    stmtAllTablesUpdLock = null;
	    stmtAllTablesWithOtimizer = null;  
	    sourceDbh = null;    
	    dbhPrefix = null;    
	
	    stmtJoinCond = null;
	    stmtJoinRanges = null;
	    stmtSqlRng = null; 
	    stmtAllTablesWithOtimizer = null;  
	    stmtJoinCond = null;
	    stmtJoinRanges = null;
	    stmtSqlRng = null;
	       
	    outerJoin = false;  

	    //**************** General for performance statistics

	    if(db_crsr.getCursorType() != CursorType.JOIN)	  
	    {
	  	  // One entry per data source field, all 0 (value, not NULL), matching the sqlvar order;
	  	  // JOIN cursors skip this and keep whatever list they already had.
	  	  nullIndicator = new ArrayList<>();
	  	  for( i=0; i<db_crsr.getDefinition().DataSourceDefinition.Fields.size(); i++ )
	  	     nullIndicator.add(Integer.valueOf(0));
	    }

	    //******** Time
	    sReadA = sReadD = 9999;
	    sRngA = sRngD = 9999;
	    sStrt = 9999;
	    sGCurr = sGCurrlock = sGKey = 9999;
	    sInsert = sUpdate = sDelete = 9999;

	    //******** Counters
	    cRead = cRange = cGcurr = cGkey = cInsert = 9999;

	    // Fresh position objects so no position from an earlier use of this cursor survives
	    // re-initialisation.
	    lastPos =  new DbPos(true);
	    currPos =  new DbPos(true);

	    Logger.getInstance().writeDevToLog( "CrsrInit(): <<<<< ");
	  }

	  
	  public final void sql3PrepareForTimeStamp(GatewayAdapterCursor db_crsr) {
	}
	  
}
