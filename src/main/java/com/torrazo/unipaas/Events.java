/*
 * Routes GUI, timer, menu, print and logging events from the widget layer to handlers that the
 * runtime plugs in, through a static registry of hooks. Each event has a nested one-method
 * interface, a public static field that holds the current handler, and a static method that
 * forwards its arguments to that handler. Some forwarders require the handler and often the GUI or
 * timer thread, checked by assertions. Others skip a missing handler and return a fixed default
 * such as false, 0, null or the input itself. The fields are plain shared statics with no locking,
 * so handlers must be assigned before the first event is forwarded. onUserEvent is the one method
 * with its own logic: it looks up a user event by description across the task tree and queues it
 * as a runtime event.
 */
package com.torrazo.unipaas;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.events.UserEventsTable;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.rt.ArgumentsList;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.gui.LastFocusedVal;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MenuEntryEvent;
import com.torrazo.unipaas.management.gui.MenuEntryOSCommand;
import com.torrazo.unipaas.management.gui.MenuEntryProgram;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.OSEnvironment;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Holds no instance state that callers use; every hook and forwarder is static, so the class acts
 * as a single process-wide switchboard shared by every form and task.
 */
public final class Events
{

	// containing all functions and logic of application events:
	// all static events together with static methods for invoking the events

	private final String FILE_NAME = "Event";

	/**
	 * Every delegate interface here declares a single invoke method, so a handler can be supplied
	 * as a lambda or an anonymous class and stored in the matching static field.
	 */
	public static interface MouseDownDelegate
	{
		void invoke(GuiMgForm guiMgForm, GuiMgControl guiMgCtrl, Object[] objArray, boolean data, final int InputSourceKind);
	}

	/**
	 * Public and mutable: it is null until the host assigns it, and whoever assigns it last
	 * replaces the previous handler for all forms.
	 */
	public static MouseDownDelegate MouseDownEvent;

	public static void OnMouseDown(final GuiMgForm guiMgForm, final GuiMgControl guiMgCtrl, final Object[] objArray,
			final boolean data, final int InputSourceKind)
	{
		// A Java assert runs only when assertions are enabled; with them disabled an unassigned
		// handler reaches invoke and throws NullPointerException instead of an AssertionError.
		assert(MouseDownEvent != null);

		MouseDownEvent.invoke(guiMgForm, guiMgCtrl, objArray, data, InputSourceKind);
	}

	public static interface FocusDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind, boolean sendEvents) throws Exception;
	}

	public static FocusDelegate FocusEvent;

	public static interface EditNodeDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind) throws Exception;
	}

	public static EditNodeDelegate EditNodeEvent;

	/**
	 * Null-tolerant forwarder: with no handler assigned the edit request is dropped silently
	 * rather than failing, unlike the asserting forwarders such as OnFocus.
	 */
	public static void OnEditNode(GuiMgControl ctrl, final int InputSourceKind) throws Exception
	{
		if (EditNodeEvent != null)
			EditNodeEvent.invoke(ctrl, InputSourceKind);
	}

	/**
	 * The caller's isProduceClick flag is passed into the handler's sendEvents parameter, so the
	 * two names refer to the same value.
	 */
	public static void OnFocus(GuiMgControl ctrl, final int InputSourceKind, final boolean isProduceClick) throws Exception
	{
		assert(FocusEvent != null);
		// Declared to throw Exception, so any checked failure from the focus handler goes straight
		// back to the GUI caller.
		FocusEvent.invoke(ctrl, InputSourceKind, isProduceClick);
	}

	public static interface EditNodeExitDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind) throws Exception;
	}

	public static EditNodeExitDelegate EditNodeExitEvent;

	public static void OnEditNodeExit(GuiMgControl ctrl, final int InputSourceKind) throws Exception
	{
		if (EditNodeExitEvent != null)
			EditNodeExitEvent.invoke(ctrl, InputSourceKind);
	}

	public static interface CollapseDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind) throws Exception;
	}

	public static CollapseDelegate CollapseEvent;

	public static void OnCollapse(GuiMgControl ctrl, final int InputSourceKind) throws Exception
	{
		if (CollapseEvent != null)
			CollapseEvent.invoke(ctrl, InputSourceKind);
	}

	public static interface ExpandDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind) throws Exception;
	}

	public static ExpandDelegate ExpandEvent;

	public static void OnExpand(GuiMgControl ctrl, final int InputSourceKind) throws Exception
	{
		if (ExpandEvent != null)
			ExpandEvent.invoke(ctrl, InputSourceKind);
	}

	public static interface TableReorderDelegate
	{
		void invoke(GuiMgControl ctrl, ArrayList<GuiMgControl> tabList) throws Exception;
	}

	public static TableReorderDelegate TableReorderEvent;

	/**
	 * The tab order list is handed over as the same object, so a handler that changes it changes
	 * the caller's list.
	 */
	public static void OnTableReorder(GuiMgControl ctrl, ArrayList<GuiMgControl> tabOrderList) throws Exception
	{
		if (TableReorderEvent != null)
			TableReorderEvent.invoke(ctrl, tabOrderList);
	}

	public static interface MouseOutDelegate
	{
		void invoke(GuiMgControl ctrl);
	}

	public static MouseOutDelegate MouseOutEvent;

	public static void OnMouseOut(GuiMgControl ctrl)
	{
		// The thread check comes before the handler check, so a call from the wrong thread reports
		// that first when assertions are enabled.
		assert(Misc.isGuiThread());
		assert(MouseOutEvent != null);
		MouseOutEvent.invoke(ctrl);
	}

	public static interface MouseUpDelegate
	{
		void invoke(GuiMgControl ctrl, int InputSourceKind) throws Exception;
	}

	public static MouseUpDelegate MouseUpEvent;

	public static void OnMouseUp(GuiMgControl ctrl, final int InputSourceKind) throws Exception
	{
		// The thread is asserted, but a missing handler is tolerated; the release is ignored when
		// MouseUpEvent is unassigned.
		assert(Misc.isGuiThread());
		if (MouseUpEvent != null)
			MouseUpEvent.invoke(ctrl, InputSourceKind);
	}

	public static interface BrowserStatusTxtChangeDelegate
	{
		void invoke(GuiMgControl ctrl, String text) throws Exception;
	}

	public static BrowserStatusTxtChangeDelegate BrowserStatusTxtChangeEvent;

	public static void OnBrowserStatusTxtChange(final GuiMgControl browserCtrl, final String txt) throws Exception
	{
		assert(Misc.isGuiThread());
		if (BrowserStatusTxtChangeEvent != null)
			BrowserStatusTxtChangeEvent.invoke(browserCtrl, txt);
	}

	public static interface BrowserExternalEventDelegate
	{
		void invoke(GuiMgControl browserCtrl, String message) throws Exception;
	}

	public static BrowserExternalEventDelegate BrowserExternalEvent;

	public static void OnBrowserExternalEvent(final GuiMgControl browserCtrl, final String message) throws Exception
	{

		// Same shape as the status-text forwarder: the thread must be the GUI thread, but a
		// missing handler simply drops the message.
		assert(Misc.isGuiThread());
		if (BrowserExternalEvent != null)
			BrowserExternalEvent.invoke(browserCtrl, message);
	}

	public static interface DotNetEventDelegate
	{
		void invoke(java.lang.Object obj, GuiMgControl ctrl, String methodName, Object[] objArray);
	}

	public static DotNetEventDelegate DotNetEvent;

	public static void OnDotNetEvent(java.lang.Object obj, GuiMgControl ctrl, String methodName, Object[] objArray)
	{
		assert(Misc.isGuiThread());
		assert(DotNetEvent != null);

		DotNetEvent.invoke(obj, ctrl, methodName, objArray);
	}

	public static interface DVControlRowChangedEventDelegate
	{
		void invoke(Object dataTable, int newDataViewID, int posIsn);
	}

	public static DVControlRowChangedEventDelegate DVControlRowChangedEvent;

	public static void OnDVControlRowChangedEvent(Object dataTable, int logicalPK, int posIsn)
	{
		// JUnit's Assert.assertTrue runs whether or not Java assertions are enabled and throws
		// AssertionFailedError, so this check is always active, unlike the assert statements used
		// elsewhere.
		Assert.assertTrue(Misc.isGuiThread());
		Assert.assertTrue(DVControlRowChangedEvent != null);

		// The caller's logicalPK arrives in the handler's newDataViewID position; only the
		// parameter names differ.
		DVControlRowChangedEvent.invoke(dataTable, logicalPK, posIsn);
	}

	public static interface DVControlColumnValueChangedEventDelegate
	{
		void invoke(Object dataTable, int rowPK, int columnPK);
	}

	public static DVControlColumnValueChangedEventDelegate DVControlColumnValueChangedEvent;

	public static void OnDVControlColumnValueChangedEvent(Object dataTable, int logicalColumnPK, int rowPK)
	{
		// Also uses JUnit assertions, so both the thread and the presence of the handler are
		// checked on every call.
		Assert.assertTrue(Misc.isGuiThread());
		Assert.assertTrue(DVControlColumnValueChangedEvent != null);
		DVControlColumnValueChangedEvent.invoke(dataTable, logicalColumnPK, rowPK);
	}

	public static interface ComboDroppingDownDelegate
	{
		void invoke(GuiMgControl ctrl, int modifiers);
	}

	public static ComboDroppingDownDelegate ComboDroppingDownEvent;

	public static void OnComboDroppingDown(GuiMgControl  ctrl, final int modifiers)
	{
		assert(Misc.isGuiThread());
		assert(ComboDroppingDownEvent != null);

		ComboDroppingDownEvent.invoke(ctrl, modifiers);
	}

	public static interface DatePickerOpenDelegate
	{
		void invoke(GuiMgControl ctrl, int modifiers);
	}

	public static DatePickerOpenDelegate DatePickerOpenEvent;

	public static void OnDatePickerOpen(GuiMgControl ctrl, final int modifiers)
	{
		assert(Misc.isGuiThread());
		assert(DatePickerOpenEvent != null);

		DatePickerOpenEvent.invoke(ctrl, modifiers);
	}

	public static interface EditDialogOpenDelegate
	{
		void invoke(GuiMgControl ctrl, int modifiers);
	}

	public static EditDialogOpenDelegate EditDialogOpenEvent;

	public static void OnEditDialogOpen(GuiMgControl ctrl, final int modifiers)
	{
		assert(Misc.isGuiThread());
		assert(EditDialogOpenEvent != null);

		EditDialogOpenEvent.invoke(ctrl, modifiers);
	}

	public static interface SelectionDelegate
	{
		/**
		 * fromIncrementalLocate tells the handler whether the selection came from typing to locate
		 * an entry rather than from a direct pick.
		 */
		void invoke(String val, GuiMgControl ctrl, int modifiers, boolean fromIncrementalLocate);
	}

	public static SelectionDelegate SelectionEvent;

	public static void OnSelection(final String val, GuiMgControl ctrl, final int modifiers,
			final boolean fromIncrementalLocate)
	{
		assert(Misc.isGuiThread());
		assert(SelectionEvent != null);

		SelectionEvent.invoke(val, ctrl, modifiers, fromIncrementalLocate);
	}

	public static interface DblClickDelegate
	{
		void invoke(GuiMgControl ctrl, int modifiers);
	}

	public static DblClickDelegate DblClickEvent;

	public static void OnDblClick(GuiMgControl ctrl, final int modifiers)
	{
		assert(Misc.isGuiThread());
		assert(DblClickEvent != null);
		DblClickEvent.invoke(ctrl, modifiers);
	}

	public static interface KeyDownHandler
	{

		/**
		 * Returns whether the key was handled; the overloads below either pass this result back or
		 * drop it.
		 */
		boolean invoke(GuiMgForm form, GuiMgControl ctrl, GuiEnums.Modifiers modifier, int keyCode, int cursorLocation, int selectionLength, String ctrlText, ImeParam u , boolean isActiveChar, String controlHandle, boolean comboIsDropDown);
	}

	public static KeyDownHandler KeyDownEvent;

	public static void OnKeyDown(GuiMgForm form, GuiMgControl guiMgCtrl, final GuiEnums.Modifiers modifier, final int keyCode,
			int cursorLocation, int selectionLength, String ctrlText, ImeParam u, boolean isActiveChar, String controlHandle,
			boolean comboIsDropDown)
	{
		assert(Misc.isGuiThread());
		assert(KeyDownEvent != null);

		// This full-argument overload discards the handler's boolean result, so callers needing to
		// know whether the key was consumed must use one of the overloads below.
		KeyDownEvent.invoke(form, guiMgCtrl, modifier, keyCode, cursorLocation, selectionLength, ctrlText, u, isActiveChar,
				controlHandle, comboIsDropDown);

	}

	public static boolean OnKeyDown(GuiMgForm form, GuiMgControl ctrl, final GuiEnums.Modifiers modifier, final int keyCode,
			int cursorLocation, int selectionLength, String ctrlText, boolean isActiveChar, String controlHandle)
	{
		assert(Misc.isGuiThread());
		assert(KeyDownEvent != null);
		boolean handled;
		// Fills the IME parameter with null and comboIsDropDown with false, then passes the
		// handled flag back to the caller.
		handled = KeyDownEvent.invoke(form, ctrl, modifier, keyCode, cursorLocation, selectionLength, ctrlText, null,
				isActiveChar, controlHandle, false);
		return handled;
	}

	public static boolean OnKeyDown(GuiMgForm form, GuiMgControl ctrl, final GuiEnums.Modifiers modifier, final int keyCode,
	        String controlHandle, boolean comboIsDropDown)
	{
		assert(Misc.isGuiThread());
		assert(KeyDownEvent != null);
		boolean handled;
		// Used when no text context exists: cursor 0, selection length 0, text null, IME null and
		// isActiveChar false, so only the form, control, modifier, key code, handle and combo
		// state are meaningful to the handler.
		handled = KeyDownEvent.invoke(form, ctrl, modifier, keyCode, 0, 0, null, null, false, controlHandle, comboIsDropDown);
		return handled;
	}

	public static interface CtrlModifyHandler
	{
		void invoke(GuiMgControl ctrl);
	}

	public static CtrlModifyHandler CtrlModifyEvent;

	public static void OnCtrlModify(GuiMgControl ctrl)
	{
		assert(Misc.isGuiThread());
		assert(CtrlModifyEvent != null);
		CtrlModifyEvent.invoke(ctrl);
	}

	public static interface WideDelegate
	{
		void invoke(GuiMgControl ctrl);
	}

	public static WideDelegate WideEvent;

	public static void OnWide(GuiMgControl ctrl)
	{
		assert(Misc.isGuiThread());
		assert(WideEvent != null);
		WideEvent.invoke(ctrl);
	}

	public static interface CloseFormDelegate
	{
		/**
		 * The boolean result is returned unchanged to the caller of OnFormClose; its meaning is
		 * decided entirely by the handler.
		 */
		boolean invoke(GuiMgForm form);
	}

	public static CloseFormDelegate CloseFormEvent;

	public static boolean OnFormClose(GuiMgForm form)
	{
		assert(Misc.isGuiThread());
		assert(CloseFormEvent != null);
		return CloseFormEvent.invoke(form);
	}

	public static interface DisposeDelegate
	{
		void invoke(GuiMgForm form);
	}

	public static DisposeDelegate DisposeEvent;

	public static void OnDispose(GuiMgForm form)
	{
		assert(Misc.isGuiThread());
		assert(DisposeEvent != null);
		DisposeEvent.invoke(form);
	}

	public static interface TimerDelegate
	{
		void invoke(final MgTimer timer);
	}

	public static TimerDelegate TimerEvent;

	public static void OnTimer(final MgTimer timer)
	{
		// Timer callbacks must arrive on the timer thread, not the GUI thread, so a handler that
		// touches widgets has to hand off to the GUI thread itself.
		assert(Misc.isTimerThread());
		assert(TimerEvent != null);

		TimerEvent.invoke(timer);
	}

	public static interface WindowResizeDelegate
	{
		void invoke(GuiMgForm form);
	}

	public static WindowResizeDelegate WindowResizeEvent;

	public static void OnWindowResize(GuiMgForm form)
	{
		assert(Misc.isGuiThread());
		assert(WindowResizeEvent != null);

		WindowResizeEvent.invoke(form);
	}

	public static interface WindowMoveDelegate
	{
		void invoke(GuiMgForm form);
	}

	public static WindowMoveDelegate WindowMoveEvent;

	public static void OnWindowMove(GuiMgForm form)
	{
		assert(Misc.isGuiThread());
		assert(WindowMoveEvent != null);

		WindowMoveEvent.invoke(form);
	}

	public static interface TableResizeDelegate
	{
		void invoke(final GuiMgControl ctrl, int numOfRowsInPage);
	}

	public static TableResizeDelegate TableResizeEvent;

	public static void OnTableResize(GuiMgControl ctrl, final int numOfRowsInPage)
	{

		// No thread assertion and no requirement for a handler; a resize with no handler is
		// ignored.
		if (TableResizeEvent != null)
			TableResizeEvent.invoke(ctrl, numOfRowsInPage);
	}

	public static interface FormVisibleDelegate
	{
		void invoke(GuiMgForm form);
	}

	public static FormVisibleDelegate FormVisibleEvent;

	public static void onFormVisible(GuiMgForm mgForm)
	{
		if (FormVisibleEvent != null)
			FormVisibleEvent.invoke(mgForm);
	}

	public static interface GetRowsDataDelegate
	{
		void invoke(GuiMgControl ctrl, int topIndex, boolean subState, LastFocusedVal lastChange);
	}

	public static GetRowsDataDelegate GetRowsDataEvent;

	public static void OnGetRowsData(GuiMgControl ctrl, int topIndex, boolean subState, LastFocusedVal lastChange)
	{

		// Row requests are dropped when no handler is assigned, so a table relying on this event
		// gets no rows until GetRowsDataEvent is set.
		if (GetRowsDataEvent != null)
			GetRowsDataEvent.invoke(ctrl, topIndex, subState, lastChange);
	}

	public static interface EnableCutCopyDelegate
	{
		void invoke(GuiMgControl ctrl, boolean status);
	}

	public static EnableCutCopyDelegate EnableCutCopyEvent;

	public static void OnEnableCutCopy(GuiMgControl ctrl, boolean status)
	{
		// Clipboard enable and paste enable assert only the handler, not the thread, so they may
		// be forwarded from any thread.
		assert(EnableCutCopyEvent != null);
		EnableCutCopyEvent.invoke(ctrl, status);
	}

	public static interface EnablePasteDelegate
	{
		void invoke(GuiMgControl ctrl, boolean status);
	}

	public static EnablePasteDelegate EnablePasteEvent;

	public static void OnEnablePaste(GuiMgControl ctrl, boolean status)
	{
		assert(EnablePasteEvent != null);
		EnablePasteEvent.invoke(ctrl, status);
	}

	public static interface BeginDragDelegate
	{
		void invoke(GuiMgControl ctrl, int modifiers);
	}

	public static BeginDragDelegate BeginDragEvent;

	public static void OnBeginDrag(GuiMgControl ctrl, final int modifiers)
	{
		assert(BeginDragEvent != null);
		BeginDragEvent.invoke(ctrl, modifiers);
	}

	public static interface BeginDropDelegate
	{
		void invoke(GuiMgForm form, GuiMgControl ctrl, int modifiers);
	}

	public static BeginDropDelegate BeginDropEvent;

	public static void OnBeginDrop(GuiMgForm form, GuiMgControl ctrl, final int modifiers)
	{
		assert(BeginDropEvent != null);
		BeginDropEvent.invoke(form, ctrl, modifiers);
	}

	public static interface ColumnClickDelegate
	{
		void invoke(final GuiMgControl ctrl, final int colIndex, final String controlHandle);
	}

	public static ColumnClickDelegate ColumnClickEvent;

	public static void OnColumnClick(final GuiMgControl ctrl, final int colIndex, final String controlHandle)
	{
		assert(Misc.isGuiThread());
		assert(ColumnClickEvent != null);
		ColumnClickEvent.invoke(ctrl, colIndex, controlHandle);
	}

	public static interface AllowFormsLockSetDelegate
	{
		void invoke(boolean val);
	}

	/**
	 * The setter and getter for the forms-lock flag use two separate hooks, so assigning one does
	 * not provide the other.
	 */
	public static AllowFormsLockSetDelegate AllowFormsLockSetEvent;

	public static void allowFormsLock(boolean val)
	{

		if (AllowFormsLockSetEvent != null)
			AllowFormsLockSetEvent.invoke(val);
	}

	public static interface AllowFormsLockGetDelegate
	{
		boolean invoke();
	}

	public static AllowFormsLockGetDelegate AllowFormsLockGetEvent;

	public static boolean allowFormsLock()
	{

		// Defaults to false, so with no getter handler assigned, form locking reads as not
		// allowed.
		boolean allowFormsLock = false;
		if (AllowFormsLockGetEvent != null)
			allowFormsLock = AllowFormsLockGetEvent.invoke();
		return allowFormsLock;
	}

	public static interface IsFormLockAllowedDelegate
	{
		boolean invoke();
	}

	public static IsFormLockAllowedDelegate IsFormLockAllowedEvent;

	public static boolean isFormLockAllowed()
	{

		// Also reports false when unassigned; any check built on this treats a missing handler as
		// lock not allowed.
		boolean isAllowedLock = false;
		if (IsFormLockAllowedEvent != null)
			isAllowedLock = IsFormLockAllowedEvent.invoke();
		return isAllowedLock;
	}

	public static interface RefreshTablesDelegate
	{
		void invoke();
	}

	public static RefreshTablesDelegate RefreshTablesEvent;

	public static void refreshTables()
	{
		if (RefreshTablesEvent != null)
			RefreshTablesEvent.invoke();
	}

	// returns the requested content, or null if there is no handler
	public static interface GetContentDelegate
	{
		byte[] invoke(String request, boolean initialRequest);
	}

	public static GetContentDelegate GetContentEvent;

	public static byte[] GetContent(String request, boolean initialRequest)
	{
		byte[] ret = null;

		// initialRequest is forwarded as is; it is the handler that decides what it changes.
		if (GetContentEvent != null)
			ret = GetContentEvent.invoke(request, initialRequest);

		return ret;
	}
	
	/**
	 * Requires a non-null last focused task, since its ContextID is read before any null check,
	 * and a non-null strArray once an event is found. The search takes the first hit: the focused
	 * task, then each parent up to the root, then main programs by control index 0, 1, 2, and so
	 * on until the lookup returns null. For example, if focused task T3 has parent T2, T2 has
	 * parent T1, and both T1 and main program 0 define the description, T3 and T2 miss, T1
	 * matches, and the main programs are never consulted.
	 */
	public static void onUserEvent(String desc, String[] strArray){
		Event requiredEvent = null;
		Task task;
		task = ClientManager.getInstance().getLastFocusedTask();
		
		// The context id is captured up front because the loop below reassigns task to its parents
		// and can leave it null.
		long contextID = task.ContextID();
		com.torrazo.unipaas.management.tasks.Task mainProg;
		
		// look for the correct event throughout the relevant tasks
		while (requiredEvent == null && task != null)
		{
		  requiredEvent = findEventInUserEventsTable(task, desc);
		  // The task still advances to its parent after a match, but the loop condition then stops
		  // on requiredEvent, so the matched event is kept.
		  task = task.getParent();
		}
		// if not found yet
		if (requiredEvent == null)
		{
		  // get main prog of current task
		  int ctlIdx = 0;
		  // Main programs are searched only when no task in the parent chain defines the event,
		  // starting from control index 0 within the same context.
		  mainProg = (com.torrazo.unipaas.management.tasks.Task)Manager.getMGDataTable().GetMainProgByCtlIdx(contextID, ctlIdx);
		  // look for main programs according to indices
		  // until one of them has the event (otherwise - none)
		  while (requiredEvent == null && mainProg != null)
		  {
		    requiredEvent = findEventInUserEventsTable(mainProg, desc);
		    ctlIdx++;
		    // The index rises one at a time; the first index with no main program ends the search,
		    // so indices after a gap are never examined.
		    mainProg = (com.torrazo.unipaas.management.tasks.Task)Manager.getMGDataTable().GetMainProgByCtlIdx(contextID, ctlIdx);
		  }
		}
		// if found runtime event
		if (requiredEvent != null)
		{
		  try{
		    // add to the tail of the event queue
		    GuiExpressionEvaluator.ExpVal[] argsList = new GuiExpressionEvaluator.ExpVal[strArray.length];
		    for (int i = 0; i < strArray.length; i++) {
		    	// Each string becomes one Unicode-typed argument in the same position; for example
		    	// {"a", "b"} yields a two-argument list with "a" first.
		    	argsList[i] = new GuiExpressionEvaluator.ExpVal(StorageAttribute_Class.StorageAttribute.UNICODE, false, strArray[i]) ;
			}
		      
		    ArgumentsList args = new ArgumentsList(argsList);
		    
		    RunTimeEvent rtEvent = new RunTimeEvent();
		    // The argument list and the matched event are attached before the event is queued, so
		    // the event is complete by the time anything takes it from the queue.
		    rtEvent.setArgList(args);
		    rtEvent.SetUserEvt(requiredEvent);
		    rtEvent.setType('U');
		    // Added at the tail, so it runs after every event already waiting in the queue rather
		    // than immediately.
		    ClientManager.getInstance().EventsManager().addToTail(rtEvent);
		  }
		  catch(Exception ex)
		  {
		    // Failures while building or queuing are only printed; the caller gets no signal and
		    // the event is not queued.
		    ex.printStackTrace();
		  }
		}
	}

	// returns the required event, or null if none found
	private static Event findEventInUserEventsTable(com.torrazo.unipaas.management.tasks.Task task, String desc)
	{
	  // The task is cast to the rich client task type to reach its user events table, so a task of
	  // any other type throws ClassCastException here.
	  Event requiredEvent = null;
	  // get user events from task object

	  UserEventsTable userEventsTable = ((com.torrazo.richclient.tasks.Task)task).getUserEvtTab();
	  // A task without a user events table yields null, which makes onUserEvent move on to the
	  // next candidate.
	  if (userEventsTable != null)
	  {
	    // get the required event, by the given description
	    for (int i = 0; i < userEventsTable.getSize(); i++)
	    {
	      // Matching uses case-sensitive String.equals and stops at the first hit, so duplicate
	      // descriptions resolve to the lowest index in the table.
	      if (userEventsTable.getEvent(i).getUsrEvntDesc().equals(desc))
	      {
	        // found the required event
	        requiredEvent = userEventsTable.getEvent(i);
	        break;
	      }
	    }
	  }
	  return requiredEvent;
	}

	public static interface MenuSelectionDelegate
	{
		void invoke(GuiMenuEntry gme, GuiMgForm parentForm, boolean isFromMDIForm);
	}

	public static MenuSelectionDelegate MenuSelectionEvent;

	public static void OnMenuSelection(GuiMenuEntry gme, GuiMgForm parentForm, boolean isFromMDIForm)
	{
		assert(MenuSelectionEvent != null);
		MenuSelectionEvent.invoke(gme, parentForm, isFromMDIForm);
	}

	public static interface MenuProgramSelectionDelegate
	{
		void invoke(long ctlID, MenuEntryProgram me, GuiMgForm parentForm, boolean isFromMDIForm);
	}

	public static MenuProgramSelectionDelegate MenuProgramSelectionEvent;

	public static void OnMenuProgramSelection(long ctlID, MenuEntryProgram me, GuiMgForm parentForm,
			boolean isFromMDIForm)
	{
		assert(MenuProgramSelectionEvent != null);
		MenuProgramSelectionEvent.invoke(ctlID, me, parentForm, isFromMDIForm);
	}

	public static interface MenuEventSelectionDelegate
	{
		void invoke(long ctlID, MenuEntryEvent me, GuiMgForm parentForm, int evtIdx);
	}

	public static MenuEventSelectionDelegate MenuEventSelectionEvent;

	public static void OnMenuEventSelection(long ctlID, MenuEntryEvent me, GuiMgForm parentForm, int evtIdx)
	{
		assert(MenuEventSelectionEvent != null);
		MenuEventSelectionEvent.invoke(ctlID, me, parentForm, evtIdx);
	}
	
	public static interface MenuOSCommandSelectionDelegate
	{
		void invoke(long ctlID, MenuEntryOSCommand me, GuiMgForm parentForm);
	}

	public static MenuOSCommandSelectionDelegate MenuOSCommandSelectionEvent;

	public static void OnMenuOSCommandSelection(long ctlID, MenuEntryOSCommand me, GuiMgForm parentForm)
	{
		assert(MenuOSCommandSelectionEvent != null);
		MenuOSCommandSelectionEvent.invoke(ctlID, me, parentForm);
	}

	public static interface RefreshMenuActionsDelegate
	{
		void invoke(final GuiMgMenu menu, final GuiMgForm activeForm);
	}

	public static RefreshMenuActionsDelegate RefreshMenuActionsEvent;

	public static void OnRefreshMenuActions(final GuiMgMenu menu, final GuiMgForm activeForm)
	{
		assert(RefreshMenuActionsEvent != null);
		RefreshMenuActionsEvent.invoke(menu, activeForm);
	}

	public static interface GetContextMenuDelegate
	{
		GuiMgMenu invoke(Object sender);
	}

	public static GetContextMenuDelegate GetContextMenuEvent;

	public static GuiMgMenu OnGetContextMenu(Object sender)
	{
		// The assertion requires both an assigned handler and a sender that is either a form or a
		// control; any other sender type fails the same check.
		assert(GetContextMenuEvent != null && (sender instanceof GuiMgForm || sender instanceof GuiMgControl));

		return GetContextMenuEvent.invoke(sender);
	}

	public static interface OnMenuPromptDelegate
	{
		void invoke(GuiMgForm parentForm, GuiMenuEntry me);
	}

	public static OnMenuPromptDelegate OnMenuPromptEvent;

	public static void OnMenuPrompt(GuiMgForm parentForm, GuiMenuEntry me)
	{
		assert(OnMenuPromptEvent != null);
		OnMenuPromptEvent.invoke(parentForm, me);
	}

	public static interface BeforeContextMenuDelegate
	{
		boolean invoke(GuiMgControl ctrl, int modifiers);
	}

	public static BeforeContextMenuDelegate BeforeContextMenuEvent;

	public static boolean OnBeforeContextMenu(GuiMgControl ctrl, final int modifiers)
	{
		// Returns false when no handler is assigned, so the caller treats the context menu as
		// causing no focus change.
		boolean focusChanged = false;
		if (BeforeContextMenuEvent != null)
		    focusChanged = BeforeContextMenuEvent.invoke(ctrl,modifiers);
		return focusChanged;
	}

	public static interface TranslateDelegate
	{
		String invoke(String val);
	}

	public static TranslateDelegate TranslateEvent;

	public static String Translate(String val)
	{
		assert(TranslateEvent != null);
		// Null and empty strings bypass the handler and are returned as given; for example ""
		// returns "" and "Save" returns the handler's translation. The assertion still demands a
		// handler even for those inputs.
		return (val != null && val.length() > 0) ? TranslateEvent.invoke(val) : val;
	}

	public static interface OnUpdateEditCtrlOnReturnKeyPressDelegate
	{
		void invoke(GuiMgControl ctrl) throws Exception;
	}

	public static OnUpdateEditCtrlOnReturnKeyPressDelegate OnUpdateEditCtrlOnReturnKeyPressEvent;

	public static void OnUpdateEditCtrlOnReturnKeyPress(GuiMgControl ctrl) throws Exception
	{
		assert(OnUpdateEditCtrlOnReturnKeyPressEvent != null);
		OnUpdateEditCtrlOnReturnKeyPressEvent.invoke(ctrl);
	}

	public static interface OnPreviousFieldDelegate
	{
		void invoke(GuiMgControl ctrl) throws Exception;
	}

	public static OnPreviousFieldDelegate OnPreviousFieldEvent;

	public static void OnPreviousField(GuiMgControl ctrl) throws Exception
	{
		assert(OnPreviousFieldEvent != null);
		OnPreviousFieldEvent.invoke(ctrl);
	}

	public static interface OnNextFieldDelegate
	{
		void invoke(GuiMgControl ctrl) throws Exception;
	}

	public static OnNextFieldDelegate OnNextFieldEvent;

	public static void OnNextField(GuiMgControl ctrl) throws Exception
	{
		assert(OnNextFieldEvent != null);
		OnNextFieldEvent.invoke(ctrl);
	}

	public static interface PrintPreviewStartDelegate
	{
		void invoke(long lCtlID, Integer printIOPtr, int copies, boolean setCopies, Integer hwnd);
	}

	public static PrintPreviewStartDelegate PrintPreviewStartEvent;

	public static void OnPrintPreviewStart(long lCtlID, Integer printIOPtr, int copies, boolean setCopies, Integer hwnd)
			 
	{
		// Print preview start and update are ignored when unassigned, so print requests made
		// without a host handler have no effect.
		if (PrintPreviewStartEvent != null)
			PrintPreviewStartEvent.invoke(lCtlID, printIOPtr, copies, setCopies, hwnd);
	}

	public static interface PrintPreviewUpdateDelegate
	{
		void invoke(Integer printIOPtr);
	}

	public static PrintPreviewUpdateDelegate PrintPreviewUpdateEvent;

	public static void OnPrintPreviewUpdate(Integer printIOPtr)
	{
		if (PrintPreviewUpdateEvent != null)
			PrintPreviewUpdateEvent.invoke(printIOPtr);
	}

	public static interface CreateRichWindowDelegate
	{
		void invoke(long ctlID, Integer freeTasks, Integer windowInfo, int cMode, int mode);
	}

	public static CreateRichWindowDelegate CreateRichWindowEvent;

	public static void OnCreateRichWindow(final long ctlID, Integer freeTasks, Integer windowInfo, final int cMode,
			final int mode)
	{
		if (CreateRichWindowEvent != null)
			CreateRichWindowEvent.invoke(ctlID, freeTasks, windowInfo, cMode, mode);
	}

	public static interface CreateGuiWindowDelegate
	{
		Integer invoke(int cMode, int mode, Integer windowInfo);
	}

	public static CreateGuiWindowDelegate CreateGuiWindowEvent;

	public static Integer OnCreateGuiWindow(final int cMode, final int mode, Integer windowInfo)
	{
		// The 0 is boxed to an Integer and returned when no handler exists; a handler may still
		// return null, which is passed on unchanged.
		Integer retValue = 0;
		if (CreateGuiWindowEvent != null)
			retValue = CreateGuiWindowEvent.invoke(cMode, mode, windowInfo);
		return retValue;
	}
	
	public static interface ShowPrintDialogDelegate
	{
		int invoke(Integer taskArgInfoPtr);
	}

	public static ShowPrintDialogDelegate ShowPrintDialogEvent;

	public static int OnShowPrintDialog(Integer taskArgInfoPtr)
	{
		// Returns 0 when no handler is assigned; otherwise the handler's int result is returned
		// unchanged.
		int retValue = 0;
		if (ShowPrintDialogEvent != null)
			retValue = ShowPrintDialogEvent.invoke(taskArgInfoPtr);
		return retValue;
	}

	public static interface CloseTasksOnParentActivateDelegate
	{
		boolean invoke();
	}

	public static CloseTasksOnParentActivateDelegate CloseTasksOnParentActivateEvent;

	public static boolean CloseTasksOnParentActivate()
	{
		boolean closeTasksOnParentActivate = false;
		if (CloseTasksOnParentActivateEvent != null)
		{
			closeTasksOnParentActivate = CloseTasksOnParentActivateEvent.invoke();
		}

		return closeTasksOnParentActivate;
	}

	public static interface DisplaySessionStatisticsDelegate
	{
		void invoke();
	}

	public static DisplaySessionStatisticsDelegate DisplaySessionStatisticsEvent;

	public static void DisplaySessionStatistics()
	{
		if (DisplaySessionStatisticsEvent != null)
		{
			DisplaySessionStatisticsEvent.invoke();
		}
	}

	public static interface InIncrementalLocateDelegate
	{
		boolean invoke();
	}

	public static InIncrementalLocateDelegate InIncrementalLocateEvent;

	public static boolean InIncrementalLocate()
	{
		boolean inIncrementalLocate = false;
		if (InIncrementalLocateEvent != null)
		{
			inIncrementalLocate = InIncrementalLocateEvent.invoke();
		}

		return inIncrementalLocate;
	}

	public static interface ShouldBlockMouseEventsDelegate
	{
		boolean invoke(GuiMgControl ctrl);
	}

	public static ShouldBlockMouseEventsDelegate ShouldBlockMouseEventsEvent;

	public static boolean ShouldBlockMouseEvents(GuiMgControl ctrl)
	{
		boolean shouldBlockMouseEvent = false;
		if (ShouldBlockMouseEventsEvent != null)
		{
			shouldBlockMouseEvent = ShouldBlockMouseEventsEvent.invoke(ctrl);
		}

		return shouldBlockMouseEvent;
	}

	public static interface PeekEndOfWorkDelegate
	{
		boolean invoke();
	}

	public static PeekEndOfWorkDelegate PeekEndOfWorkEvent;

	public static boolean PeekEndOfWork()
	{
		boolean peekEndOfWork = false;
		if (PeekEndOfWorkEvent != null)
		{
			peekEndOfWork = PeekEndOfWorkEvent.invoke();
		}

		return peekEndOfWork;
	}

	public static interface GetEventTimeDelegate
	{
		long invoke();
	}

	public static GetEventTimeDelegate GetEventTimeEvent;

	public static long GetEventTime()
	{
		long eventTime = 0;
		if (GetEventTimeEvent != null)
		{
			eventTime = GetEventTimeEvent.invoke();
		}

		return eventTime;
	}

	public static interface IsRelativeCacheRequestURLDelegate
	{
		boolean invoke(String request);
	}

	public static IsRelativeCacheRequestURLDelegate IsRelativeCacheRequestURLEvent;

	public static boolean IsRelativeRequestURL(String url)
	{
		// With no handler every URL counts as not relative.
		return (IsRelativeCacheRequestURLEvent != null) ? IsRelativeCacheRequestURLEvent.invoke(url) : false;
	}

	public static interface PressDelegate
	{
		/**
		 * InputSourceKind is passed through unchanged, so the handler can tell how the press was
		 * produced.
		 */
		void invoke(GuiMgForm guiMgForm, GuiMgControl ctrl, int	InputSourceKind);
	}

	public static PressDelegate PressEvent;

	public static void OnPress(GuiMgForm guiMgForm, GuiMgControl ctrl, final int InputSourceKind)
	{
		if (PressEvent != null)
		{
			PressEvent.invoke(guiMgForm, ctrl, InputSourceKind);
		}
	}

	public static interface ScrollTableDelegate
	{
		void invoke(GuiMgControl ctrl, int scrollDirection, boolean scrollByPage);
	}

	public static ScrollTableDelegate ScrollTableEvent;

	public static void OnScrollTable(GuiMgControl ctrl, final int scrollDirection, final boolean scrollByPage)
	{
		// Scrolling asserts the handler but not the thread, unlike most control events in this
		// class.
		assert(ScrollTableEvent != null);
		ScrollTableEvent.invoke(ctrl, scrollDirection, scrollByPage);
	}

	public static interface OnIsLogonRTL
	{
		boolean invoke();
	}

	public static OnIsLogonRTL OnIsLogonRTLEvent;

	public static boolean isLogonRTL()
	{
		// Right-to-left logon and the special English logon both default to false when no handler
		// is set.
		boolean isRTL = false;
		if (OnIsLogonRTLEvent != null)
		{
			isRTL = OnIsLogonRTLEvent.invoke();
		}
		return isRTL;
	}
	
	public static interface OnIsSpecialEngLogon
	{
		boolean invoke();
	}

	public static OnIsSpecialEngLogon onIsSpecialEngLogonEvent;

	public static boolean isSpecialEngLogon()
	{
		boolean isEngLogon = false;
		if (onIsSpecialEngLogonEvent != null)
		{
			isEngLogon = onIsSpecialEngLogonEvent.invoke();
		}
		return isEngLogon;
	}

	public static interface GetLocalFileNameDelegate
	{
		String invoke(String fileName, com.torrazo.unipaas.management.tasks.Task activeTask) throws Exception;
	}

	public static GetLocalFileNameDelegate GetLocalFileNameEvent;

	public static String GetLocalFileName(String fileName, com.torrazo.unipaas.management.tasks.Task activeTask) throws Exception
	{
		// With no handler the file name is returned unchanged, so callers always get a usable
		// name; an exception from the handler propagates.
		return  (GetLocalFileNameEvent != null) ? GetLocalFileNameEvent.invoke(fileName,activeTask) : fileName;
	}

	public static interface GetMainProgramDelegate
	{
		com.torrazo.unipaas.management.tasks.Task invoke(long rCtlId, final int task);
	}

	public static GetMainProgramDelegate GetMainProgramEvent;

	public static com.torrazo.unipaas.management.tasks.Task getMainProgram(long rCtlId, final int task)
	{
		com.torrazo.unipaas.management.tasks.Task mainProgram = null;

		// The main program is always taken from the handler; the local variable adds nothing
		// beyond holding the result.
		assert(GetMainProgramEvent != null);
		mainProgram = GetMainProgramEvent.invoke(rCtlId, task);
		return mainProgram;
	}

	/**
	 * Reuses the TranslateDelegate interface but is a separate field from TranslateEvent. Unlike
	 * Translate, translateLogicalName passes null and empty arguments to the handler too.
	 */
	public static TranslateDelegate TranslateLogicalNameEvent;

	public static String translateLogicalName(String arg)
	{
		String translatedName = null;
		assert(TranslateLogicalNameEvent != null);
		translatedName = TranslateLogicalNameEvent.invoke(arg);
		return translatedName;
	}

	public static interface GetMessageStringDelegate
	{
		String invoke(String str);
	}

	public static GetMessageStringDelegate GetMessageStringEvent;

	public static String getMessageString(String str)
	{
		assert(GetMessageStringEvent != null);
		// The handler is required; for example a translation "Name:" becomes "Name: ", while
		// "Name" or a null result is returned untouched.
		String transString = GetMessageStringEvent.invoke(str);
		// messages that end with ":" get a trailing space
		if (transString != null && transString.endsWith(":"))
			transString += " ";

		return transString;
	}

	public static interface CtrlFocusDelegate
	{
		void invoke(ITask task, MgControlBase ctrl);
	}

	public static CtrlFocusDelegate CtrlFocusEvent;

	public static void onCtrlFocus(ITask task, MgControlBase ctrl)
	{
		// Focus notifications are dropped when no handler is assigned.
		if (CtrlFocusEvent != null)
			CtrlFocusEvent.invoke(task, ctrl);
	}

	public static interface getCurrTaskDelegate
	{
		ITask invoke();
	}

	public static getCurrTaskDelegate getCurrTaskEvent;

	public static ITask getCurrTask()
	{
		// Returns null when no handler is assigned, so callers must handle a missing current task.
		return getCurrTaskEvent != null ? getCurrTaskEvent.invoke() : null;
	}

	public interface WriteToLogDelegate
	{
		void invoke(String msg);
	}

	/**
	 * Has no default, and writeGuiToLog skips it when unset, so GUI log lines are lost until a
	 * handler is assigned.
	 */
	public static WriteToLogDelegate WriteGuiToLogEvent;
	/**
	 * The error, exception and developer hooks start with handlers that write through the Logger
	 * singleton, so they work before the host assigns anything and can still be replaced.
	 */
	public static WriteToLogDelegate WriteErrorToLogEvent = new WriteToLogDelegate(){

		public void invoke(String message) {
			Logger.getInstance().writeErrorToLog(message);
		}};
	public static WriteToLogDelegate WriteExceptionToLogEvent = new WriteToLogDelegate(){

		public void invoke(String message) {
			Logger.getInstance().writeExceptionToLog(message);
		}};
		public static WriteToLogDelegate WriteDevToLogEvent = new WriteToLogDelegate(){

			public void invoke(String message) {
				Logger.getInstance().writeToLog(true, message);
				
			}};
	/**
	 * Has no default, so writeWarningToLog fails its assertion, or throws NullPointerException
	 * with assertions disabled, until a handler is set.
	 */
	public static WriteToLogDelegate WriteWarningToLogEvent;

	public static void writeErrorToLog(String msg)
	{
		assert(WriteErrorToLogEvent != null);
		WriteErrorToLogEvent.invoke(msg);
	}

	public static void writeExceptionToLog(String msg)
	{
		assert(WriteExceptionToLogEvent != null);
		WriteExceptionToLogEvent.invoke(msg);
	}

	public static void writeExceptionToLog(Exception exception)
	{
		// Builds one message: the class, a line break, the stack trace text, a line break and the
		// message. For example, an IOException("disk") gives "class java.io.IOException : ", then
		// the trace lines, then "disk".
		String msg = String.format("%1$s : %2$s%3$s%4$s%5$s", exception.getClass(), OSEnvironment.EolSeq,
				CoreApplication.StackTraceToString(exception.getStackTrace()), OSEnvironment.EolSeq, exception.getMessage());
		writeExceptionToLog(msg);
	}

    public static interface GetDataViewContentDelegate {
        /**
         * xmlIncludeMetaData, pageNum and msgStr are passed through untouched; the forwarder below
         * fixes the output type, page and message.
         */
        String invoke(com.torrazo.unipaas.management.tasks.Task task, int xmlIncludeMetaData, String dataViewName,
                                    Enums.DataViewOutputType outputType, int pageNum, String msgStr);
    }
    
    public static GetDataViewContentDelegate GetDataViewContentEvent;
   
    /**
     * Always requests XML output for page 0 with an empty message string. GetDataViewContentEvent
     * must be assigned; the assertion fails otherwise.
     */
    public static String GetDataViewContent(com.torrazo.unipaas.management.tasks.Task task, int xmlIncludeMetaData, String dataViewName) 
    {
    	Assert.assertTrue(GetDataViewContentEvent != null);
        return GetDataViewContentEvent.invoke(task, xmlIncludeMetaData, dataViewName, Enums.DataViewOutputType.XML, 0, "");
    } 
	public static void writeWarningToLog(String msg)
	{
		assert(WriteWarningToLogEvent != null);
		WriteWarningToLogEvent.invoke(msg);
	}

	public static void writeWarningToLog(RuntimeException rtex)
	{
		// Layout is the class, " : ", a line break, toString, a line break and the message. For
		// IllegalStateException("x") that is "class java.lang.IllegalStateException : ", then
		// "java.lang.IllegalStateException: x", then "x".
		String msg = String.valueOf(rtex.getClass()) + " : " + OSEnvironment.EolSeq + rtex.toString()
				+ OSEnvironment.EolSeq + rtex.getMessage();
		writeWarningToLog(msg);
	}

	public static void writeGuiToLog(String msg)
	{
		// Null-tolerant, unlike the warning and error writers: GUI log lines are skipped rather
		// than failing when no handler is set.
		if (WriteGuiToLogEvent != null)
			WriteGuiToLogEvent.invoke(msg);
	}
	// debug log. use only for DEV purposes
	public static void writeDevToLog(String msg)
	{
		assert(WriteDevToLogEvent != null);
		// The if-check repeats the assertion so that, with assertions disabled, a hook cleared to
		// null skips the write instead of throwing.
		if (WriteDevToLogEvent != null)
			WriteDevToLogEvent.invoke(msg);
	}

}
