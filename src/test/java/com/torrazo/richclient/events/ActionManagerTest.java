/*
 * Enables and disables actions of a task's ActionManager and checks the enabled state and the
 * count stamped on each enable. It also checks that enableList skips actions already in the state
 * asked for, that navigation actions toggle as a group, and that paste is disabled when there is
 * no control.
 */
package com.torrazo.richclient.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.data.TaskXml;
import com.torrazo.richclient.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionManagerTest {

	// every enable stamps a newer count; enableList with onlyIfChanged leaves actions already
	// in that state; the navigation actions go together; paste needs a control
	@Test
	public void enableAndDisableActions() throws Exception {
		Task task = TaskXml.load("<task id=\"T5\"></task>");
		ActionManager actions = new ActionManager(task);
		// The three enables stamp 1, 2 and 3, so 13 ends with 3 and 14 with 2.
		actions.enable(13, true);
		actions.enable(14, true);
		actions.enable(13, true);
		assertTrue(actions.isEnabled(13));
		assertEquals(3, actions.getActCount(13));
		assertEquals(2, actions.getActCount(14));

		actions.enable(14, false);
		// 13 is already enabled and keeps 3, while 14 is enabled again and gets 4.
		actions.enableList(new int[] { 13, 14 }, true, true);
		assertEquals(3, actions.getActCount(13));
		assertEquals(4, actions.getActCount(14));
		actions.enableNavigationActions(false);
		actions.enableNavigationActions(true);
		assertTrue(actions.isEnabled(64) && actions.isEnabled(73));

		actions.enable(240, true);
		// With no control, paste (240) is turned off even though it was just enabled.
		actions.checkPasteEnable(null);
		assertFalse(actions.isEnabled(240));
	}
}
