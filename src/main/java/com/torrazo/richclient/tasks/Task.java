package com.torrazo.richclient.tasks;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.commands.ClientToServer.ColumnSortEventCommand;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.ComputeEventCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RefreshEventCommand;
import com.torrazo.richclient.commands.ClientToServer.RollbackEventCommand;
import com.torrazo.richclient.commands.ClientToServer.SubformRefreshEventCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.DvCache;
import com.torrazo.richclient.data.XMLBasedDcValuesBuilder;
import com.torrazo.richclient.events.ActionManager;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventHandler;
import com.torrazo.richclient.events.RunTimeEvent;
import com.torrazo.richclient.events.UserEventsTable;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.RemoteDataviewManager;
import com.torrazo.richclient.tasks.sort.SortCollection;
import com.torrazo.richclient.util.ReturnResult;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A task of the running program: built from the server's task XML, it owns its form, dataview,
 * dataview managers, cache, actions, user events, handlers and subtasks.
 */
public class Task extends com.torrazo.unipaas.management.tasks.Task {
	private final Hashtable<String, String> _attrs = new Hashtable<String, String>();
	private final Hashtable<Integer, Expression> _expressions = new Hashtable<Integer, Expression>();
	private final ArrayList<EventHandler> _handlers = new ArrayList<EventHandler>();
	private final ArrayList<TaskTimer> _timers = new ArrayList<TaskTimer>();
	private final TasksTable _subTasks = new TasksTable();
	private final DvCache _taskCache = new DvCache(this);
	private final ActionManager _actionManager = new ActionManager(this);
	private final DataviewManager _dataviewManager = new DataviewManager();
	private UserEventsTable _userEvtTab;
	private SortCollection _runtimeSorts;
	private MGData _mgData;
	private long _contextID;
	private char _mode;
	private boolean _inEndTask, _aborting;

	/**
	 * Where an incremental locate stands (the number of characters matched so far).
	 */
	public static class LocateQuery {
		private int _offset;

		public void Offset(int offset) {
			_offset = offset;
		}
	}

	public final LocateQuery locateQuery = new LocateQuery();

	/**
	 * A range that the user put on a field (veeIdx is 1-based); a discarded bound does not limit.
	 */
	public static class UserRange {
		private final int _veeIdx;
		private final boolean _nullMin, _discardMin, _nullMax, _discardMax;
		private final String _min, _max;

		public UserRange(int veeIdx, String min, boolean nullMin, boolean discardMin, String max, boolean nullMax,
				boolean discardMax) {
			_veeIdx = veeIdx;
			_min = min;
			_nullMin = nullMin;
			_discardMin = discardMin;
			_max = max;
			_nullMax = nullMax;
			_discardMax = discardMax;
		}

		public int veeIdx() { return _veeIdx; }
		public boolean nullMin() { return _nullMin; }
		public boolean discardMin() { return _discardMin; }
		public String min() { return _min; }
		public boolean nullMax() { return _nullMax; }
		public boolean discardMax() { return _discardMax; }
		public String max() { return _max; }
	}

	/**
	 * Runs the task's dataview commands: on local data, or through the server that holds the data.
	 */
	public class DataviewManager {
		private LocalDataviewManager _localDataviewManager;
		private RemoteDataviewManager _remoteDataviewManager;

		public LocalDataviewManager getLocalDataviewManager() {
			if (_localDataviewManager == null)
				_localDataviewManager = new LocalDataviewManager(Task.this);
			return _localDataviewManager;
		}

		public RemoteDataviewManager getRemoteDataviewManager() {
			if (_remoteDataviewManager == null)
				_remoteDataviewManager = new RemoteDataviewManager();
			return _remoteDataviewManager;
		}

		public ReturnResult execute(IClientCommand command) throws Exception {
			return isLocalData() ? getLocalDataviewManager().execute(command) : getRemoteDataviewManager().execute(command);
		}
	}

	/**
	 * Attributes of the element at the parser's cursor (name, value, name, value...); the cursor
	 * moves past the start tag.
	 */
	public static ArrayList<String> readAttributes(XmlParser parser, String tag) throws Exception {
		int end = parser.getXMLdata().indexOf('>', parser.getCurrIndex());
		String elem = parser.getXMLsubstring(end);
		String attrs = elem.substring(elem.indexOf(tag) + tag.length());
		if (attrs.endsWith("/"))
			attrs = attrs.substring(0, attrs.length() - 1);
		parser.setCurrIndex(end + 1);
		return attrs.trim().length() == 0 ? new ArrayList<String>() : XmlParser.getTokens(attrs, "\"");
	}

	private String attr(String name, String dflt) {
		String val = _attrs.get(name);
		return val == null ? dflt : val;
	}

	private boolean flag(String name, boolean dflt) {
		return attr(name, dflt ? "1" : "0").equals("1");
	}

	/**
	 * Builds the task from the &lt;task&gt; element at the shared parser's cursor (through its
	 * &lt;/task&gt;), with its subtasks, and adds it to mgData.
	 */
	public void fillData(MGData mgData, Task parent) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		ArrayList<String> attrs = readAttributes(parser, "task");
		for (int i = 0; i + 1 < attrs.size(); i += 2)
			_attrs.put(attrs.get(i), XmlParser.unescape(attrs.get(i + 1)));
		_taskTag = attr("id", "");
		_ctlIdx = Integer.parseInt(attr("ctl_idx", "0"));
		_mode = attr("mode", "M").charAt(0);
		_mgData = mgData;
		_parentTask = parent;
		_contextID = ClientManager.getInstance().getContextID();
		mgData.addTask(this);
		if (parser.getXMLdata().charAt(parser.getCurrIndex() - 2) == '/')
			return; // <task .../> has no content

		String tag;
		while ((tag = parser.getNextTag()) != null && !tag.equals("/task")) {
			if (tag.equals("prop"))
				MgForm.readProp(parser, tag, _props);
			else if (tag.equals("exp")) {
				Expression exp = new Expression();
				exp.fillData(this);
				_expressions.put(exp.getId(), exp);
			} else if (tag.equals("dvheader")) {
				_dataView = new DataView(this);
				_dataView.fillHeaderData();
			} else if (tag.equals("dataview"))
				fillDataView();
			else if (tag.equals("dcvals"))
				_dataView.addDcValues(new XMLBasedDcValuesBuilder().build());
			else if (tag.equals("userevents")) {
				_userEvtTab = new UserEventsTable();
				_userEvtTab.fillData(parser);
			} else if (tag.equals("handler")) {
				EventHandler handler = new EventHandler();
				handler.fillData(parser);
				_handlers.add(handler);
			} else if (tag.equals("form")) {
				MgForm form = new MgForm();
				_form = form;
				form.fillData(this, _parentTask == null ? null : _parentTask.getForm());
			} else if (tag.equals("task")) {
				Task subTask = new Task();
				subTask.fillData(mgData, this);
				_subTasks.add(subTask);
			} else if (tag.equals("localview"))
				getDataviewManager().getLocalDataviewManager().getTaskViewsBuilder().fillData();
			else
				parser.readToEndOfCurrentElement();
		}
		parser.setCurrIndex2EndOfTag();
		if (_dataView != null && isLocalData())
			getDataviewManager().getLocalDataviewManager().buildViewsCollection(this);
	}

	/**
	 * Reads the task's records from the &lt;dataview&gt; element at the parser's cursor.
	 */
	public void fillDataView() throws Exception {
		_dataView.fillData();
		_dataViewWasRetrieved = true;
	}

	/**
	 * Starts the task and its subtasks: opens the form, starts the timers of its timer handlers
	 * and enables its default actions.
	 */
	public void start() throws Exception {
		_actionManager.enableList(ActionManager.actEnabled, true, false);
		for (EventHandler handler : _handlers)
			if (handler.getEvent().getType() == 'T') {
				TaskTimer timer = new TaskTimer(this, handler.getEvent().getSeconds());
				_timers.add(timer);
				timer.Start();
			}
		if (_form != null) {
			((MgForm) _form).open();
			if (isInteractive() || ClientManager.getInstance().getLastFocusedTask() == null)
				ClientManager.getInstance().setLastFocusedTask(this);
		}
		if (_dataView != null && isLocalData()) // its records are read from its local data sources now
			for (DataViewCommandType type : new DataViewCommandType[] { DataViewCommandType.INIT, DataViewCommandType.PREPARE,
					DataViewCommandType.INIT_DATA_CONTROL_VIEWS, DataViewCommandType.FIRST_CHUNK })
				if (!getDataviewManager().execute(new DataviewCommand(getTaskTag(), type)).getSuccess())
					break;
		for (int i = 0; i < _subTasks.getSize(); i++)
			_subTasks.getTask(i).start();
	}

	/**
	 * Ends the task and its subtasks: stops the timers, closes the form and leaves the task store.
	 */
	public void stop() throws Exception {
		if (_inEndTask)
			return;
		_inEndTask = true;
		for (int i = _subTasks.getSize() - 1; i >= 0; i--)
			_subTasks.getTask(i).stop();
		for (TaskTimer timer : _timers)
			timer.Stop();
		_timers.clear();
		if (_form != null)
			((MgForm) _form).close(_mgData.getId() == 0 && _mgData.getTasksCount() > 0 && _mgData.getTask(0) == this);
		if (_parentTask != null)
			((Task) _parentTask)._subTasks.remove(this);
		_mgData.removeTask(this);
		if (ClientManager.getInstance().getLastFocusedTask() == this)
			ClientManager.getInstance().setLastFocusedTask(getParent());
	}

	/**
	 * An internal event that works on the task's view runs through the dataview manager (on local data, or at the
	 * server), then the form shows the records: screen refresh 294 (the records held are read again), view refresh
	 * 295 and subform refresh 432 (from the first record within the ranges), top/bottom/previous/next chunk
	 * 1013-1016, column sort 268 and locate 122 (on the event's field; "D" sorts descending, the value is the text to
	 * locate), locate next 165, rollback 387, current record 293, create mode 31, compute 1020; any other event is
	 * left.
	 */
	public void executeDataviewEvent(RunTimeEvent evt) throws Exception {
		if (_dataView == null)
			return;
		int code = evt.getInternalCode(), size = _dataView.getSize(), currIdx = _dataView.getCurrRecIdx();
		int currId = _dataView.getCurrRec() == null ? 0 : _dataView.getCurrRec().getId();
		IClientCommand cmd;
		switch (code) {
		case 295:
		case 432:
			cmd = code == 295 ? new RefreshEventCommand(_taskTag, currId, Enums.ViewRefreshMode.FIRST_RECORD, currIdx + 1, false)
					: new SubformRefreshEventCommand(_taskTag, currId, Enums.ViewRefreshMode.FIRST_RECORD, currIdx + 1, false);
			break;
		case 1015:
		case Event.FETCH_NEXT_CHUNK: // the chunk before the first record held, after the last one
			cmd = new EventCommand(_taskTag, code, size == 0 ? 0 : _dataView.getRecByIdx(code == 1015 ? 0 : size - 1).getId());
			break;
		case 268:
			cmd = new ColumnSortEventCommand(_taskTag, currId, new SortCollection.Sort(evt.getFld(), !"D".equals(evt.getVal())));
			break;
		case 122:
			cmd = new LocateQueryEventCommand(_taskTag, currId, evt.getFld(), evt.getVal(), true);
			break;
		case 387:
			cmd = new RollbackEventCommand(_taskTag, RollbackEventCommand.RollbackType.ROLLBACK);
			break;
		case 1020:
			cmd = new ComputeEventCommand(_taskTag, currId);
			break;
		case 294:
		case 1013:
		case 1014:
		case 165:
		case 293:
		case 31:
			cmd = new EventCommand(_taskTag, code, currId);
			break;
		default:
			return;
		}
		getDataviewManager().execute(cmd);
		RefreshDisplay();
	}

	/**
	 * Sends the event to the server as a client command, in a request made now; without a context (a client back from
	 * working offline) the request goes to CTX=-1, as the remote commands processor sends it.
	 */
	public void sendEventToServer(RunTimeEvent evt) throws Exception {
		String ctrlName = evt.getControl() == null ? null : evt.getControl().getName();
		_mgData.getCmdsToServer().add(CommandFactory.createEventCommand(getTaskTag(),
				evt.getType() == 'I' ? evt.getInternalCode() : 0, ctrlName, evt.getLine(), evt.getUsrEvntDesc()));
		RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.TASKS_AND_COMMANDS);
	}

	/**
	 * The handler of this task for the event, or null.
	 */
	public EventHandler getHandler(RunTimeEvent evt) {
		for (EventHandler handler : _handlers)
			if (handler.isSpecificHandlerOf(evt))
				return handler;
		return null;
	}

	/**
	 * The user event of this description, defined by this task or its ancestors.
	 */
	public Event findUserEvent(String desc) {
		for (Task task = this; task != null; task = task.getParent())
			if (task._userEvtTab != null)
				for (int i = 0; i < task._userEvtTab.getSize(); i++)
					if (task._userEvtTab.getEvent(i).getUsrEvntDesc().equals(desc))
						return task._userEvtTab.getEvent(i);
		return null;
	}

	/**
	 * The task for a request: its id and its dataview's changes.
	 */
	public void buildXML(StringBuilder message) throws Exception {
		message.append("<task id=\"").append(XmlParser.escape(getTaskTag())).append("\">");
		if (_dataView != null)
			_dataView.buildXML(message);
		message.append("</task>");
	}

	public String getName() {
		return attr("name", getTaskTag());
	}

	public long ContextID() {
		return _contextID;
	}

	public Task getParent() {
		return (Task) _parentTask;
	}

	public boolean isMainProg() {
		return flag("main_prg", false);
	}

	public boolean isDescendentOf(Task task) {
		for (Task t = getParent(); t != null; t = t.getParent())
			if (t == task)
				return true;
		return false;
	}

	public boolean hasSubTasks() {
		return _subTasks.getSize() > 0;
	}

	public TasksTable getSubTasks() {
		return _subTasks;
	}

	public UserEventsTable getUserEvtTab() {
		return _userEvtTab;
	}

	public Expression getExpById(int id) {
		return _expressions.get(id);
	}

	/**
	 * A field of the task parent generations above this one.
	 */
	public Field getField(int parent, int fldIdx) {
		Task task = (Task) GetTaskAncestor(parent);
		return task == null ? null : task.getField(fldIdx);
	}

	public boolean UseTaskLocateDirection() {
		return flag("locate_dir", false);
	}

	public SortCollection getRuntimeSorts() {
		return _runtimeSorts;
	}

	public void setRuntimeSorts(SortCollection sorts) {
		_runtimeSorts = sorts;
	}

	public char getMode() {
		return _mode;
	}

	public void setMode(char mode) {
		_mode = mode;
	}

	public boolean isInteractive() {
		return flag("interactive", true);
	}

	public boolean isOpenWin() {
		return flag("open_win", true);
	}

	public boolean IsSubForm() {
		return flag("subform", false);
	}

	public boolean isOffline() {
		return flag("offline", false);
	}

	public boolean isLocalData() {
		return flag("local_data", false);
	}

	public boolean getInEndTask() {
		return _inEndTask;
	}

	public boolean isAborting() {
		return _aborting;
	}

	public int getCompIdx() {
		return Integer.parseInt(attr("comp_idx", "0"));
	}

	public DvCache getTaskCache() {
		return _taskCache;
	}

	public DataviewManager getDataviewManager() {
		return _dataviewManager;
	}

	public MGData getMGData() {
		return _mgData;
	}

	/**
	 * The form of this task or, for a subform task, of the nearest ancestor that is not a subform.
	 */
	public MgFormBase getTopMostForm() {
		Task task = this;
		while (task.IsSubForm() && task.getParent() != null)
			task = task.getParent();
		return task.getForm();
	}

	/**
	 * The menu entries of the action follow its state; the forms of this client have no menus
	 * (the GUI queue does not create them), so there is nothing to update.
	 */
	public void enableActionMenu(int act, boolean enable) {
	}

	/**
	 * After a rollback: a task whose data is local reads its view again from its data source, staying on the current
	 * record (as a view refresh does); the fields take the values of the current record again.
	 */
	public void cancelAndRefreshCurrentRecordAfterRollback() throws Exception {
		if (_dataView == null)
			return;
		if (isLocalData() && _dataView.getCurrRec() != null)
			getDataviewManager().execute(new RefreshEventCommand(_taskTag, _dataView.getCurrRec().getId(),
					Enums.ViewRefreshMode.CURRENT_LOCATION, _dataView.getCurrRecIdx() + 1, false));
		_dataView.takeFldValsFromCurrRec();
		setRefreshType('R');
		RefreshDisplay();
	}

	public void viewRefreshAfterRollback(boolean refreshWholeForm) throws Exception {
		setRefreshType(refreshWholeForm ? 'F' : 'R');
		RefreshDisplay();
	}

	/**
	 * Ends the direct subtasks.
	 */
	public void abortDirectTasks() throws Exception {
		for (int i = _subTasks.getSize() - 1; i >= 0; i--) {
			Task subTask = _subTasks.getTask(i);
			subTask._aborting = true;
			subTask.stop();
		}
	}

	/**
	 * A local data error that ends the task: logged, optionally shown, then the task ends.
	 */
	public void endTaskOnError(ReturnResult result, boolean displayError) throws Exception {
		String msg = result.getErrorDescription();
		Logger.getInstance().writeErrorToLog(msg);
		if (displayError)
			com.torrazo.unipaas.Manager.writeToMessagePane(this, msg, true);
		_aborting = true;
		stop();
	}
}
