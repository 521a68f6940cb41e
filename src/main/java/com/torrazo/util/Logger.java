package com.torrazo.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The client's internal log (Android log). Messages of a level are written when the log level is at least
 * that level, except at BASIC, which writes only what is logged without a level.
 */
public final class Logger {

	// ascending verbosity; BASIC is a mode of its own above DEVELOPMENT
	public enum LogLevels {
		NONE, SERVER, SERVER_MESSAGES, SUPPORT, DEVELOPMENT, BASIC
	}

	private static final String TAG = "RC";
	private static final Pattern DOTNET_PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");
	private static final Logger _instance = new Logger();

	private volatile LogLevels _logLevel = LogLevels.NONE;

	public static Logger getInstance() {
		return _instance;
	}

	public LogLevels getLogLevel() {
		return _logLevel;
	}

	public void setLogLevel(LogLevels value) {
		_logLevel = value;
	}

	private boolean shouldLog(LogLevels level) {
		return _logLevel.compareTo(level) >= 0 && _logLevel != LogLevels.BASIC;
	}

	public boolean shouldLogServerRelatedMessages() {
		return shouldLog(LogLevels.SERVER);
	}

	public boolean shouldLogExtendedServerRelatedMessages() {
		return shouldLog(LogLevels.SERVER_MESSAGES);
	}

	public void writeServerToLog(String fmt, Object... args) {
		if (shouldLog(LogLevels.SERVER))
			write(Log.INFO, format(fmt, args));
	}

	public void writeServerMessagesToLog(String fmt, Object... args) {
		if (shouldLog(LogLevels.SERVER_MESSAGES))
			write(Log.INFO, format(fmt, args));
	}

	public void writeSupportToLog(boolean openIfNecessary, String fmt, Object... args) {
		if (shouldLog(LogLevels.SUPPORT))
			write(Log.INFO, format(fmt, args));
	}

	public void writeDevToLog(String fmt, Object... args) {
		if (shouldLog(LogLevels.DEVELOPMENT))
			write(Log.DEBUG, format(fmt, args));
	}

	// written at every level
	public void writeToLog(boolean openIfNecessary, String fmt, Object... args) {
		write(Log.INFO, format(fmt, args));
	}

	// priority is an android.util.Log priority
	public void writeToLog(String msg, boolean openIfNecessary, int priority) {
		write(priority, msg);
	}

	public void writeErrorToLog(String msg) {
		write(Log.ERROR, msg);
	}

	public void writeWarningToLog(String msg) {
		write(Log.WARN, msg);
	}

	public void writeExceptionToLog(String msg) {
		write(Log.ERROR, msg);
	}

	public void writeExceptionToLog(Throwable ex) {
		write(Log.ERROR, stackTrace(ex));
	}

	public void writeExceptionToLog(Throwable ex, String extra) {
		write(Log.ERROR, extra + "\n" + stackTrace(ex));
	}

	private static String stackTrace(Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	private static void write(int priority, String msg) {
		Log.println(priority, TAG, String.valueOf(msg));
	}

	// Formats with String.format; .NET placeholders ({0}, {1}...) are taken too. A message without args is
	// left as it is (it may hold '%'); one that fails to format is written with its args appended.
	static String format(String fmt, Object... args) {
		if (fmt == null || args == null || args.length == 0)
			return fmt;
		try {
			Matcher m = DOTNET_PLACEHOLDER.matcher(fmt);
			StringBuffer sb = new StringBuffer();
			while (m.find())
				m.appendReplacement(sb, "%" + (Integer.parseInt(m.group(1)) + 1) + "\\$s");
			m.appendTail(sb);
			return String.format(sb.toString(), args);
		} catch (RuntimeException e) {
			return fmt + " " + Arrays.toString(args);
		}
	}
}
