package com.torrazo.richclient.http;

import static org.junit.Assert.assertEquals;

import com.magic.java.elemnts.TimeSpan;
import com.torrazo.util.MsgInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentNetworkActivitiesTest
{
	@After
	public void reset()
	{
		HttpManager.resetRecentNetworkActivitiesInstance();
	}

	@Test
	public void tooltipListsTheLastFiveActivitiesNewestFirst() throws Exception
	{
		RecentNetworkActivities activities = HttpManager.GetInstance().getRecentNetworkActivities();
		assertEquals("", activities.toTooltipString());
		activities.getTranslateStrings();
		for (int i = 1; i <= 6; i++)
			activities.append(i, new TimeSpan((9 * 3600 + 5 * 60 + 30) * 1000L), 100 * i, 2048 * i, "/p" + i);

		String[] lines = activities.toTooltipString().split("\n", -1);
		assertEquals(MsgInterface.STR_RC_RECENT_ACTIVITY_TOOLTIP_HDR, lines[1]);
		assertEquals("", lines[2]);
		assertEquals(8, lines.length);
		assertEquals("#6         : " + MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_LBL + " 09:05:30       600 "
				+ MsgInterface.STR_RC_RECENT_ACTIVITY_TIME_UNIT + "         12 " + MsgInterface.STR_RC_RECENT_ACTIVITY_DATA_UNIT
				+ "       /p6", lines[3]);
		assertEquals("#2", lines[7].substring(0, 2));
	}
}
