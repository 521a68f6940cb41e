package com.magic.java.elemnts;

/**
 * Carries a value in and out of a method, as a C# ref/out argument.
 */
public final class RefObject<T> {
	public T argvalue;

	public RefObject(T refarg) {
		argvalue = refarg;
	}

	@Override
	public String toString() {
		return String.valueOf(argvalue);
	}
}
