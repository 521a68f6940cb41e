/*
 * Checks the tooltip of recent network activities when the DisplayStatisticInfo execution property
 * is "Y". Six requests are made to a TestHttpServer, and the tooltip then lists only the last
 * five, newest first. The property is saved and restored, and both HttpManager singletons are
 * reset, so later tests start with no recorded activity.
 */
package com.torrazo.richclient.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.magic.java.elemnts.RefObject;
import com.torrazo.http.TestHttpServer;
import com.torrazo.richclient.ClientManager;
import com.torrazo.util.MsgInterface;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentNetworkActivitiesTest
{
	// with statistics shown, the last five requests are listed, newest first
	@Test
	public void withStatisticsShownTheLastFiveRequestsAreListedNewestFirst() throws Exception
	{
		ClientManager clientManager = ClientManager.getInstance();
		String displayStatistics = clientManager.getExecutionProperty("DisplayStatisticInfo");
		TestHttpServer server = new TestHttpServer();
		HttpManager.resetInstance();
		try
		{
			clientManager.setExecutionProperty("DisplayStatisticInfo", "Y");
			RecentNetworkActivities activities = HttpManager.GetInstance().getRecentNetworkActivities();
			// Before any request the tooltip is the empty string.
			assertEquals("", activities.toTooltipString());
			activities.getTranslateStrings(); // the labels below: the client's texts (their keys here), else null
			// Six requests, /p1 to /p6, so the oldest, #1, falls out of the five kept.
			for (int i = 1; i <= 6; i++)
				HttpManager.GetInstance().getContent(server.url("/p" + i), null, null, false, false,
						new RefObject<Boolean>(false));

			// The -1 limit keeps trailing empty strings, so the 8 lines hold the five entries at
			// indexes 3 to 7, #6 first and #2 last.
			String[] lines = activities.toTooltipString().split("\n", -1);
			assertEquals(MsgInterface.STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR, lines[1]);
			assertEquals(8, lines.length);
			// sequence, time of the request, elapsed time, size in KB, URL
			String newest = "#6 {9}: " + MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_LBL + " \\d\\d:\\d\\d:\\d\\d +\\d+ "
					+ MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_UNIT + " +0 " + MsgInterface.STR_RC_RECENT_ACTIVITY_DATA_UNIT
					+ " +" + Pattern.quote(server.url("/p6"));
			assertTrue(lines[3], lines[3].matches(newest));
			assertEquals("#2", lines[7].substring(0, 2));
		}
		finally
		{
			// The finally restores the property and resets both singletons even when an assertion
			// fails.
			clientManager.setExecutionProperty("DisplayStatisticInfo", displayStatistics);
			server.stop();
			HttpManager.resetInstance();
			HttpManager.resetRecentNetworkActivitiesInstance();
		}
	}
}
