package com.magic.java.elemnts;

public final class DotNetToJavaOperandHelper {

	// C# "o as T": the object cast to cls, or null when it is not one
	public static <T> T as(Class<T> cls, Object o) {
		return cls.isInstance(o) ? cls.cast(o) : null;
	}
}
