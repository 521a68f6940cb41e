/*
 * Checks the cache manager's DES encryption against a reference cipher, first with a default key
 * and then with a key given once by the server. A further test sends a cache request through
 * HttpManager to TestHttpServer. It checks that the file name travels encrypted and Base64
 * encoded, and that the response is stored under the name and time taken from the URL. Both
 * singletons are reset after each test, so keys and cached files do not carry over.
 */
package com.torrazo.richclient.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.magic.java.elemnts.RefObject;
import com.torrazo.http.TestHttpServer;
import com.torrazo.richclient.http.HttpManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersistentOnlyCacheManagerTest
{
	@After
	public void reset()
	{
		PersistentOnlyCacheManager.resetInstance();
		HttpManager.resetInstance();
	}

	/** DES/ECB of the content padded with zeros to whole blocks */
	private static byte[] des(byte[] key, byte[] content) throws Exception
	{
		// The input is padded by hand, so the cipher must not pad. For "héllo" (6 UTF-8 bytes), (6
		// + 7) / 8 * 8 = 8, which adds two zero bytes. An 8-byte input stays 8.
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding", "SunJCE");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
		return cipher.doFinal(Arrays.copyOf(content, (content.length + 7) / 8 * 8));
	}

	@Test
	public void encryptsWithTheDefaultKeyUntilTheServerGivesOne() throws Exception
	{
		PersistentOnlyCacheManager cache = PersistentOnlyCacheManager.getInstance();
		byte[] text = "h\u00e9llo".getBytes(StandardCharsets.UTF_8);
		// Before initialize is called, the key bytes 1 to 8 are used.
		assertArrayEquals(des(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, text), cache.encrypt(text));
		byte[] block = "12345678".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(block, cache.decrypt(cache.encrypt(block)));
		assertFalse(cache.hasNonDefaultEncryptionKey());

		byte[] key = "serverK1".getBytes(StandardCharsets.US_ASCII);
		cache.initialize(false, key);
		assertTrue(cache.hasNonDefaultEncryptionKey());
		assertArrayEquals(des(key, text), cache.encrypt(text));
		// The 6-byte text comes back at its own length, without the padding zeros.
		assertArrayEquals(text, cache.decrypt(cache.encrypt(text)));
		try
		{
			// A second, different key is refused with CacheManagerException, and the first key
			// stays in force.
			cache.initialize(false, "anotherK".getBytes(StandardCharsets.US_ASCII));
			fail();
		}
		catch (CacheManagerException e)
		{
			assertTrue(cache.hasNonDefaultEncryptionKey());
		}
		cache.setEncryptionDisabled(true);
		// With encryption disabled, the same array instance is returned.
		assertSame(text, cache.encrypt(text));
	}

	@Test
	public void aCacheRequestSendsTheFileNameEncrypted() throws Exception
	{
		Robolectric.buildActivity(Activity.class).setup();
		TestHttpServer server = new TestHttpServer();
		try
		{
			RefObject<Boolean> isError = new RefObject<Boolean>(false);
			// The backslash in the file name and the time after '|' are both part of the URL.
			byte[] response = HttpManager.GetInstance().getContent(server.url("/p?CTX=1&x=a%20b&CACHE=/img\\a.png|123"), null,
					null, false, false, isError);
			String query = new String(response, StandardCharsets.UTF_8);
			// The server echoes the decoded query. The client added RICHCLIENT=Y before CACHE and
			// replaced the file name.
			assertTrue(query, query.startsWith("/p?CTX=1&x=a b&RICHCLIENT=Y&CACHE="));
			// Everything after CACHE= decodes as one Base64 value, so the time "|123" is not sent
			// in the query.
			byte[] encrypted = Base64.getDecoder().decode(query.substring(query.indexOf("CACHE=") + 6));
			assertEquals("/img\\a.png", new String(PersistentOnlyCacheManager.getInstance().decrypt(encrypted),
					StandardCharsets.UTF_8));
			// The response was stored under the file name with the time 123 from the URL.
			assertArrayEquals(response, PersistentOnlyCacheManager.getInstance().getFile(CacheUtils.urlToFileName(
					"CACHE=/img\\a.png"), "123"));
		}
		finally
		{
			server.stop();
		}
	}
}
