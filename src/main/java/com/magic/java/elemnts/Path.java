/*
 * Gives the platform's directory separator, as .NET's Path.DirectorySeparatorChar does.
 */
package com.magic.java.elemnts;

import java.io.File;

public final class Path {

	public static char DirectorySeparatorChar() {
		return File.separatorChar;
	}
}
