/*
 * Runs a task's data commands against local data and keeps the per-task state those commands
 * share. execute gets a local command from the factory and runs it with the synchronizer's
 * in-command flag raised. It turns any exception into a fatal gateway result, refreshes the view
 * size, and hands failures to the error handler manager, which may end the task. The constructor
 * wires the factory, synchronizer and error handler manager back to this instance. The view
 * collection exists only after buildViewsCollection, so that call must come before
 * createDataControlViews or getDbViewRowIdx.
 */
package com.torrazo.richclient.local.data;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.local.ErrorHandling.ErrorHandlingInfo;
import com.torrazo.richclient.local.ErrorHandling.LocalErrorHandlerManager;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandBase;
import com.torrazo.richclient.local.data.commands.LocalDataViewCommandFactory;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.view.DataviewSynchronizer;
import com.torrazo.richclient.local.data.view.PositionCache;
import com.torrazo.richclient.local.data.view.RuntimeReadOnlyView;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.local.data.view.TaskViewsCollectionBuilder;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.IdGenerator;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LocalDataviewManager extends DataviewManagerBase
{

    // factory for local data view commands
    private LocalDataViewCommandFactory _localDataViewCommandFactory;
    // The position cache is held in the dataview manager.
    private PositionCache positionCache;
    /**
     * Null until buildViewsCollection assigns it; the constructor does not create it.
     */
    private TaskViewsCollection taskViews;
    private TaskViewsCollectionBuilder taskViewsBuilder;
    private IdGenerator clientIdGenerator;
    private DataviewSynchronizer dataviewSynchronizer;
    private LocalErrorHandlerManager localErrorHandlerManager;

    /**
     * User ranges are held twice, as gateway RangeData and as task UserRange entries, and
     * resetUserRanges clears both lists together.
     */
    private List<RangeData> userGatewayRanges; 
    private List<Task.UserRange> userRanges;       
    /**
     * Locates follow the same two-list pattern as ranges and are cleared together by
     * resetUserLocates.
     */
    private ArrayList<RangeData> userGatewayLocates;
    private ArrayList<Task.UserRange> userLocates;
    /**
     * Null until setUserSorts is called.
     */
    private SortCollection userSorts;
    
	private LocalManager localManager;
	/**
	 * Stays 0 until setMaxRecordsInView is called.
	 */
	private int maxRecordsInView;
    
	// incremental locate string
	private String incrementalLocateString;
    
    /**
     * A single static PIC shared by every manager instance.
     */
    public static final PIC NUMERIC_PIC = new PIC("N6",StorageAttribute_Class.StorageAttribute.NUMERIC, 0);
    
    public LocalErrorHandlerManager getLocalErrorHandlerManager()
    {
        return localErrorHandlerManager;
    }
    
    public void setLocalErrorHandlerManager(LocalErrorHandlerManager localErrorHandlerManager)
    {
        this.localErrorHandlerManager = localErrorHandlerManager;
    }
    
    
    
    /**
     * @return the localManager
     */
    public LocalManager getLocalManager() {
        return localManager;
    }

    /**
     * @param newLocalManager the localManager to set
     */
    public void setLocalManager(LocalManager newLocalManager) {
        this.localManager = newLocalManager;
    }
    
    /**
     * @return the Max Records In View
     */
    public int getMaxRecordsInView() {
        return maxRecordsInView;
    }

    /**
     * @param newMaxRecordsInView the Max Records In View to set
     */
    public void setMaxRecordsInView(int newMaxRecordsInView) {
        this.maxRecordsInView = newMaxRecordsInView;
    }   
    
    public TaskViewsCollection getTaskViews()
    {
        return taskViews;
    }

    public PositionCache getPositionCache()
    {
        return positionCache;
    }

    public void setPositionCache(PositionCache newPositionCache)
    {
        this.positionCache = newPositionCache;
    }

    public DataviewSynchronizer getDataviewSynchronizer()
    {
        return dataviewSynchronizer;
    }

    public void setDataviewSynchronizer(DataviewSynchronizer newDataviewSynchronizer)
    {
        this.dataviewSynchronizer = newDataviewSynchronizer;
    }

    public TaskViewsCollectionBuilder getTaskViewsBuilder()
    {
        return taskViewsBuilder;
    }

    public IdGenerator getClientIdGenerator()
    {
        return clientIdGenerator;
    }

    public void setClientIdGenerator(IdGenerator clientIdGenerator)
    {
        this.clientIdGenerator = clientIdGenerator;
    }

    
    public List<RangeData> getUserGatewayRanges()
    {
        return userGatewayRanges;
    }
    
    public List<Task.UserRange> getUserRanges()
    {
        return userRanges;
    }
    
    public ArrayList<RangeData> getUserGatewayLocates()
    {
        return userGatewayLocates;
    }

    private void setUserGatewayLocates(ArrayList<RangeData> userGatewayLocates)
    {
        this.userGatewayLocates = userGatewayLocates;
    }

    public ArrayList<Task.UserRange> getUserLocates()
    {
        return userLocates;
    }

    private void setUserLocates(ArrayList<Task.UserRange> userLocates)
    {
        this.userLocates = userLocates;
    }
    
    public boolean getHasUserLocates()
    {
        // True when either locate list holds an entry. Both lists are created in the constructor
        // and their setters are private, so neither is null here.
        return getUserGatewayLocates().size() > 0 || getUserLocates().size() > 0;
    }

    public SortCollection getUserSorts()
    {
        return userSorts;
    }

    public void setUserSorts(SortCollection userSorts)
    {
        this.userSorts = userSorts;
    }
    
    public LocalDataviewManager(Task task)
    {
        // The factory, synchronizer and error handler manager each get a reference back to this
        // manager here, before any command can run; the range and locate lists start empty.
        super(task);
        _localDataViewCommandFactory = new LocalDataViewCommandFactory();
        _localDataViewCommandFactory.setLocalDataviewManager(this);
        positionCache = new PositionCache();
        taskViewsBuilder = new TaskViewsCollectionBuilder();
        clientIdGenerator = new IdGenerator();
        dataviewSynchronizer = new DataviewSynchronizer();
        dataviewSynchronizer.setDataviewManager(this);
        
        localErrorHandlerManager = new LocalErrorHandlerManager();
        localErrorHandlerManager.setDataviewManager(this);
        
        userGatewayRanges = new ArrayList<RangeData>();
        userRanges = new ArrayList<Task.UserRange>();
        setUserGatewayLocates(new ArrayList<RangeData>());
        setUserLocates(new ArrayList<Task.UserRange>());
    }
    
	public String getIncrementalLocateString()
	{
	    return incrementalLocateString;
	}

	public void setIncrementalLocateString(String incLocateStr)
	{
	    this.incrementalLocateString = incLocateStr;
	}
	
	public void reset()
	{
		// Drops cached positions and every range-to-DC-values mapping, so later tryGetValue
		// lookups fail until mapDcValues is called again. User ranges, locates and sorts are kept.
		getPositionCache().reset();
		rangeToDcValuesMap.clear();
	}
	
    /**
     * Exceptions thrown by the command itself never leave this method; only the factory call and
     * the steps after the command can throw.
     */
    @Override
    public ReturnResult execute(IClientCommand command) throws Exception
    {
        LocalDataViewCommandBase localDataViewCommand = _localDataViewCommandFactory.createLocalDataViewCommand(command);
        ReturnResultBase localDataViewCommandResult;
        ReturnResult result;

        // The factory logged a command it has no local command for: there is nothing to run.
        if (localDataViewCommand == null)
            return new ReturnResult();

        // The flag marks that a local command is running. An exception from the command fails it as
        // a fatal error of the local data, whose result goes on like any other.
        dataviewSynchronizer.setInLocalDataviewCommand(true);
        
        try
        {
            localDataViewCommandResult = localDataViewCommand.execute();
        }
        catch (Exception e)
        {
            Logger.getInstance().writeExceptionToLog(e);
            GatewayResult failure = new GatewayResult();
            failure.setErrorCode(GatewayErrorCode.FATAL);
            failure.setErrorDescription(e.toString());
            localDataViewCommandResult = failure;
        }

        dataviewSynchronizer.setInLocalDataviewCommand(false);
        // The view size is refreshed after every run, whether the command succeeded or failed.
        dataviewSynchronizer.updateDBViewSize();
        
        result = new ReturnResult(localDataViewCommandResult);
        if (!result.getSuccess())
        {
        	ErrorHandlingInfo errorHandlingInfo;
        	
        	// A null handling info means no further action. When it asks to quit, the task is
        	// ended with this result, and the result is still returned to the caller.
        	errorHandlingInfo = getLocalErrorHandlerManager().handleResult(result);
        	if (errorHandlingInfo != null)
        	{
        		if (errorHandlingInfo.getQuit())
        			getTask().endTaskOnError(result, false);
        	}
        }
        
        return result;
    }

    @Override
    public void createDataControlViews(List<IDataSourceViewDefinition> dataControlViewsDefinitions)
            throws Exception
    {
        // Each definition gets a read-only view registered in taskViews together with a
        // LocallyComputedDcValuesBuilder for that same view, so taskViews must already be built.
        for (IDataSourceViewDefinition viewDefinition : dataControlViewsDefinitions)
        {
            RuntimeReadOnlyView dcView = taskViewsBuilder.createDataControlSourceView(viewDefinition);
            taskViews.addDataControlView(dcView, new LocallyComputedDcValuesBuilder(dcView));
        }
    }
    
    public void buildViewsCollection(Task task) throws Exception
    {
        // Replaces any previous collection, then orders it by the task's runtime sorts.
        taskViews = taskViewsBuilder.buildViewsCollection(task);
        
        taskViews.applySort(task.getRuntimeSorts());
    }
    
    /**
     * Keys are compared by equals and hashCode, so equal range collections share one id. Hashtable
     * rejects null keys and values with NullPointerException.
     */
    Hashtable<DataControlRangeDataCollection, Integer> rangeToDcValuesMap = new Hashtable<DataControlRangeDataCollection, Integer>();

    public void addUserRange(Task.UserRange userRange)
    {
    	// Duplicates are kept; nothing checks whether the range is already present.
    	userRanges.add(userRange);
    }

    public void addUserRangeData(RangeData rangeData) 
    {
        userGatewayRanges.add(rangeData);
    }

    public void resetUserRanges()
    {
    	userGatewayRanges.clear();
    	userRanges.clear();
    }
    
    public void resetUserLocates()
    {
    	getUserGatewayLocates().clear();
    	getUserLocates().clear();
    }
    
    // map between dataview's DC values and RT DC values which are calculated by
    // the range of the DC
    public void mapDcValues(DataControlRangeDataCollection dcValuesRange, int dcValuesId)
    {
        // Mapping the same range again replaces the earlier id.
        rangeToDcValuesMap.put(dcValuesRange, dcValuesId);
    }

    /*
     * The function returns the dataview's DC values given the RT dcValues
     */
    public boolean tryGetDcValuesIsByRange(DataControlRangeDataCollection dcValuesRange, /*out*/RefObject<Integer> dcValuesId)
    {
        // Logs whether a mapped id was found, then returns the same answer as tryGetValue.
        if (tryGetValue(dcValuesRange, dcValuesId))
        {
            Logger.getInstance().writeDevToLog("Reusing DC values");
            return true;
        }
        Logger.getInstance().writeDevToLog("Did not find existing DC values");
        return false;
    }
    
    /**
     * looks up the DC values id mapped to the given range
     */
    public final boolean tryGetValue(DataControlRangeDataCollection dcValuesRange, /*out*/RefObject<Integer> dcValuesId)
    {
        boolean res = false;
    
        // The out parameter is written only when the key is present; otherwise it keeps its prior
        // value and false is returned. A Hashtable cannot hold null values, so a present key
        // yields true.
        if ( rangeToDcValuesMap.containsKey(dcValuesRange))
        {
            dcValuesId.argvalue = rangeToDcValuesMap.get(dcValuesRange);
            res = ( dcValuesId.argvalue != null ) ;
        }
  
        return res;
    }
    
    /**
     * returns the record's index in the db view
     */
    @Override
    public int getDbViewRowIdx() throws Exception
    {
        // The current record is located in the main view, and that position is looked up in the
        // position cache; a cache index of 0 becomes row 1, so the result is one-based.
        IRecord currRec = getTask().DataView().getCurrRec();
        DbPos currPos = getTaskViews().getViewMain().getPosition(currRec);
        // The synchronizer's manager is this instance unless setDataviewSynchronizer installed a
        // synchronizer pointing elsewhere.
        int idx = getDataviewSynchronizer().getDataviewManager().getPositionCache().idxOf(currPos) + 1;

        return idx;
    }
}
