/*
 * Builds a task whose expressions give a text pattern, two numeric bounds and a value under a
 * condition. It then checks how Boundary objects compute their limits from those expressions and
 * how checkRange judges values against them. Each Boundary takes the task, the expression ids of
 * its minimum and maximum, and a storage type, and compute runs before the range checks.
 */
package com.torrazo.richclient.rt;

import static com.torrazo.richclient.data.TaskXml.exp;
import static com.torrazo.richclient.data.TaskXml.lit;
import static com.torrazo.richclient.data.TaskXml.num;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.data.TaskXml;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoundaryTest {

	// "B*" as minimum and maximum takes the texts starting with B; a number range takes its
	// bounds and rejects NULL and values of another type; a range whose condition is false is discarded
	@Test
	public void computeAndCheckRange() throws Exception {
		Task task = TaskXml.load("<task id=\"T4\">" + exp(1, lit(3, "B*")) + exp(2, lit(2, "10")) + exp(3, lit(2, "20"))
				+ "<exp id=\"4\" val=\"" + lit(2, "1") + "\" cnd=\"5\"/>" + exp(5, lit(8, "0")) + "</task>");
		// Expression 1 is both ends here, yet getMaxEqualsMin still reports false for this
		// pattern.
		Boundary text = new Boundary(task, 1, 1, StorageAttribute.ALPHA, 5);
		text.compute(true);
		assertFalse(text.getMaxEqualsMin());
		// "Bob  " is padded to five chars, and "B" alone matches as well; "Carl " lies above the
		// range and "Ann  " below it.
		assertTrue(text.checkRange("Bob  ", false));
		assertTrue(text.checkRange("B", false));
		assertFalse(text.checkRange("Carl ", false));
		assertFalse(text.checkRange("Ann  ", false));

		// Expressions 2 and 3 give the bounds 10 and 20, so the upper bound 20 is inside and 21 is
		// not.
		Boundary nums = new Boundary(task, 2, 3, StorageAttribute.NUMERIC, 6);
		nums.compute(false);
		assertTrue(nums.checkRange(num(20), false));
		assertFalse(nums.checkRange(num(21), false));
		// A null value with the null flag set is rejected.
		assertFalse(nums.checkRange(null, true));
		// With no maximum expression (-1) and no compute call, nothing is discarded yet.
		assertFalse(new Boundary(task, 2, -1, StorageAttribute.NUMERIC, 6).getDiscardMin());

		// Expression 4 carries a condition, expression 5; after compute the minimum is discarded.
		Boundary discarded = new Boundary(task, 4, -1, StorageAttribute.NUMERIC, 6);
		discarded.compute(false);
		assertTrue(discarded.getDiscardMin());
	}
}
