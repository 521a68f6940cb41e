/*
 * Feeds XML bytes to TaskDefinitionIdTableSaxHandler, which passes each taskDefinitionId element
 * it reads to the callback given to its constructor. Here the callback appends to a list, so the
 * list holds what was parsed, in order.
 */
package com.torrazo.unipaas.management.tasks;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDefinitionIdTableSaxHandlerTest
{
	@Test
	public void parsesATableOfTaskDefinitionIds()
	{
		List<TaskDefinitionId> ids = new ArrayList<TaskDefinitionId>();
		TaskDefinitionIdTableSaxHandler handler = new TaskDefinitionIdTableSaxHandler(ids::add);
		handler.parse(("<StartupProgram><taskDefinitionId ctl_idx=\"1\" programIsn=\"5\" taskIsn=\"7\" isPrg=\"1\"/>"
				+ "<taskDefinitionId ctl_idx=\"2\" programIsn=\"5\" taskIsn=\"7\" isPrg=\"0\" other=\"x\"/></StartupProgram>")
				.getBytes(StandardCharsets.UTF_8));
		// The first entry has isPrg 1 and comes out with taskIsn 0, although its XML says 7; the
		// unknown attribute "other" has no effect.
		assertEquals(List.of(new TaskDefinitionId(1, 5, 0, true), new TaskDefinitionId(2, 5, 7, false)), ids);

		// a bad number drops that entry; the parse reports it to the log and goes no further
		handler.parse("<a><taskDefinitionId ctl_idx=\"x\"/><taskDefinitionId ctl_idx=\"3\"/></a>".getBytes(StandardCharsets.UTF_8));
		// Neither element of the second parse is added: the list still holds the two from the
		// first parse.
		assertEquals(2, ids.size());
	}
}
