package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.DbPos;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.RecordCompute.DataControlValuesComputeStrategy;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputer;
import com.torrazo.richclient.local.data.view.boundaries.BoudariesFlags;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.rt.IDataviewHeader;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.RecomputeIdFactory;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.unipaas.management.data.IRecord;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;

import junit.framework.Assert;

public class TaskViewsCollection {
  private ArrayList<IFieldView> fields; // list of fields that are mapped to this task
  private RuntimeRealView viewMain; // view of main table (primary link)
  private Hashtable<Integer, LinkView> linkViews; // views for the all links (not including primary)
  private VirtualsView virtualView; // view containing all virtual fields
  private ArrayList<RuntimeViewBase> recordViews; // record views (including primary)
  private RemoteView remoteRuntimeView; // remote dataview runtime info

  // views of the data controls connected to fields of the current task
  private ArrayList<RuntimeReadOnlyView> dataControlViews;
  private Task task;

  // record computer for the computed fields
  private RecordComputer recordComputer;
  // record computer for the fields used in the locate expression
  private RecordComputer locateExpressionRecordComputer;

  private boolean useUserLocates;

  public final ArrayList<IFieldView> getFields() {
	return fields;
  }

  public final RuntimeRealView getViewMain() {
	return viewMain;
  }

  public final Hashtable<Integer, LinkView> getLinkViews() {
	return linkViews;
  }

  public final VirtualsView getVirtualView() {
	return virtualView;
  }

  public final RemoteView getRemoteRuntimeView() {
	return remoteRuntimeView;
  }
  
  public final Task getTask() {
	return task;
  }

  public final void setTask(Task value) {
	task = value;
  }

  public final ArrayList<RuntimeViewBase> getRecordViews() {
	return recordViews;
  }

  public final ArrayList<RuntimeReadOnlyView> getDataControlViews() {
	return dataControlViews;
  }

  public final RecordComputer getRecordComputer() {
	return recordComputer;
  }

  public final RecordComputer getLocateExpressionRecordComputer() {
    return locateExpressionRecordComputer;
  }

  /**
   * The grouped conditions only matter for an interactive task; a non-interactive task never uses
   * task locate.
   */
  public final boolean getUseTaskLocate() throws Exception {
    return (getViewMain() != null && getViewMain().getHasLocate() || getVirtualView() != null &&
        getVirtualView().getHasLocate() || getTask().checkIfExistProp(634) || getTask()
        .UseTaskLocateDirection())
        && getTask().isInteractive() == true;
  }
  
  public boolean getUseUserLocates() {
    return useUserLocates;
  }

  public void setUseUserLocates(boolean value) {
    useUserLocates = value;
  }

  public TaskViewsCollection() {
    fields = new ArrayList<IFieldView>();
    recordViews = new ArrayList<RuntimeViewBase>();
    linkViews = new Hashtable<Integer, LinkView>();
    dataControlViews = new ArrayList<RuntimeReadOnlyView>();
  }

  /**
   * Returns the current position of the main view, or a new position if there is no main table.
   */
  public final DbPos getCurrentPosition() {
	// Without a main table there is no cursor position, so a fresh DbPos(true) is returned.
	return getViewMain() != null ? getViewMain().getCurrentPosition() : new DbPos(true);
  }

  public final boolean getHasMainTable() {
	return getViewMain() != null;
  }

  /// <summary>
  /// Maps all fields' definition to runtime view
  /// </summary>
  public final void mapRecordFields() {
	// The loop index is passed as the field index, so the order of getFields() must match the
	// record layout.
	for (int i = 0; i < getFields().size(); i++) {
	  IFieldView field = getFields().get(i);
	  RuntimeViewBase view = getView(field);
	  
	  view.mapFieldDefinition(field, i);
	}
  }
  
  /**
   * Resolution order: a virtual field goes to the virtuals view; otherwise the main view if its
   * header id matches; then a link view with that id; anything else goes to the remote view.
   */
  private RuntimeViewBase getView(IFieldView field) {
	RuntimeViewBase view;
	
	if (field.getIsVirtual()) {
	  view = getVirtualView();
	} else {
	  int linkId = field.getDataviewHeaderId();
	  if (getViewMain() != null && ((IDataviewHeader)getViewMain().getDataSourceViewDefinition()).getId() == linkId) {
	      view = getViewMain();
	  } else if (getLinkViews().containsKey(linkId)) {
	      view = getLinkViews().get(linkId);
	  } else {
	      view = getRemoteRuntimeView();
	  }
	}
	
	return view;
  }

  /**
   * Stops at the first failed prepare and returns that result, so later views stay unprepared.
   */
  public final GatewayResult prepare() throws Exception {
	GatewayResult result;

	// prepare all read only views (the main view is also read only)
	for (RuntimeViewBase viewBase : getRecordViews()) {
	  if (!(viewBase instanceof RuntimeReadOnlyView)) {
		continue;
	  }

	  RuntimeReadOnlyView view = (RuntimeReadOnlyView) viewBase;
	  result = view.prepare();
	  if (!result.getSuccess()) {
		return result;
	  }
	}

	for(RuntimeReadOnlyView view : getDataControlViews()) {
  	  result = view.prepare();
  	  if (!result.getSuccess()) {
		return result;
	  }
	}

	return new GatewayResult();
  }

  /**
   * Releases the cursors of all read only record views and of all data control views.
   */
  public final void releaseCursors() throws Exception {
	// release each cursor, but do not close the data source
	for (RuntimeViewBase viewBase : getRecordViews()) {
	  if (!(viewBase instanceof RuntimeReadOnlyView)) {
		continue;
	  }

	  RuntimeReadOnlyView view = (RuntimeReadOnlyView) viewBase;
	  view.releaseCursor();
	}

	for(RuntimeReadOnlyView view : getDataControlViews()) {
	  view.releaseCursor();
	}
  }

  /**
   * Only data control views are closed here; record views keep their data sources open.
   */
  public void closeTables() {
	for(RuntimeReadOnlyView view : getDataControlViews()) {
      view.closeDataSource();
    }	
  }

  public final GatewayResult openCursors(boolean reverse, DbPos startPosition) throws Exception {
	GatewayResult result = new GatewayResult();

	if (getViewMain() != null) {
	  // Only the main view gets a cursor, opened with range boundaries applied.
	  result = getViewMain().openCursor(reverse, startPosition, EnumSet.of(BoudariesFlags.RANGE));
	}

	return result;
  }

  public final void closeMainCursor() throws Exception {
	if (getViewMain() != null) {
	  getViewMain().closeCursor();
	}
  }

  public final GatewayResult fetchMain(IRecord record) throws Exception {
	GatewayResult result = new GatewayResult();

	if (getViewMain() != null) {
	  // The record is filled only when the fetch succeeds; on failure it is left unchanged.
	  result = getViewMain().cursorFetch();
	  if (result.getSuccess()) {
		// Copy the values to record
		getViewMain().copyValues(record);
	  }
	}

	return result;
  }

  public final RuntimeViewBase getPrimaryView() {
	// A task without a main table uses the virtuals view as its primary view.
	return getViewMain() != null ? getViewMain() : getVirtualView();
  }

  public final void clearRecord(IRecord record) {
	for (RuntimeViewBase item : getRecordViews()) {
	  if (item instanceof RuntimeRealView) {
		((RuntimeRealView)item).clearRecord(record);
	  }
	}
  }

  private GatewayResult updateLinks(IRecord record) throws Exception{
    GatewayResult result = new GatewayResult();
    // Link views are looked up by keys 0 to size-1, so the view ids given to addLinkView must be
    // that sequence. The loop stops at the first failure.
    for (int i = 0; i < getLinkViews().size() && result.getSuccess(); i++) {
      result = getLinkViews().get(i).modifyRecord(record);
    }
   return result;
  }

  public final GatewayResult applyModifications(IRecord record) throws Exception {
	GatewayResult result = new GatewayResult();

	// If mode is DataModificationTypes.Delete, update the link views first
	if (record.getMode() == DataModificationTypes.DELETE) {
	 // On delete the link views are modified before the record views.
	 result = updateLinks(record);
	  
    }

	// Apply master record changes to all RuntimeRealViews
	for (int i = 0; i < getRecordViews().size() && result.getSuccess(); i++) {
	  if(getRecordViews().get(i) instanceof RuntimeRealView) {
	    result = ((RuntimeRealView) getRecordViews().get(i)).applyModifications(record);
	  }
	}

	return result;
  }

  /**
   * Apply the sorting key to the main view. Returns whether has fields with sort on them.
   */
  public boolean applySort(SortCollection sortCollection) {
	boolean sortKeySet = false;
	if (viewMain != null) {
	  sortKeySet = viewMain.applySort(sortCollection);
	}
	
	return sortKeySet;
  }

  public void applyUserRangesAndLocates() {
	// The flag is set even when there is no main table.
	setUseUserLocates(true);
	if (getViewMain() != null) {
	  getViewMain().applyUserRangesAndLocates();
	}
  }
  
  /**
   * Sets the main runtime view
   */
  public final void setMainView(RuntimeRealView mainView) {
	// The main view can be set only once; the JUnit assertion runs even when Java assertions are
	// disabled.
	Assert.assertTrue(getViewMain() == null);

	viewMain = mainView;
	// Added to record views so that prepare, releaseCursors and applyModifications reach it.
	getRecordViews().add(mainView);
  }


  public final void addLinkView(int viewId, LinkView linkView) {
	// Reusing a view id replaces the map entry, but the list still gains another entry.
	getLinkViews().put(viewId, linkView);
	getRecordViews().add(linkView);
  }


  /**
   * Sets the virtuals view
   */
  public final void setVirtualView(VirtualsView virtualsView) {
	Assert.assertTrue(getVirtualView() == null);

	virtualView = virtualsView;
	getRecordViews().add(virtualsView);
  }


  /**
   * This function adds view which holds a datacontrol connected to one of the fields of the current task,
   * adds its values compute strategy to the record computer, then opens the data source and builds and
   * prepares the cursor.
   */
  public final void addDataControlView(RuntimeReadOnlyView view, DcValuesBuilderBase dcValuesBuilder) throws Exception {
	// The strategy is registered before the data source is opened, so the record computer knows
	// this control's values.
	dataControlViews.add(view);
    int boundControlId = ((DataControlSourceViewDefinition) view.getDataSourceViewDefinition()).getBoundControlId();
    DataSourceId dsId = view.getDataSourceViewDefinition().getTaskDataSource().getDataSourceDefinition().getId();
    DataControlValuesComputeStrategy strategy  = 
        new DataControlValuesComputeStrategy(boundControlId, dcValuesBuilder,  view.getRangeBuilder(), dsId);
    
    // One recompute unit per bound control, keyed by the DcValues class and the control id.
    RecomputeId unitId = RecomputeIdFactory.getRecomputeId(DcValues.class, boundControlId);
    getRecordComputer().add(unitId, strategy);
    
    // now we can open the data source and prepare the cursor
    view.openDataSource();  // open handle; it is closed in closeTables
    view.buildCursor(); // build cursor
    view.prepare();     // prepare the handle	
  }

  public final void setRemoveView(RemoteView remoteView) {
	// Unlike setMainView, this check runs only when Java assertions are enabled.
	assert getRemoteRuntimeView() == null;
	remoteRuntimeView = remoteView;
  }

  public final void setRecordsComputer(RecordComputer recordComputer) {
	assert getRecordComputer() == null;
	this.recordComputer = recordComputer;
  }

  public final void setLocateExpressionRecordComputer(RecordComputer recordComputer) {
	assert getLocateExpressionRecordComputer() == null;
    this.locateExpressionRecordComputer = recordComputer;
  }
}
