package com.torrazo.richclient;

import android.util.Xml;

import com.magic.java.elemnts.Path;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Accumulates a client log per context in the file CS<contextId>.log under the root cache folder.
 * After an open failure, Write, Read and Reset only log an error, and Empty reports true.
 */
public class ClientLogAccumulator {

	private Long _contextId;
	private boolean _failed;
	private String _fileName;
	private OutputStream _clientLogOs;
	private static final ArrayList<String> _existingLogNames = new ArrayList<String>();

	private static final String CLIENT_LOG_HDR_MSG = "Client log file";

	// C'tor
	public ClientLogAccumulator(Long contextId) {
		_contextId = contextId;
		_fileName = BuildFileName();
		OpenForWrite();
	}

	// write the buffer
	public final void Write(String buffer) {
		try {
			if (_failed)
				throw new IOException(
						"ClientLogSequence : Loging client sequence is deactivated");

			// The stream is closed after each write so the data reaches the file, then reopened in
			// append mode for the next write.
			if (OpenForWrite()) {
				_clientLogOs.write(buffer.getBytes());
				_clientLogOs.close();
				_clientLogOs = null;

				OpenForWrite();
			}
		} catch (IOException e) {
			Logger.getInstance().writeDevToLog(e.getMessage());
			Misc.WriteStackTrace(e, System.err);
		}
	}

	// read the buffer
	public final String Read() {
		String buffer = null;
		try {
			if (_failed)
				throw new IOException(
						"ClientLogSequence : Loging client sequence is deactivated");

			// The stream is closed before reading so the whole file is read, and reopened
			// afterwards.
			if (_clientLogOs != null)
				_clientLogOs.close();
			_clientLogOs = null;
			buffer = HandleFiles.readToString(_fileName, Xml.Encoding.UTF_8);
			OpenForWrite();
		} catch (IOException e) {
			Logger.getInstance().writeDevToLog(e.getMessage());
			Misc.WriteStackTrace(e, System.err);
		}
		return buffer;
	}

	// Delete the client log files
	public final void Reset() {
		try {
			if (_failed)
				throw new IOException(
						"ClientLogSequence : Loging client sequence is deactivated");

			// The file is deleted without reopening. The next Write reopens it, since the stream
			// is null.
			if (_clientLogOs != null)
				_clientLogOs.close();
			_clientLogOs = null;
			HandleFiles.deleteFile(_fileName);
		} catch (IOException e) {
			Logger.getInstance().writeExceptionToLog(e);
		}
	}

	// check if client log files exist
	public static boolean ExistingLogsFound() {
		boolean bRet = false;
		BuildexistingLogList();
		if ((_existingLogNames != null) && (_existingLogNames.size() > 0))
			bRet = true;
		return bRet;
	}

	// return an iterator to client log files
	public static Iterator ExistingLogIterator() {
		return (_existingLogNames.iterator());
	}

	// Builds the header line - Client log file + Context : (context id taken
	// from the log file name)
	public static String BuildLogHeaderLine(String logName) {
		// Takes the text between the last separator+"CS" and ".log", where the +3 skips the
		// separator and "CS". For ".../CS42.log" the result is "Client log file (Context : 42 ) ".
		String context = logName.substring(

		logName.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3,

		(logName.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3)

		+ (logName.lastIndexOf(".log") - (logName
				.lastIndexOf(Path.DirectorySeparatorChar() + "CS") + 3)));

		String s = context + " ) ";
		return CLIENT_LOG_HDR_MSG + " (Context : " + s;
	}

	// Check if the call sequence is empty
	public final boolean Empty() {
		return _failed || !HandleFiles.isExists(_fileName)
				|| HandleFiles.getFileSize(_fileName) == 0;
	}

	public final boolean IsFailed() {
		return _failed;
	}

	// Build the list of the client logs (CS*.log, full paths) found in the root cache folder
	private static void BuildexistingLogList() {
		// The list is filled only while empty, so later calls keep the first snapshot.
		if ((_existingLogNames != null) && (_existingLogNames.size() == 0)) {
			String strFolder = CacheUtils.getRootCacheFolderName();
			File Dir = new File(strFolder);
			ArrayList<String> SendList = new ArrayList<String>();
			String[] StringArray;
			StringArray = Dir.list();
			if (StringArray != null) {
				for (String Curr : StringArray) {
					if (Curr.startsWith("CS") && Curr.endsWith(".log"))
						SendList.add(strFolder + Path.DirectorySeparatorChar() + Curr);
				}
				_existingLogNames.addAll(SendList);
			}
		}
	}

	// open file for write
	private boolean OpenForWrite() {
		boolean result = true;

		if (_clientLogOs == null) {
			try {
				// Append mode, so reopening continues the same file.
				new File(_fileName).getParentFile().mkdirs();
				_clientLogOs = new FileOutputStream(_fileName, true);
				_failed = false;
			} catch (IOException e) {
				Logger.getInstance().writeDevToLog(
						"ClientLogSequences : " + e.getMessage());

				// The failed state clears the file name and sets the context to -1.
				_failed = true;
				_clientLogOs = null;
				_contextId = -1L;
				_fileName = null;
			}
		}

		return _failed ? false : result;
	}

	// Build the file name
	private String BuildFileName() {
		return CacheUtils.getRootCacheFolderName() + Path.DirectorySeparatorChar() + "CS" + _contextId + ".log";
	}
}
