/*
 * Exercises ExpressionEvaluator by building expression code in prefix form with the TaskXml
 * helpers op, lit and exp. Each test loads a task holding one record and evaluates the expressions
 * by id. The one-argument evaluate returns a ReturnValue with a type and a raw value. The
 * two-argument form returns a string for the requested attribute and length, or null.
 */
package com.torrazo.richclient.exp;

import static com.torrazo.richclient.data.TaskXml.exp;
import static com.torrazo.richclient.data.TaskXml.lit;
import static com.torrazo.richclient.data.TaskXml.op;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torrazo.richclient.MainActivity;
import com.torrazo.richclient.MainApplication;
import com.torrazo.richclient.data.TaskXml;
import com.torrazo.richclient.exp.Expression.ReturnValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ExpressionEvaluatorTest {

	/**
	 * Both are OP_FIELD operands. The records below hold 7 under QTY, so the worked results follow
	 * from that value.
	 */
	private static final String QTY = lit(ExpressionEvaluator.OP_FIELD, "0,1"), NO_FIELD = lit(ExpressionEvaluator.OP_FIELD, "0,9");

	// code read with the signatures of ExpressionDict: IF(QTY > 5, QTY * 2, 0) on the current
	// record; the second argument of OR/AND (evaluation count 1) is read but not evaluated when the
	// first decides; a text where a number is due is refused; a user-defined function answers
	@Test
	public void evaluatesWithDictSignatures() throws Exception {
		// Each operator comes before its operands, so IF reads the GT subtree, then the MUL
		// subtree, then literal 0. With QTY = 7 this gives 7 > 5, so 7 * 2 = 14.
		String cond = op(ExpressionEvaluator.OP_IF) + op(ExpressionEvaluator.OP_GT) + QTY + lit(2, "5")
				+ op(ExpressionEvaluator.OP_MUL) + QTY + lit(2, "2") + lit(2, "0");
		String noField = op(ExpressionEvaluator.OP_EQ) + NO_FIELD + lit(2, "1");
		Task task = TaskXml.load("<task id=\"T6\">" + TaskXml.HEADER + exp(1, cond)
				+ exp(2, op(ExpressionEvaluator.OP_OR) + lit(8, "1") + noField)
				+ exp(3, op(ExpressionEvaluator.OP_AND) + lit(8, "0") + noField)
				+ exp(4, op(ExpressionEvaluator.OP_ADD) + lit(3, "a") + lit(2, "1"))
				+ exp(5, op(ExpressionEvaluator.OP_USER_DEFINED_FUNCTION) + "0001" + lit(3, "GetArgs"))
				+ exp(6, op(ExpressionEvaluator.OP_CON) + QTY + lit(3, "x")) + "<dataview>"
				+ TaskXml.rec(1, "a", 7, true, "000") + "</dataview></task>");
		ReturnValue val = task.getExpById(1).evaluate(0xFF);
		assertEquals(StorageAttribute.NUMERIC, val.type);
		// mgVal holds the numeric in its raw form, and NUM_TYPE turns it back into a long for the
		// comparison.
		assertEquals(14, new NUM_TYPE(val.mgVal).NUM_2_LONG());
		// A true first operand settles OR as "1" and a false one settles AND as "0", both without
		// touching noField.
		assertEquals("1", task.getExpById(2).evaluate(StorageAttribute.BOOLEAN, 1));
		assertEquals("0", task.getExpById(3).evaluate(StorageAttribute.BOOLEAN, 1));
		// Expression 4 adds text "a" to the number 1; any exception counts as the refusal.
		try {
			task.getExpById(4).evaluate(0xFF);
			fail();
		} catch (Exception e) {
		}
		// intentArgs is static and shared, so it is saved here and restored in finally, keeping
		// other tests unaffected by "a=1".
		String args = MainActivity.intentArgs;
		MainActivity.intentArgs = "a=1";
		try {
			assertEquals("a=1", task.getExpById(5).evaluate(StorageAttribute.UNICODE, 10));
		} finally {
			MainActivity.intentArgs = args;
		}
		// Expression 6 concatenates the numeric QTY with text and must be refused too.
		try {
			task.getExpById(6).evaluate(0xFF);
			fail();
		} catch (Exception e) {
		}
	}

	// a NULL field gives a NULL result, except where IF picks a branch
	@Test
	public void nullArguments() throws Exception {
		// The record differs from the first test's only in its null flags, "010" instead of "000",
		// which makes QTY null.
		Task task = TaskXml.load("<task id=\"T7\">" + TaskXml.HEADER
				+ exp(1, op(ExpressionEvaluator.OP_ADD) + QTY + lit(2, "1"))
				+ exp(2, op(ExpressionEvaluator.OP_IF) + op(ExpressionEvaluator.OP_EQ) + QTY + lit(2, "1") + lit(3, "y") + lit(3, "n"))
				+ "<dataview>" + TaskXml.rec(1, "a", 7, true, "010") + "</dataview></task>");
		// ADD with a null operand gives null.
		assertNull(task.getExpById(1).evaluate(StorageAttribute.NUMERIC, 6));
		// EQ on a null QTY is not true, so IF takes its else branch "n".
		assertEquals("n", task.getExpById(2).evaluate(0xFF).mgVal);
	}
}
