package com.torrazo.http;

import android.util.Xml;

// Buffers bytes and chars added one at a time and builds the resulting string.
// Each buffered byte is flushed as a single char.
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
			for (int byteIndex = 0; byteIndex < _numBytes; byteIndex++) {
				_charBuffer[_numChars] = (char) _byteBuffer[byteIndex];
				_numChars++;
			}

			_numBytes = 0;
		}
	}

	public final String GetString() {
		if (_numBytes > 0)
			FlushBytes();

		return (_numChars > 0) ? new String(_charBuffer, 0, _numChars) : "";
	}
}
