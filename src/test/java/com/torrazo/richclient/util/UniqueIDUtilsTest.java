/*
 * Checks that the machine id is the hash of the device id, read as unsigned and written as sixteen
 * upper-case hex digits followed by "_M".
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;

import com.torrazo.util.OSEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UniqueIDUtilsTest
{
	@Test
	public void machineIdIsTheDeviceIdHashInSixteenHexDigits() throws Exception
	{
		// The mask stops a negative hash from sign-extending, so a hash of -1 gives
		// 00000000FFFFFFFF_M.
		String expected = String.format("%016X_M", OSEnvironment.getdeviceUIID().hashCode() & 0xFFFFFFFFL);
		assertEquals(expected, UniqueIDUtils.getUniqueMachineID());
	}
}
