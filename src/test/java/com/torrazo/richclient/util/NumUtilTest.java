/*
 * Drives NumUtil.EncodeDecode on a temporary file, naming it the way its command-line arguments
 * do. It checks that numbers encoded in a comma-separated file decode back with a picture applied.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumUtilTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The first argument joins the flag with the file path and the options follow it; the result
	 * is read from the same path with ".out" appended.
	 */
	private String run(String content, NumUtil.NumUtilOperation operation, String flag, String... options) throws Exception
	{
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		String[] args = new String[options.length + 1];
		args[0] = flag + file.getPath();
		System.arraycopy(options, 0, args, 1, options.length);
		NumUtil.EncodeDecode(args, operation);
		return new String(Files.readAllBytes(new File(file.getPath() + ".out").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void encodesNumbersInAFileAndDecodesThemBack() throws Exception
	{
		String encoded = run("12.5, -3,", NumUtil.NumUtilOperation.ENCODE, "/NumericEncode=");
		// The limit -1 keeps the empty field after the trailing comma, so two numbers give three
		// parts.
		assertEquals(3, encoded.split(",", -1).length);
		// Picture N5.2 prints two decimals, so 12.5 comes back as 12.50 and -3 as -3.00. Spaces
		// from padding are stripped before comparing.
		assertEquals("12.50,-3.00,", run(encoded, NumUtil.NumUtilOperation.DECODE, "/NumericDecode=", "/Picture=N5.2")
				.replace(" ", ""));
	}
}
