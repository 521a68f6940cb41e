package com.torrazo.richclient.local.data.gatewaytypes;

import java.util.Arrays;

/**
 * Position of a record in its data source, as the gateway builds it (for a table: the rowid, for a
 * view: the position key values). A position with no bytes, or only zero bytes, is zero: "from
 * the first record".
 */
public class DbPos {
	private byte[] buf = new byte[0];

	/** Callers ask for an empty (zero) position; it gets its bytes from set or alloc. */
	public DbPos(boolean zero) {
	}

	/** A copy of the bytes, so that the caller cannot change this position through it. */
	public byte[] get() {
		return buf.clone();
	}

	public void set(byte[] value) {
		buf = value.clone();
	}

	public void alloc(int len) {
		buf = new byte[len];
	}

	public boolean isZero() {
		for (byte b : buf)
			if (b != 0)
				return false;
		return true;
	}

	public void setZero() {
		Arrays.fill(buf, (byte) 0);
	}

	public DbPos Clone() {
		DbPos pos = new DbPos(true);
		pos.buf = get();
		return pos;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DbPos && Arrays.equals(get(), ((DbPos) obj).get());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(get());
	}
}
