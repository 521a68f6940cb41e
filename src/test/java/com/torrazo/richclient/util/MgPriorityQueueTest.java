/*
 * Checks that MgPriorityQueue hands back its elements smallest first through peek and poll and
 * keeps a correct size. It also checks that the queue rejects null and that clear leaves it empty.
 */
package com.torrazo.richclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MgPriorityQueueTest {

    @Test
    public void pollsInAscendingOrderAndGrows() throws Exception {
        MgPriorityQueue queue = new MgPriorityQueue();
        // Sixteen values, with 7 given twice, are offered in no order; all must be kept, so Size
        // gives 16.
        int[] values = {42, 7, 19, 3, 88, 7, 56, 1, 23, 15, 64, 9, 31, 2, 77, 5};
        for (int v : values)
            queue.offer(v);
        assertEquals(values.length, queue.Size());
        assertEquals(1, queue.peek());
        // Starting from Integer.MIN_VALUE lets the first poll pass, and >= accepts the two 7s in a
        // row.
        int previous = Integer.MIN_VALUE;
        while (!queue.isEmpty()) {
            int v = (Integer) queue.poll();
            assertTrue(v >= previous);
            previous = v;
        }
        // Once the queue is emptied, poll returns null instead of throwing.
        assertNull(queue.poll());
    }

    @Test
    public void rejectsNullAndClears() throws Exception {
        MgPriorityQueue queue = new MgPriorityQueue();
        try {
            // Any exception counts here; only the acceptance of null fails the test.
            queue.offer(null);
            fail("null accepted");
        } catch (Exception expected) {
        }
        queue.offer("b");
        queue.offer("a");
        queue.clear();
        assertTrue(queue.isEmpty());
        assertNull(queue.peek());
    }
}
