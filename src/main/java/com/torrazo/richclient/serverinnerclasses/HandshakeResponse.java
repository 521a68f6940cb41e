/*
 * Reads the server's handshake element once, in the constructor, into a name-to-value table, and
 * each getter answers from that table with a default for a missing attribute. The constructor
 * throws when there is no handshake element or no ContextId, so a built object always has a
 * context id.
 */
package com.torrazo.richclient.serverinnerclasses;

import com.torrazo.richclient.util.Base64;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The server's answer to the first handshake request (unscrambled):
 * &lt;handshake ContextId=".." HttpTimeout="seconds" ScrambleMessages="Y|N" InputPassword="Y|N"
 * SystemLogin="char" MaxInternalLogLevel=".." StartupProgramModificationTime=".."
 * EncryptionKey="base64"/&gt;; missing attributes take their defaults.
 */
public class HandshakeResponse {
	private final Hashtable<String, String> _values = new Hashtable<String, String>();

	public HandshakeResponse(String response) throws Exception {
		int start = response.indexOf("<handshake");
		if (start == -1)
			throw new Exception("Bad handshake response: " + response);
		start += "<handshake".length();
		// The attributes run from after the tag name to the first '>'; a trailing '/' is cut so
		// the tokens are only names and values.
		String attrs = response.substring(start, response.indexOf('>', start)).replaceFirst("/\\s*$", "");
		ArrayList<String> tokens = XmlParser.getTokens(attrs, "\"");
		// Values are unescaped and trimmed; a repeated name keeps its last value.
		for (int i = 0; i + 1 < tokens.size(); i += 2)
			_values.put(tokens.get(i), XmlParser.unescape(tokens.get(i + 1)).trim());
		if (getContextId() == null)
			throw new Exception("No context id in the handshake response");
	}

	private boolean flag(String name, boolean dflt) {
		String val = _values.get(name);
		// Only Y or y is true: ScrambleMessages="N" gives false, while a missing one gives the
		// default true.
		return val == null ? dflt : val.equalsIgnoreCase("Y");
	}

	public String getContextId() {
		return _values.get("ContextId");
	}

	public String getStartupProgramModificationTime() {
		return _values.get("StartupProgramModificationTime");
	}

	public int getHttpTimeout() {
		String val = _values.get("HttpTimeout");
		// A missing HttpTimeout gives 0; a non-numeric value throws NumberFormatException.
		return val == null ? 0 : Integer.parseInt(val);
	}

	public boolean getInputPassword() {
		return flag("InputPassword", false);
	}

	public char getSystemLogin() {
		String val = _values.get("SystemLogin");
		// Only the first character counts: SystemLogin="DX" gives 'D', and an empty or missing one
		// gives 'N'.
		return val == null || val.length() == 0 ? 'N' : val.charAt(0);
	}

	public boolean getScrambleMessages() {
		return flag("ScrambleMessages", true);
	}

	public String getMaxInternalLogLevel() {
		return _values.get("MaxInternalLogLevel");
	}

	/**
	 * The key that encrypts the cache, or null when encryption is off.
	 */
	public byte[] getEncryptionKey() throws Exception {
		String val = _values.get("EncryptionKey");
		// The decoded text is turned back into bytes with ISO-8859-1, one byte per char; an empty
		// value means no key.
		return val == null || val.length() == 0 ? null : Base64.decode(val).getBytes("ISO-8859-1");
	}
}
