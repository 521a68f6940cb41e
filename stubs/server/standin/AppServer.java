// Stand-in for the application server (a server that commands other machines, not part of this project): a plain JDK HTTP server on 127.0.0.1 speaking the client's protocol, for the start command and the tests.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the two handshake steps (opening a context, checking the user), the initial request with
 * the startup program, event requests, cached-file queries and fetches, uploads, echo, and the
 * activity monitor's messages and client logs. Every answer is computed from the request; the
 * RIASessionCounter header of a context's requests must be the one the server sent last, and the
 * answer carries it plus one. Errors go back as &lt;RIA_ERROR_RESPONSE&gt; and a scrambled &lt;xmlerr&gt;.
 */
public class AppServer {
	static final int BAD_LOGON = -157, NO_CONTEXT = -197, OUT_OF_SEQUENCE = -200, NOT_FOUND = -201;
	private static final String COUNTER = "RIASessionCounter", MGDATA = "<xml id=\"MGDATA\">";
	private static final Pattern ELEMENT = Pattern.compile("<(/?)(\\w+)((?:\\s+\\w+=\"[^\"]*\")*)\\s*(/?)>");
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	/**
	 * The types of the startup task's fields: name, greeting, colour (a data control's link value), member (logical),
	 * saved (logical: copied into the guest book).
	 */
	private static final String TYPES = "AAABB";
	/** The startup form's picture (beside this file), copied into the files folder where it lacks it. */
	private static final String LOGO = "logo.png";

	private final HttpServer _server;
	private final File _files;
	private final Map<String, String> _users = new HashMap<String, String>();
	private final Map<Long, Context> _contexts = new ConcurrentHashMap<Long, Context>();
	private final AtomicLong _lastContextId = new AtomicLong();
	private volatile long _programTime = System.currentTimeMillis() / 1000 * 1000;
	private volatile boolean _offline;
	/** The info texts of the activity monitor's entries (sent at once or in a client log), in arrival order. */
	public final List<String> monitor = Collections.synchronizedList(new ArrayList<String>());

	/** A session: the counter sent last, the application it runs and its tasks' records. */
	private static class Context {
		long counter;
		boolean started;
		String appName = "", prgName = "", user;
		final Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();
		final Map<String, Boolean> offline = new LinkedHashMap<String, Boolean>(); // its tasks: can they run offline
	}

	private static class Refused extends Exception {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/**
	 * port 0 takes a free port; files = the server's file folder (cached files, uploads; may be
	 * null); users = "name:password" (none: no logon).
	 */
	public AppServer(int port, File files, String... users) throws IOException {
		_files = files;
		if (files != null && !new File(files, LOGO).isFile()) // the startup form's picture, a server file like any
			try (InputStream logo = AppServer.class.getResourceAsStream(LOGO)) {
				files.mkdirs();
				Files.copy(logo, new File(files, LOGO).toPath());
			}
		for (String user : users)
			_users.put(user.substring(0, user.indexOf(':')), user.substring(user.indexOf(':') + 1));
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext("/", this::answer);
		_server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		_server.start();
	}

	/** Arguments: port [files folder [name:password...]]. */
	public static void main(String[] args) throws IOException {
		String[] users = args.length > 2 ? java.util.Arrays.copyOfRange(args, 2, args.length) : new String[0];
		AppServer server = new AppServer(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null, users);
		System.out.println("Stand-in application server on http://127.0.0.1:" + server.getPort() + "/");
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	/** Deploys the startup program again (its modification time changes), able to run offline or not. */
	public void deploy(boolean offline) {
		_offline = offline;
		_programTime += 1000;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String reply;
		Context ctx = null;
		try {
			String rawQuery = exchange.getRequestURI().getRawQuery();
			Map<String, String> params = params(rawQuery);
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (params.containsKey("echo"))
				reply = rawQuery.substring(rawQuery.indexOf("echo=") + 5).split("&")[0];
			else if ("INITIAL".equals(params.get("RICHCLIENT"))) {
				ctx = new Context();
				reply = openContext(ctx, params.get("DATA"), counterOf(exchange));
			} else {
				if (params.get("TARGETFILE") == null && body.length > 0)
					params.putAll(params(new String(body, StandardCharsets.UTF_8)));
				Context found = _contexts.get(number(params.get("CTX")));
				if ("Y".equals(params.get("OFFLINERCINITIALREQUEST")))
					found = offlineContext(params.get("appname"), counterOf(exchange));
				if (found == null)
					throw new Refused(NO_CONTEXT, "Context " + params.get("CTX") + " is not open on the server");
				boolean logon = "Y".equals(params.get("RCAUTHENTICATIONREQUEST"));
				if (!logon && "-1".equals(params.get("SESSION")) && params.containsKey("CTXGROUP")) {
					_contexts.values().remove(found); // the client closes the context
					found.counter = -1;
					send(exchange, found, scramble("<closed ContextId=\"" + params.get("CTX") + "\"/>").getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (counterOf(exchange) != found.counter)
					throw new Refused(OUT_OF_SEQUENCE, "Request " + counterOf(exchange) + " out of sequence, "
							+ found.counter + " expected");
				ctx = found;
				ctx.counter++;
				if (logon)
					reply = logon(ctx, params);
				else if (params.containsKey("TARGETFILE"))
					reply = upload(params.get("TARGETFILE"), body);
				else if (params.containsKey("CACHE")) {
					send(exchange, ctx, Files.readAllBytes(existing(params.get("CACHE").split("\\|")[0]).toPath()));
					return;
				} else
					reply = MGDATA + request(ctx, params.get("DATA"), exchange.getRequestURI().getPath()) + "</xml>";
			}
		} catch (Exception e) { // refused, or a request the server cannot serve
			reply = "<RIA_ERROR_RESPONSE>" + scramble("<xmlerr code=\"" + (e instanceof Refused ? ((Refused) e).code : NOT_FOUND)
					+ "\" msg=\"" + escape(String.valueOf(e.getMessage())) + "\"/>");
		}
		send(exchange, ctx, reply.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, Context ctx, byte[] reply) throws IOException {
		if (ctx != null)
			exchange.getResponseHeaders().add(COUNTER, String.valueOf(ctx.counter));
		exchange.getResponseHeaders().add("Connection", "close"); // a restarted server meets no kept connection
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static long counterOf(HttpExchange exchange) {
		return number(exchange.getRequestHeaders().getFirst(COUNTER));
	}

	/** Step 1: DATA = scrambled "UTF8TRANS=Y&appname=..&prgname=..&arguments=..". */
	private String openContext(Context ctx, String data, long counter) throws Refused {
		Map<String, String> tokens = params(unscramble(data == null ? "" : data));
		ctx.appName = tokens.getOrDefault("appname", "");
		ctx.prgName = tokens.getOrDefault("prgname", "").split("\\|")[0];
		ctx.counter = counter + 1;
		long id = _lastContextId.incrementAndGet();
		_contexts.put(id, ctx);
		return scramble("<handshake ContextId=\"" + id + "\" HttpTimeout=\"30\" ScrambleMessages=\"N\" InputPassword=\""
				+ (_users.isEmpty() ? "N" : "Y") + "\" SystemLogin=\"N\" MaxInternalLogLevel=\"Support\""
				+ " StartupProgramModificationTime=\"" + _programTime + "\"/>");
	}

	/**
	 * A client that ran offline and holds no context (CTX=-1, its counter 0) already has the
	 * startup program: a context opens for the application named, known by CTX -1 from then on.
	 */
	private Context offlineContext(String appName, long counter) {
		Context ctx = new Context();
		ctx.appName = appName == null ? "" : appName;
		ctx.counter = counter;
		startup(ctx); // the program's records and tasks, which the client has already
		ctx.started = true;
		_contexts.put(-1L, ctx);
		return ctx;
	}

	/** Step 2: USERNAME = Base64 of the scrambled "user:[password:]contextId". */
	private String logon(Context ctx, Map<String, String> params) throws Refused {
		String user = null;
		if (params.get("USERNAME") != null) {
			String[] parts = unscramble(new String(Base64.getDecoder().decode(params.get("USERNAME")),
					StandardCharsets.UTF_8)).split(":", -1);
			String password = parts.length > 2 ? parts[1] : "";
			if (password.equals(_users.get(parts[0])) && parts[parts.length - 1].equals(params.get("CTX")))
				user = parts[0];
		}
		if (user == null && !_users.isEmpty())
			throw new Refused(BAD_LOGON, "Wrong user name or password");
		ctx.user = user;
		return scramble("<logon ContextId=\"" + params.get("CTX") + "\" user=\"" + (user == null ? "-" : escape(user)) + "\"/>");
	}

	/** The &lt;xml id="MGDATA"&gt; blocks of DATA: tasks' records, commands, monitor entries. */
	private String request(Context ctx, String data, String path) throws IOException, Refused {
		StringBuilder reply = new StringBuilder();
		String task = null;
		for (String content : blocks(data == null ? "" : data)) {
			Matcher m = ELEMENT.matcher(content);
			while (m.find()) {
				Map<String, String> attrs = attrs(m.group(3));
				String name = m.group(2);
				if (!m.group(1).isEmpty())
					continue;
				if (name.equals("task"))
					task = attrs.get("id");
				else if (name.equals("rec") && task != null)
					putRecord(ctx, task, attrs);
				else if (name.equals("verify"))
					monitor.add(attrs.get("info"));
				else if (name.equals("command"))
					command(ctx, attrs, reply, path);
			}
		}
		if (!ctx.started) {
			ctx.started = true;
			reply.insert(0, startup(ctx));
		}
		return reply.toString();
	}

	private void command(Context ctx, Map<String, String> cmd, StringBuilder reply, String path) throws IOException, Refused {
		String type = cmd.get("type"), task = cmd.get("taskid");
		if ("query".equals(type) && "cachedfile".equals(cmd.get("query"))) {
			String name = cmd.get("filename"), url = "";
			try {
				url = path + "?CTX=&CACHE=" + name + "|" + existing(name).lastModified();
			} catch (Refused e) { // no such file: no URL
			}
			reply.append("<command type=\"result\" filename=\"").append(escape(name)).append("\" val=\"")
					.append(escape(url)).append("\"/>");
		} else if ("event".equals(type) && "ok".equals(cmd.get("ctrl")) && ctx.records.containsKey(task)) {
			// record 1 is the form's: the typed name gets a greeting, and the guest book (the records after it) grows
			List<String[]> recs = ctx.records.get(task);
			String name = recs.get(0)[0].trim();
			if (name.isEmpty())
				reply.append("<command type=\"verify\" taskid=\"").append(task)
						.append("\" mode=\"W\" title=\"Greeter\" text=\"Type a name first\"/>");
			else {
				String[] rec = recs.get(0).clone();
				rec[1] = "Hello, " + name + "! You are guest " + recs.size() + ".";
				recs.set(0, rec);
				recs.add(rec);
				reply.append("<dataview taskid=\"").append(task).append("\" curr=\"1\">");
				for (int i = 0; i < recs.size(); i++)
					reply.append(recXml(i + 1, recs.get(i)));
				reply.append("</dataview>");
			}
		} else if ("event".equals(type) && "book".equals(cmd.get("ctrl"))) // the guest book opens in a window
			reply.append("<command type=\"openurl\"/><taskxml>").append(guestBook()).append("</taskxml>");
		else if ("event".equals(type) && "last".equals(cmd.get("ctrl")) && ctx.records.containsKey("T1")) {
			// the guest book ranges to the name greeted last
			String name = escape(ctx.records.get("T1").get(0)[0].trim());
			reply.append("<command type=\"addrange\" taskid=\"").append(task).append("\" fld=\"1\" min=\"").append(name)
					.append("\" max=\"~\"/>");
		} else if ("abortnonofflinetasks".equals(type)) { // back from working offline
			for (Map.Entry<String, Boolean> t : ctx.offline.entrySet())
				if (!t.getValue())
					reply.append("<command type=\"abort\" taskid=\"").append(t.getKey()).append("\"/>");
		} else if ("event".equals(type))
			throw new Refused(NOT_FOUND, "No handler for event " + cmd.get("magicevent") + " of control "
					+ cmd.get("ctrl") + " in task " + task);
	}

	private static final String FIELDS = "<fld name=\"NAME\" type=\"A\" size=\"30\" pic=\"30\"/>"
			+ "<fld name=\"GREETING\" type=\"A\" size=\"60\" pic=\"60\"/>";

	/**
	 * The startup program: a main program whose form greets the user, with its records, and copies
	 * them into the guest book kept on the device (expression 2: DataViewToDataSource(0, 'NAME,GREETING',
	 * 1, 'Guests', 'NAME,GREETING') into its logical field SAVED), with the definitions of that local
	 * data. The form's controls follow its size (placement); the button's text is computed (expression
	 * 1: IF(Len(Trim(NAME)) > 0, 'Greet again', 'Greet')); its picture is the server file logo.png.
	 */
	private String startup(Context ctx) {
		String t = "T1";
		List<String[]> recs = new ArrayList<String[]>();
		recs.add(new String[] { "", "Welcome to " + ctx.appName + (ctx.user == null ? "" : ", " + ctx.user), "G", "0", "0" });
		ctx.records.put(t, recs);
		ctx.offline.put(t, _offline);
		ctx.offline.put("T2", true);
		return "<StartupProgram public_name=\"" + escape(ctx.prgName) + "\">"
				+ "<taskDefinitionId ctl_idx=\"0\" programIsn=\"1\" taskIsn=\"1\" isPrg=\"1\"/></StartupProgram>"
				+ "<localdefinitions><database name=\"LOCAL\" location=\"greeter.db\"/>"
				+ "<datasource ctl_idx=\"0\" isn=\"1\" name=\"Guests\" dbase=\"LOCAL\" flags=\"1028\" pos_isn=\"1\" row_id=\"0\">"
				+ "<fld isn=\"1\" name=\"NAME\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"30\" pic=\"30\"/>"
				+ "<fld isn=\"2\" name=\"GREETING\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"60\" pic=\"60\"/>"
				+ "<key isn=\"1\" db_name=\"GUESTS_NAME\" flags=\"0\"><seg isn=\"1\" fld=\"1\" flags=\"0\"/></key></datasource>"
				+ "<offlinetasks><taskDefinitionId ctl_idx=\"0\" programIsn=\"2\" taskIsn=\"0\" isPrg=\"1\"/></offlinetasks>"
				+ "</localdefinitions>"
				+ "<task id=\"" + t + "\" ctl_idx=\"0\" name=\"Greeter\" main_prg=\"1\" interactive=\"1\" open_win=\"1\" offline=\""
				+ (_offline ? 1 : 0) + "\"><dvheader>" + FIELDS + "<fld name=\"COLOR\" type=\"A\" size=\"1\"/>"
				+ "<fld name=\"MEMBER\" type=\"B\"/><fld name=\"SAVED\" type=\"B\"/></dvheader>"
				// the colours a record's colour control (control 8) offers: shown by name, stood for by a letter
				+ "<dcvals id=\"1\" disp=\"0003Red0005Green0004Blue\" linkval=\"0001R0001G0001B\"/>"
				+ "<handler ctrl=\"color\"><event type=\"I\" code=\"1001\"/></handler>"
				+ "<handler ctrl=\"member\"><event type=\"I\" code=\"1001\"/></handler>"
				+ "<exp id=\"2\" val=\"" + String.format("%04X", 637) + lit(2, "0") + lit(3, "NAME,GREETING") + lit(2, "1")
				+ lit(3, "Guests") + lit(3, "NAME,GREETING") + "\"/>"
				+ "<handler ctrl=\"ok\"><event type=\"I\" code=\"1001\"/><oper type=\"S\"/><oper type=\"U\" fld=\"4\" exp=\"2\"/></handler>"
				+ "<dataview curr=\"1\">" + recXml(1, recs.get(0)) + "</dataview>"
				+ "<exp id=\"1\" val=\"" + String.format("%04X%04X%04X%04X", 32, 28, 33, 40) + lit(1, "0,0") + lit(2, "0")
				+ lit(3, "Greet again") + lit(3, "Greet") + "\"/>"
				+ "<form name=\"Greeter\"><prop id=\"303\" val=\"" + escape(ctx.appName) + "\"/>"
				+ "<prop id=\"3\" val=\"192\"/><prop id=\"4\" val=\"248\"/>"
				+ control("L", "greeting", "field=\"1\"", 8, 8, 148, 18, "<prop id=\"12\" val=\"0,0,128\"/>" + WIDER)
				+ control("T", "name", "field=\"0\"", 8, 32, 110, 24, "<prop id=\"8\" val=\"Your name\"/>" + WIDER)
				+ control("B", "ok", "", 124, 32, 60, 24, "<prop id=\"303\" val=\"Greet\" exp=\"1\"/>"
						+ "<prop id=\"14\" val=\"100,0,0,0\"/>")
				+ control("A", "guests", "", 8, 64, 176, 120, "<prop id=\"14\" val=\"0,0,100,100\"/>")
				+ control("K", "namecol", "parent=\"3\" layer=\"1\"", 0, 0, 64, 18, "<prop id=\"303\" val=\"Name\"/>")
				+ control("K", "greetcol", "parent=\"3\" layer=\"2\"", 64, 0, 112, 18, "<prop id=\"303\" val=\"Greeting\"/>")
				+ control("T", "guestname", "parent=\"4\" layer=\"1\" field=\"0\"", 0, 0, 64, 18, "")
				+ control("T", "guestgreeting", "parent=\"5\" layer=\"2\" field=\"1\"", 64, 0, 112, 18, "")
				+ control("D", "color", "field=\"2\"", 8, 192, 80, 24, LOWER)
				+ control("C", "member", "field=\"3\"", 96, 192, 88, 24, "<prop id=\"303\" val=\"Member\"/>" + LOWER)
				+ control("B", "book", "", 8, 220, 176, 24, "<prop id=\"303\" val=\"Guest book\"/>" + LOWER)
				+ control("I", "logo", "", 160, 4, 24, 24, "<prop id=\"676\" val=\"" + LOGO + "\"/><prop id=\"14\" val=\"100,0,0,0\"/>")
				+ "</form></task>";
	}

	/**
	 * The guest book: a task whose records are kept on the device, read 3 at a time, in a table; its
	 * button asks the server for a range and then refreshes the view (internal event 295).
	 */
	private static String guestBook() {
		return "<task id=\"T2\" ctl_idx=\"0\" name=\"Guest book\" offline=\"1\" local_data=\"1\">"
				+ "<dvheader>" + FIELDS + "</dvheader><localview chunk=\"3\"><view ds=\"1\" key=\"0\"/>"
				+ "<fld idx=\"0\" view=\"-1\" col=\"0\"/><fld idx=\"1\" view=\"-1\" col=\"1\"/></localview>"
				+ "<handler ctrl=\"last\"><event type=\"I\" code=\"1001\"/><oper type=\"S\"/><oper type=\"R\" code=\"295\"/></handler>"
				+ "<form name=\"Guest book\"><prop id=\"303\" val=\"Guest book\"/>"
				+ control("A", "book", "", 8, 8, 176, 54, "")
				+ control("K", "bookname", "parent=\"0\" layer=\"1\"", 0, 0, 64, 18, "<prop id=\"303\" val=\"Name\"/>")
				+ control("K", "bookgreet", "parent=\"0\" layer=\"2\"", 64, 0, 112, 18, "<prop id=\"303\" val=\"Greeting\"/>")
				+ control("T", "bookguest", "parent=\"1\" layer=\"1\" field=\"0\"", 0, 0, 64, 18, "")
				+ control("T", "bookgreeting", "parent=\"2\" layer=\"2\" field=\"1\"", 64, 0, 112, 18, "")
				+ control("B", "last", "", 8, 70, 176, 24, "<prop id=\"303\" val=\"Last guest\"/>")
				+ "</form></task>";
	}

	// placement: the control grows with the form's width
	private static final String WIDER = "<prop id=\"14\" val=\"0,0,100,0\"/>";
	private static final String LOWER = "<prop id=\"14\" val=\"0,100,0,0\"/>";

	private static String control(String type, String name, String more, int x, int y, int w, int h, String props) {
		return "<control type=\"" + type + "\" name=\"" + name + "\" " + more + "><prop id=\"1\" val=\"" + x
				+ "\"/><prop id=\"2\" val=\"" + y + "\"/><prop id=\"3\" val=\"" + w + "\"/><prop id=\"4\" val=\"" + h + "\"/>"
				+ props + "</control>";
	}

	/** An expression's literal: its type, the text's length (4 hex digits) and the text. */
	private static String lit(int type, String text) {
		return String.format("%04X%04X", type, text.length()) + text;
	}

	/**
	 * A record of the startup task: an alpha value is 4 hex digits of length and the text, a logical one "1" or
	 * "0"; its colour control refers to the colours (dc).
	 */
	private static String recXml(int id, String[] values) {
		StringBuilder val = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			val.append(TYPES.charAt(i) == 'B' ? "" : String.format("%04X", values[i].length())).append(values[i]);
		return "<rec id=\"" + id + "\" val=\"" + escape(val.toString()) + "\" nulls=\"" + "0".repeat(values.length)
				+ "\" dc=\"8,1\"/>";
	}

	private void putRecord(Context ctx, String task, Map<String, String> attrs) {
		List<String[]> recs = ctx.records.get(task);
		int idx = (int) number(attrs.get("id")) - 1;
		if (recs == null || idx < 0)
			return;
		List<String> values = new ArrayList<String>();
		String val = attrs.get("val");
		for (int pos = 0, i = 0; i < TYPES.length() && pos < val.length(); i++) {
			int len = TYPES.charAt(i) == 'B' ? 1 : Integer.parseInt(val.substring(pos, pos + 4), 16) & 0x7FFF;
			pos += TYPES.charAt(i) == 'B' ? 0 : 4;
			values.add(val.substring(pos, pos + len));
			pos += len;
		}
		while (recs.size() <= idx)
			recs.add(new String[] { "", "", "", "0", "0" });
		recs.set(idx, values.toArray(new String[0]));
	}

	/** The server's file of this name ('\\' or '/' between folders), in its folder. */
	private File serverFile(String name) throws IOException, Refused {
		File file = new File(_files, name.replace('\\', '/'));
		if (_files == null || !file.getCanonicalPath().startsWith(_files.getCanonicalPath() + File.separator))
			throw new Refused(NOT_FOUND, "No file " + name + " on the server");
		return file;
	}

	private File existing(String name) throws IOException, Refused {
		File file = serverFile(name);
		if (!file.isFile())
			throw new Refused(NOT_FOUND, "No file " + name + " on the server");
		return file;
	}

	private String upload(String name, byte[] content) throws IOException, Refused {
		File file = serverFile(name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return "<upload file=\"" + escape(name) + "\" size=\"" + content.length + "\"/>";
	}

	/** Scrambling with random 0: "Q", the text read in (int)sqrt(n) columns, "_". */
	static String scramble(String s) {
		int key = Math.max(1, (int) Math.sqrt(s.length()));
		StringBuilder out = new StringBuilder("Q");
		for (int i = 0; i < key; i++)
			for (int j = i; j < s.length(); j += key)
				out.append(s.charAt(j));
		return out.append('_').toString();
	}

	static String unscramble(String s) {
		s = s.trim();
		if (s.length() < 2)
			return "";
		String body = s.substring(1, s.length() - 1);
		int n = body.length(), key = s.charAt(0) - 81 + (int) Math.sqrt(n), p = 0;
		char[] out = new char[n];
		for (int i = 0; i < key; i++)
			for (int j = i; j < n; j += key)
				out[j] = body.charAt(p++);
		return new String(out);
	}

	/** Contents of the &lt;xml id="MGDATA"&gt; blocks, unscrambled where scrambled. */
	private static List<String> blocks(String data) {
		List<String> blocks = new ArrayList<String>();
		for (int at = data.indexOf(MGDATA); at != -1; at = data.indexOf(MGDATA, at + 1)) {
			int end = data.indexOf("</xml>", at);
			String content = data.substring(at + MGDATA.length(), end == -1 ? data.length() : end);
			blocks.add(content.isEmpty() || content.startsWith("<") ? content : unscramble(content));
		}
		return blocks;
	}

	private static Map<String, String> params(String query) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static Map<String, String> attrs(String list) {
		Map<String, String> attrs = new HashMap<String, String>();
		for (Matcher m = ATTR.matcher(list); m.find();)
			attrs.put(m.group(1), unescape(m.group(2)));
		return attrs;
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The client's attribute escaping: \q " \o ' \l &lt; \g &gt; \e = \\ \. */
	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\q").replace("'", "\\o").replace("<", "\\l").replace(">", "\\g")
				.replace("=", "\\e");
	}

	static String unescape(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				int code = "qolgern".indexOf(c);
				c = code == -1 ? c : "\"'<>=\r\n".charAt(code);
			}
			out.append(c);
		}
		return out.toString();
	}
}
