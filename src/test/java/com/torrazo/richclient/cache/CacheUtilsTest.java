/*
 * Copies the cache files bundled with the app into the client cache and checks that they are found
 * again. packageWasUpdated, the file's stored time, and HttpManager's cache lookup for a matching
 * URL are all tested. The file name is the part of the URL after CACHE=.
 */
package com.torrazo.richclient.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.util.HandleFiles;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest
{
	@After
	public void reset()
	{
		// HttpManager is a singleton; resetting it keeps its state out of later tests.
		HttpManager.resetInstance();
	}

	@Test
	public void preloadsTheCacheFromTheApplicationPackage() throws Exception
	{
		Robolectric.buildActivity(Activity.class).setup();
		// The first call reports an update and the second does not, so the call records the
		// package state it has seen.
		assertTrue(CacheUtils.packageWasUpdated());
		assertFalse(CacheUtils.packageWasUpdated());
		assertTrue(CacheUtils.cacheListFileExists());

		CacheUtils.copyAssetsTree("cache");
		// Records the asset time stamp after the copy.
		CacheUtils.updateAssetsTimeStamp();

		String cachedFile = CacheUtils.serverFileToCachedFileName("texts/welcome.txt");
		assertEquals("Pre-loaded from the application package.\n", HandleFiles.readToString(cachedFile));
		// The copied file's time is set to the value named after '|' in the URL below.
		assertEquals("1445412480000", HandleFiles.getFileTime(cachedFile));
		// a request for that file at that time is answered from the cache, without a server
		byte[] content = HttpManager.GetInstance().getContent("http://127.0.0.1:1/p?CTX=1&CACHE=texts/welcome.txt|1445412480000",
				null, null, false, false, new RefObject<Boolean>(false));
		assertEquals("Pre-loaded from the application package.\n", new String(content, StandardCharsets.UTF_8));
	}

	@Test
	public void fileNameIsTakenAfterTheCacheMarker()
	{
		// The '|' inside a=x|y is ignored. Only the text after CACHE= and before the next '|'
		// counts, with each '/' turned into '_'.
		assertEquals("/_img_a.png", CacheUtils.urlToFileName("/p?a=x|y&CACHE=/img/a.png|123"));
	}
}
