package com.torrazo.http;

import android.util.Xml;

import java.nio.charset.Charset;

// Buffers bytes and chars added one at a time and builds the resulting string.
// Buffered bytes are flushed as the chars they encode in the given encoding.
public class UrlDecoder {
	private int _bufferSize; // size of the byte and char buffers
	private char[] _charBuffer; // output chars buffer
	private int _numChars; // number of valid chars in _charBuffer
	private Xml.Encoding _encoding;
	private byte[] _byteBuffer; // byte buffer in input chars
	private int _numBytes; // number of valid bytes in _byteBuffer

	// create the unicode chars object
	public UrlDecoder(int bufferSize, Xml.Encoding encoding) {
		_bufferSize = bufferSize;
		_encoding = encoding;
		_charBuffer = new char[bufferSize];
	}

	/**
	 * The byte buffer is created on first use. Nothing checks capacity, so buffered bytes plus
	 * chars must not exceed bufferSize.
	 */
	public final void AddByte(byte b) {
		if (_byteBuffer == null)
			_byteBuffer = new byte[_bufferSize];

		_byteBuffer[_numBytes++] = b;
	}

	public final void AddChar(char ch) {
		// Pending bytes are flushed first so they keep their place before this char.
		if (_numBytes > 0)
			FlushBytes();

		_charBuffer[_numChars++] = ch;
	}

	private void FlushBytes() {
		if (_numBytes > 0) {
			String chars = new String(_byteBuffer, 0, _numBytes, Charset.forName(_encoding.toString()));
			chars.getChars(0, chars.length(), _charBuffer, _numChars);
			_numChars += chars.length();

			_numBytes = 0;
		}
	}

	public final String GetString() {
		if (_numBytes > 0)
			FlushBytes();

		return (_numChars > 0) ? new String(_charBuffer, 0, _numChars) : "";
	}
}
