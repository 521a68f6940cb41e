/*
 * Holds the client's session-wide state as a lazily made singleton. The constructor loads the
 * execution properties, copies the logon and context values out of them, and registers the HTTP
 * hooks that read properties, message texts and the context id from this instance. start runs the
 * session's handshake and then the events loop. prepareRequest wraps each MGData's tasks and
 * queued commands in a block, and processResponse reads the reply tag by tag through the shared
 * parser. processResponse then starts the opened tasks and runs the commands in a fixed order.
 * Message texts come from the server once its messages arrive, with built-in texts and then the
 * key itself as fallbacks.
 */
package com.torrazo.richclient;

import android.net.Uri;

import com.torrazo.core.CoreApplication;
import com.torrazo.http.HttpClientEvents;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.communications.InteractiveCommunicationsFailureHandler;
import com.torrazo.richclient.data.DbhRealIdxInfo;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.TreeSaxHandler;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.IMirrorXML;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.richclient.util.MirrorPrmMap;
import com.torrazo.richclient.util.Scrambler;
import com.torrazo.unipaas.Commands;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;
import com.torrazo.util.Xml.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The hub of the client: execution properties and session identity, the shared parser of the
 * server's response, the command frames, the events manager, the local manager, the environment
 * and parameter tables, and the request/response pump.
 */
public class ClientManager {
	public static boolean IsMobile = true;

	/**
	 * Made on the first call of getInstance, which is synchronized, so only one instance is ever
	 * built.
	 */
	private static ClientManager _instance;

	/**
	 * Loaded once in the constructor. setExecutionProperty changes it later, but the values the
	 * constructor copied into fields stay as they were.
	 */
	private final MgProperties _execProps = new MgProperties();
	/**
	 * A single parser for every response: processResponse points it at each new response and
	 * rewinds it, and any other code that reads it through getParser shares its position.
	 */
	private final XmlParser _parser = new XmlParser();
	private final EventsManager _eventsManager = new EventsManager();
	private LocalManager _localManager;
	private final Environment _environment = new Environment();
	private final ParamsTable _globalParamsTable = new ParamsTable("globalparams");
	private final ParamsTable _envParamsTable = new ParamsTable("envparams");
	private final DbhRealIdxInfo _dbhRealIdxInfo = new DbhRealIdxInfo();
	/**
	 * Keyed by the service's interface class; the constructor registers only
	 * IConnectionStateManager.
	 */
	private final Hashtable<Class<?>, Object> _services = new Hashtable<Class<?>, Object>();
	/**
	 * Filled by readMessages; a key that comes again keeps its latest text.
	 */
	private final Hashtable<String, String> _messages = new Hashtable<String, String>();
	// the texts of the keys used before the server's <messages> arrive (they come with the initial response)
	private static final Hashtable<String, String> START_MESSAGES = new Hashtable<String, String>();
	static {
		START_MESSAGES.put(MsgInterface.BRKTAB_STR_ERROR, "Error");
		START_MESSAGES.put(MsgInterface.USRINP_STR_BADPASSW, "Invalid user name or password");
		START_MESSAGES.put(MsgInterface.RC_ERROR_INCOMPATIBLE_DATASOURCES,
				"The structure of the local database tables does not match the application's data sources");
		START_MESSAGES.put(MsgInterface.STR_ERR_INACCESSIBLE_URL, "The server could not be reached:");
	}
	/**
	 * Drained in rounds at the end of processResponse; commands added while a round runs go into
	 * the next round.
	 */
	private final ArrayList<IClientCommand> _unframedCmds = new ArrayList<IClientCommand>();
	/**
	 * processResponse casts every entry to IClientTargetedCommand, so any other command type here
	 * ends in a ClassCastException.
	 */
	private final ArrayList<IClientCommand> _cmdsExecutedAfterTaskStarted = new ArrayList<IClientCommand>();
	private int _cmdFrame;
	/**
	 * The hook in registerHttpHooks sends this value in decimal, and until setContextID is called
	 * it is RC_NO_CONTEXT_ID.
	 */
	private long _contextID = RemoteCommandsProcessor.RC_NO_CONTEXT_ID;
	/**
	 * The error text starts as "" rather than null.
	 */
	private String _ctxGroup, _username, _password, _globalParams, _errorToBeWrittenInServerLog = "";
	private boolean _skipAuthenticationDialog, _scrambleMessages = true;
	/**
	 * Volatile, so a task set on one thread is seen by reads on any other.
	 */
	private volatile Task _lastFocusedTask;
	private Enums.ApplicationExecutionStage _executionStage = Enums.ApplicationExecutionStage.INITIALIZING;

	private ClientManager() {
		// Must come first, because every read below is taken from the properties it loads.
		loadExecutionProperties();
		_ctxGroup = getExecutionProperty("CtxGroup");
		_username = getExecutionProperty("Username");
		_password = getExecutionProperty("Password");
		_globalParams = getExecutionProperty("GlobalParams");
		_skipAuthenticationDialog = isPropertyOn("SkipAuthenticationDialog");
		// The services table starts with just this one entry.
		_services.put(IConnectionStateManager.class, new CommandsProcessorManager());
		_eventsManager.registerHooks();
		registerHttpHooks();
	}

	public static synchronized ClientManager getInstance() {
		if (_instance == null)
			_instance = new ClientManager();
		return _instance;
	}

	/**
	 * The settings shipped with the application: the MgProperties XML asset execution.properties
	 * (keys in the README); none when the asset is missing.
	 */
	private void loadExecutionProperties() {
		try {
			// A missing asset makes open throw. The exception is caught and logged, and the
			// properties stay empty, so every getExecutionProperty then returns null.
			InputStream in = CoreApplication.getInstance().getAssets().open("execution.properties");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bytes.write(buf, 0, n);
			in.close();
			// The bytes are decoded as UTF-8 before MgProperties parses them as XML.
			_execProps.loadFromXML(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Logger.getInstance().writeErrorToLog("No execution properties: " + e.getMessage());
		}
	}

	public String getExecutionProperty(String key) {
		String val = _execProps.getProperty(key);
		// A key set to an empty value reads as absent, so for example an empty Protocol still
		// falls back to "http".
		return val == null || val.length() == 0 ? null : val;
	}

	/**
	 * Sets an execution property for this run, as the shipped settings would.
	 */
	public void setExecutionProperty(String key, String val) {
		_execProps.set(key, val);
	}

	private boolean isPropertyOn(String key) {
		String val = getExecutionProperty(key);
		// "Y", "y", "true" in any case and "1" count as on; anything else, such as "yes", or an
		// absent key counts as off.
		return val != null && (val.equalsIgnoreCase("Y") || val.equalsIgnoreCase("true") || val.equals("1"));
	}

	/**
	 * The hooks are static fields of HttpClientEvents that call back into this instance. The
	 * context id is read at each call, so every request carries the current one.
	 */
	private void registerHttpHooks() {
		HttpClientEvents.GetExecutionPropertyEvent = new HttpClientEvents.GetExecutionPropertyDelegate() {
			public String invoke(String propName) {
				return getExecutionProperty(propName);
			}
		};
		HttpClientEvents.GetMessageStringEvent = new HttpClientEvents.GetMessageStringDelegate() {
			public String invoke(String key) {
				return getMessageString(key);
			}
		};
		HttpClientEvents.GetRuntimeCtxIDEvent = new HttpClientEvents.GetRuntimeCtxIDDelegate() {
			public String invoke() {
				return String.valueOf(_contextID);
			}
		};
	}

	/**
	 * Runs the session: handshake and initial request (the startup tasks open), then the event
	 * loop on its own thread. Called once by the launcher, off the GUI thread. False when the
	 * logon was cancelled.
	 */
	public boolean start() throws Exception {
		setApplicationExecutionStage(Enums.ApplicationExecutionStage.INITIALIZING);
		// The failure handler is installed before the handshake, so the handshake's own requests
		// can already be retried.
		HttpManager.GetInstance().setCommunicationsFailureHandler(new InteractiveCommunicationsFailureHandler());
		// On false the stage stays INITIALIZING and the loop is not started.
		if (!RemoteCommandsProcessor.getInstance().startSession())
			return false;
		setApplicationExecutionStage(Enums.ApplicationExecutionStage.EXECUTING);
		_eventsManager.startLoop();
		return true;
	}

	public EventsManager EventsManager() {
		return _eventsManager;
	}

	public synchronized LocalManager getLocalManager() {
		// Made on first use, under the same lock as the other calls of this method.
		if (_localManager == null)
			_localManager = new LocalManager();
		return _localManager;
	}

	public XmlParser getParser() {
		return _parser;
	}

	public int getCmdFrame() {
		return _cmdFrame;
	}

	public void add1toCmdFrame() {
		// Only ever increments; nothing here resets the frame.
		_cmdFrame++;
	}

	public void addUnframedCmd(IClientCommand cmd) {
		_unframedCmds.add(cmd);
	}

	public void addCommandsExecutedAfterTaskStarted(IClientCommand cmd) {
		_cmdsExecutedAfterTaskStarted.add(cmd);
	}

	/**
	 * The request: for each MGData one &lt;xml id="MGDATA"&gt; block with its tasks (when asked)
	 * and its queued commands, scrambled when the session says so.
	 */
	public String prepareRequest(boolean tasksAndCommands) throws Exception {
		StringBuilder request = new StringBuilder();
		MGDataCollection mgdTab = MGDataCollection.getInstance();
		// Blocks follow the MGData index order, and null slots are skipped.
		for (int i = 0; i < mgdTab.getSize(); i++) {
			MGData mgd = mgdTab.getMGData(i);
			if (mgd == null)
				continue;
			StringBuilder content = new StringBuilder();
			if (tasksAndCommands)
				for (int t = 0; t < mgd.getTasksCount(); t++)
					mgd.getTask(t).buildXML(content);
			mgd.getCmdsToServer().buildXML(content);
			appendBlock(request, content.toString());
		}
		// With no MGData at all, one empty block is still sent, so a request always holds at least
		// one block.
		if (request.length() == 0)
			appendBlock(request, "");
		return request.toString();
	}

	private void appendBlock(StringBuilder request, String content) {
		request.append("<xml id=\"MGDATA\">");
		// Empty content is not scrambled, so an empty block is exactly <xml id="MGDATA"></xml>.
		request.append(_scrambleMessages && content.length() > 0 ? Scrambler.Scramble(content) : content);
		request.append("</xml>");
	}

	/**
	 * Applies the server's response: builds the tasks it holds into MGData currMgdId, takes in
	 * records, environment, messages, parameters and data source ids, starts the new tasks, then
	 * runs the commands (the deferred ones whose task has started, then this frame's, then those
	 * parked after a blocking command).
	 */
	public void processResponse(String response, int currMgdId, OpeningTaskDetails openingTaskDetails, IResultValue res)
			throws Exception {
		_parser.setXMLdata(response);
		// Rewinds after the new data is set, so parsing starts at the first character of this
		// response.
		_parser.setCurrIndex(0);
		MGData mgd = MGDataCollection.getInstance().getOrCreateMGData(currMgdId);
		// Commands are only collected while parsing; they run after the tasks have started.
		CommandsTable cmds = new CommandsTable();
		String tag;
		while ((tag = _parser.getNextTag()) != null) {
			if (tag.equals("task")) {
				Task task = new Task();
				// Each task tag builds a new task into MGData currMgdId, and openingTaskDetails
				// remembers it so it can be started below.
				task.fillData(mgd, null);
				openingTaskDetails.add(task);
			} else if (tag.equals("command"))
				cmds.fillData();
			else if (tag.equals("dataview")) {
				_parser.push();
				// The attributes are read between push and pop, and the task named by their taskid
				// then fills its data view.
				String taskId = attribute(Task.readAttributes(_parser, tag), "taskid");
				_parser.pop();
				MGDataCollection.getInstance().GetTaskByID(taskId).fillDataView();
			} else if (tag.equals("environment"))
				_environment.fillData(Task.readAttributes(_parser, tag));
			else if (tag.equals("messages"))
				readMessages();
			else if (tag.equals("StartupProgram"))
				RemoteCommandsProcessor.getInstance().parseStartupProgram(_parser);
			else if (tag.equals("localdefinitions"))
				getLocalManager().getApplicationDefinitions().fillData(_parser.readToEndOfCurrentElement());
			else if (tag.equals("tree")) // the nodes of the tree of the task it names
				new TreeSaxHandler().parse(_parser.readToEndOfCurrentElement().getBytes(StandardCharsets.UTF_8), true);
			else if (tag.equals("dbhRealIdxs"))
				_dbhRealIdxInfo.fillDbhRealIdxs(XmlParser.unescape(attribute(Task.readAttributes(_parser, tag), "val")));
			else if (tag.equals(_globalParamsTable.getMirroredID()))
				_globalParamsTable.fillData();
			else if (tag.equals(_envParamsTable.getMirroredID()))
				_envParamsTable.fillData();
			else if (tag.equals("xml") || tag.equals("/xml"))
				_parser.setCurrIndex2EndOfTag();
			else
				_parser.readToEndOfCurrentElement();
		}

		// The tasks start in the order they were opened, before any command runs.
		for (Task task : openingTaskDetails.getOpenedTasks())
			task.start();
		// The loop iterates a copy so that entries can be removed while it runs; commands whose
		// getShouldExecute is false stay queued for a later response.
		for (IClientCommand cmd : new ArrayList<IClientCommand>(_cmdsExecutedAfterTaskStarted))
			if (((IClientTargetedCommand) cmd).getShouldExecute()) {
				_cmdsExecutedAfterTaskStarted.remove(cmd);
				((IClientTargetedCommand) cmd).execute(res);
			}
		cmds.execute(res);
		// Each round moves the parked commands into a table and clears the list before executing
		// them, so commands parked during a round are neither lost nor run twice. The loop ends
		// only when a round parks none.
		while (!_unframedCmds.isEmpty()) {
			CommandsTable parked = new CommandsTable();
			for (IClientCommand cmd : _unframedCmds)
				parked.add(cmd);
			_unframedCmds.clear();
			parked.execute(res);
		}
	}

	private static String attribute(ArrayList<String> attrs, String name) {
		// attrs alternates names and values, and a trailing name with no value is ignored: in
		// ["taskid","5","val","x"], asking for "val" gives "x", and asking for "other" gives null.
		for (int i = 0; i + 1 < attrs.size(); i += 2)
			if (attrs.get(i).equals(name))
				return attrs.get(i + 1);
		return null;
	}

	/**
	 * &lt;messages&gt;&lt;msg key=".." val=".."/&gt;...&lt;/messages&gt;: the texts of the message keys.
	 */
	private void readMessages() throws Exception {
		// The first step skips the <messages> start tag. The loop then reads consecutive msg tags
		// and stops at the first other tag, which the final step skips. Keys and values are both
		// unescaped.
		_parser.setCurrIndex2EndOfTag();
		while ("msg".equals(_parser.getNextTag())) {
			ArrayList<String> attrs = Task.readAttributes(_parser, "msg");
			_messages.put(XmlParser.unescape(attribute(attrs, "key")), XmlParser.unescape(attribute(attrs, "val")));
		}
		_parser.setCurrIndex2EndOfTag();
	}

	/**
	 * The server answered with an HTML page (an error): its text is shown to the user.
	 */
	public void processHTMLContent(String html) {
		// Tags become spaces and whitespace runs collapse: "<p>Not  found</p>" gives " Not  found
		// ", then " Not found ", and after trimming "Not found".
		String text = html.replaceAll("(?s)<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		Commands.messageBox(null, getMessageString("Error"), text, 16);
	}

	/**
	 * The text of a message key; before the server sent its texts, the client's own for the keys
	 * the logon and the start use; else the key itself.
	 */
	public String getMessageString(String key) {
		// The server's texts win, then START_MESSAGES. An unknown key such as "X" returns "X", and
		// a null key returns null.
		String msg = key == null ? null : _messages.get(key);
		if (msg == null && key != null)
			msg = START_MESSAGES.get(key);
		return msg != null ? msg : key;
	}

	public Uri getServerURL() {
		return Uri.parse(getProtocol() + "://" + getServer());
	}

	public String getProtocol() {
		String protocol = getExecutionProperty("Protocol");
		return protocol == null ? "http" : protocol;
	}

	public String getServer() {
		String server = getExecutionProperty("Server");
		return server == null ? "" : server;
	}

	public String getHttpReq() {
		return getExecutionProperty("HttpReq");
	}

	public String getAppName() {
		return getExecutionProperty("AppName");
	}

	public String getPrgName() {
		return getExecutionProperty("PrgName");
	}

	public String getPrgArgs() {
		return getExecutionProperty("PrgArgs");
	}

	public String getEnvVars() {
		return getExecutionProperty("EnvVars");
	}

	public String getLocalID() {
		return getExecutionProperty("LocalID");
	}

	public String getDebugClient() {
		return getExecutionProperty("DebugClient");
	}

	public String getGlobalParams() {
		return _globalParams;
	}

	public void setGlobalParams(String globalParams) {
		_globalParams = globalParams;
	}

	public long getContextID() {
		return _contextID;
	}

	public void setContextID(long contextID) {
		_contextID = contextID;
	}

	public String getCtxGroup() {
		return _ctxGroup;
	}

	public void setCtxGroup(String ctxGroup) {
		_ctxGroup = ctxGroup;
	}

	public void setHttpTimeout(int httpTimeout) {
		HttpManager.GetInstance().setHttpTimeout(httpTimeout);
	}

	public boolean getSkipAuthenticationDialog() {
		return _skipAuthenticationDialog;
	}

	public void setSkipAuthenticationDialog(boolean skip) {
		_skipAuthenticationDialog = skip;
	}

	public String getUsername() {
		return _username;
	}

	public void setUsername(String username) {
		_username = username;
	}

	public String getPassword() {
		return _password;
	}

	public void setPassword(String password) {
		_password = password;
	}

	public boolean getShouldScrambleAndUnscrambleMessages() {
		return _scrambleMessages;
	}

	public void setShouldScrambleAndUnscrambleMessages(boolean scramble) {
		_scrambleMessages = scramble;
	}

	/**
	 * The log level of its name ("Support", "ServerMessages", "SERVER_MESSAGES"...); NONE when
	 * unknown.
	 */
	public Logger.LogLevels parseLogLevel(String name) {
		// Keeps only letters and uppercases them, then compares against the enum names without
		// underscores: "Server Messages", "ServerMessages" and "SERVER_MESSAGES" all become
		// "SERVERMESSAGES" and match a constant named SERVER_MESSAGES.
		String key = name == null ? "" : name.replaceAll("[^A-Za-z]", "").toUpperCase();
		for (Logger.LogLevels level : Logger.LogLevels.values())
			if (level.name().replace("_", "").equals(key))
				return level;
		return Logger.LogLevels.NONE;
	}

	public void setInternalLogLevel(String name) {
		Logger.getInstance().setLogLevel(parseLogLevel(name));
	}

	public void writeExecutionPropertiesToLog() {
		// Every key that contains "password", in any case, is logged as "***" instead of its
		// value.
		for (com.magic.java.elemnts.NameValue prop : _execProps)
			Logger.getInstance().writeServerToLog("%1$s = %2$s", prop.get_Key(),
					prop.get_Key().toLowerCase().contains("password") ? "***" : _execProps.getProperty(prop.get_Key()));
	}

	public boolean getHostsOfflineApplication() {
		// These flags are read at each call, so a later setExecutionProperty takes effect, unlike
		// the values the constructor copied.
		return isPropertyOn("HostsOfflineApplication");
	}

	public boolean getLogClientSequenceForActivityMonitor() {
		return isPropertyOn("LogClientSequenceForActivityMonitor");
	}

	public boolean getDisplayStatisticInfo() {
		return isPropertyOn("DisplayStatisticInfo");
	}

	public Enums.ApplicationExecutionStage getApplicationExecutionStage() {
		return _executionStage;
	}

	public void setApplicationExecutionStage(Enums.ApplicationExecutionStage stage) {
		_executionStage = stage;
	}

	public Object getService(Class<?> serviceType) {
		// Returns null for a type that was never registered.
		return _services.get(serviceType);
	}

	public Task getLastFocusedTask() {
		return _lastFocusedTask;
	}

	public void setLastFocusedTask(Task task) {
		_lastFocusedTask = task;
	}

	public DataSourceId getDataSourceId(int taskCtlIdx, int dataSourceNumber) {
		return _dbhRealIdxInfo.getDataSourceId(taskCtlIdx, dataSourceNumber);
	}

	public String getErrorToBeWrittenInServerLog() {
		return _errorToBeWrittenInServerLog;
	}

	public void setErrorToBeWrittenInServerLog(String error) {
		_errorToBeWrittenInServerLog = error;
	}

	public Environment getEnvironment() {
		return _environment;
	}

	public ParamsTable getGlobalParamsTable() {
		return _globalParamsTable;
	}

	public ParamsTable getEnvParamsTable() {
		return _envParamsTable;
	}

	public String getLogonWindowTitle() {
		return getExecutionProperty("LogonWindowTitle");
	}

	public String getLogonGroupTitle() {
		return getExecutionProperty("LogonGroupTitle");
	}

	public String getLogonMsgCaption() {
		return getExecutionProperty("LogonMessageCaption");
	}

	public String getLogonUserIdCaption() {
		return getExecutionProperty("LogonUserIDCaption");
	}

	public String getLogonPasswordCaption() {
		return getExecutionProperty("LogonPasswordCaption");
	}

	public String getLogonOKCaption() {
		return getExecutionProperty("LogonOKCaption");
	}

	public String getLogonCancelCaption() {
		return getExecutionProperty("LogonCancelCaption");
	}

	public Uri getLogonWindowIconURL() {
		String url = getExecutionProperty("LogonWindowIconURL");
		// An absent or empty property gives null; otherwise the text goes through Uri.parse.
		return url == null ? null : Uri.parse(url);
	}

	public Uri getLogonWindowImageURL() {
		String url = getExecutionProperty("LogonImageURL");
		return url == null ? null : Uri.parse(url);
	}

	/**
	 * The environment of the session: separators, formats, encoding, number size and the context
	 * inactivity timeout (tenths of a second, 0 = none); the server may set them with an
	 * &lt;environment .../&gt; element.
	 */
	public static class Environment {
		/**
		 * These defaults hold until an environment element sets them.
		 */
		private char _decimal = '.', _date = '/', _time = ':';
		private int _significantNumSize = 10, _contextInactivityTimeout;
		private String _dateFormat = "DD/MM/YYYY", _timeFormat = "HH:MM:SS", _encoding = "UTF-8";

		void fillData(ArrayList<String> attrs) {
			// attrs alternates names and values, and each value is unescaped. Unknown names are
			// ignored, and a separator keeps only its value's first character: "," gives ',' and
			// "::" gives ':'.
			for (int i = 0; i + 1 < attrs.size(); i += 2) {
				String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
				if (name.equals("decimal_separator"))
					_decimal = val.charAt(0);
				else if (name.equals("date_separator"))
					_date = val.charAt(0);
				else if (name.equals("time_separator"))
					_time = val.charAt(0);
				else if (name.equals("significant_num_size"))
					_significantNumSize = XmlParser.getInt(val);
				else if (name.equals("context_inactivity_timeout"))
					_contextInactivityTimeout = XmlParser.getInt(val);
				else if (name.equals("date_format"))
					_dateFormat = val;
				else if (name.equals("time_format"))
					_timeFormat = val;
				else if (name.equals("encoding"))
					_encoding = val;
			}
		}

		public String GetEncoding() { return _encoding; }
		public int GetSignificantNumSize() { return _significantNumSize; }
		public void setSignificantNumSize(int size) { _significantNumSize = size; }
		public char GetDecimal() { return _decimal; }
		public void setDecimalSeparator(char c) { _decimal = c; }
		public char GetDate() { return _date; }
		public void setDateSeparator(char c) { _date = c; }
		public char GetTime() { return _time; }
		public void setTimeSeparator(char c) { _time = c; }
		public String getDateFormat() { return _dateFormat; }
		public String getTimeFormat() { return _timeFormat; }
		public int getContextInactivityTimeout() { return _contextInactivityTimeout; }

		/**
		 * Paths starting with '/' are web URLs on this client (it has no server file system).
		 */
		public boolean getForwardSlash() { return true; }
	}

	/**
	 * A parameter table mirrored with the server (global parameters, environment variables);
	 * translate() replaces %name% with the value of name.
	 */
	public static class ParamsTable extends MirrorPrmMap<ParamsTable.Value> {
		public static class Value implements IMirrorXML {
			private String _val = "";

			public Value() {
			}

			public Value(String val) {
				_val = val;
			}

			public String mirrorToXML() {
				// Gives the attribute text val="..." with the value escaped.
				return "val=\"" + XmlParser.escape(_val) + "\"";
			}

			public IMirrorXML.ParamParseResult init(String name, XmlParser parser) throws Exception {
				int end = parser.getXMLdata().indexOf('>', parser.getCurrIndex());
				// Only the text from the parser's current index up to the next '>' is split on
				// '"', after one leading quote is dropped.
				ArrayList<String> attrs = XmlParser.getTokens(parser.getXMLsubstring(end).replaceFirst("^\"", ""), "\"");
				String removed = attribute(attrs, "removed");
				_val = XmlParser.unescape(String.valueOf(attribute(attrs, "val")));
				// removed="Y" tells the table to drop the entry; otherwise it is kept with the new
				// value.
				return "Y".equals(removed) ? IMirrorXML.ParamParseResult.DELETE : IMirrorXML.ParamParseResult.OK;
			}

			@Override
			public String toString() {
				return _val;
			}
		}

		ParamsTable(String mirroredID) {
			// The id is also the tag name that processResponse matches to fill this table.
			this.mirroredID = mirroredID;
		}

		public String getMirroredID() {
			return mirroredID;
		}

		@Override
		protected Value createNewValue() {
			return new Value();
		}

		public String translate(String name) {
			if (name == null)
				return null;
			StringBuilder out = new StringBuilder();
			int from = 0, start;
			// With X mapped to "1", "a%X%b" appends "a" and then "1", resumes after the closing
			// '%', and ends as "a1b".
			while ((start = name.indexOf('%', from)) != -1) {
				int end = name.indexOf('%', start + 1);
				// A '%' with no closing '%' after it is treated like an unknown name.
				Value val = end == -1 ? null : values.get(name.substring(start + 1, end));
				if (val == null) {
					// An unknown name keeps just its opening '%' and scanning resumes right after
					// it, so its closing '%' may open the next name. "50% off" stays "50% off".
					out.append(name, from, start + 1);
					from = start + 1;
				} else {
					out.append(name, from, start).append(val);
					from = end + 1;
				}
			}
			return out.append(name.substring(from)).toString();
		}
	}
}
