/*
 * Drives GuiExpressionEvaluator through an anonymous subclass whose hooks are stubbed: Translate
 * returns its key, item values and forms are null, control goto reports false, and the test's own
 * Task serves both as _expTask and as the last focused task. A single test calls the clipboard,
 * status bar, last-click, context-task and SetVal functions in turn against that task, which has
 * no form. Manager's static default status message and last clicked control name are captured when
 * the test instance is built and put back after each test, so one test's changes do not leak into
 * the next.
 */
package com.torrazo.unipaas.management.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

// the GUI functions of expressions: clipboard, status bar, last click, context task, values from their text
@RunWith(RobolectricTestRunner.class)
public class GuiExpressionEvaluatorTest {
	private final Task task = new Task();
	private final GuiExpressionEvaluator evaluator = new GuiExpressionEvaluator() {
		{
			// Instance initializer: sets _expTask before any test runs, so each function that
			// looks up the expression's task finds this one.
			_expTask = task;
		}

		protected String Translate(String key) {
			return key;
		}

		protected ExpVal GetItemVal(int itemIdx) {
			return null;
		}

		protected void SetItemVal(int itemIdx, Object val) {
		}

		protected ArrayList<MgFormBase> GetForms(long appContext) {
			return null;
		}

		protected ITask GetLastFocusedTask() {
			return task;
		}

		protected boolean HandleControlGoto(ITask task, MgControlBase ctrl, int rowNum) {
			return false;
		}
	};

	/**
	 * A non-null ExpVal of the given attribute, holding mgVal in its stored string form.
	 */
	private static GuiExpressionEvaluator.ExpVal val(StorageAttribute attr, String mgVal) throws Exception {
		return new GuiExpressionEvaluator.ExpVal(attr, false, mgVal);
	}

	/**
	 * Read at construction, before the test body changes them, so that restore() can put back what
	 * other code had set.
	 */
	private final String statusMsg = Manager.getDefaultStatusMsg();
	private final String lastClickedCtrlName = Manager.LastClickedCtrlName();

	@After
	public void restore() {
		Manager.setDefaultStatusMsg(statusMsg);
		Manager.LastClickedCtrlName(lastClickedCtrlName);
	}

	@Test
	public void guiFunctionsOfATaskWithoutAForm() throws Exception {
		GuiExpressionEvaluator.ExpVal res = new GuiExpressionEvaluator.ExpVal();
		// Numeric ExpVals carry the stored NUM_TYPE record, so the plain text 1234.5 is first
		// turned into that record.
		String amount = new NUM_TYPE("1234.5", null, 0).toXMLrecord();
		// clipboard rows: each value shown with its picture, tab separated, the row ended by CR-LF
		evaluator.eval_op_clipAdd(new GuiExpressionEvaluator.ExpVal[] { val(StorageAttribute.NUMERIC, amount),
				val(StorageAttribute.ALPHA, "N6.2C"), val(StorageAttribute.ALPHA, "ab"), val(StorageAttribute.ALPHA, "U2") });
		evaluator.eval_op_clipwrite(res);
		assertTrue(res.getBoolVal());
		evaluator.eval_op_clipread(res);
		// The amount is padded to 11 characters with a thousands comma and two decimals, as its
		// picture gives it, and U2 turns "ab" into "AB".
		assertEquals("   1,234.50\tAB\r\n", res.getStrVal());

		Manager.setDefaultStatusMsg("ready");
		// Setting the status bar text returns the message it replaces in res and makes the
		// argument the new default.
		evaluator.eval_op_statusbar_set_text(res, val(StorageAttribute.ALPHA, "saving"));
		assertEquals("ready", res.getStrVal());
		assertEquals("saving", Manager.getDefaultStatusMsg());

		evaluator.eval_op_lastclick(res, 189);
		// In this task without a form, the last-click query yields -1.
		assertEquals(-1, res.getMgNumVal().NUM_2_LONG());
		Manager.LastClickedCtrlName(null);
		// With no clicked control name, the result is the empty string rather than null.
		evaluator.eval_op_ctrl_name(res);
		assertEquals("", res.getStrVal());

		assertSame(task, GuiExpressionEvaluator.getContextTask(task, GuiExpressionEvaluator.TRIGGER_TASK));
		assertSame(task, GuiExpressionEvaluator.getContextTask(task, 0));
		// TRIGGER_TASK and 0 both resolve to the task passed in, while 1 gives null for this lone
		// task.
		assertNull(GuiExpressionEvaluator.getContextTask(task, 1));

		evaluator.SetVal(res, StorageAttribute.BOOLEAN, "1", null);
		assertEquals("1", res.toMgVal());
		evaluator.SetVal(res, StorageAttribute.DATE, "29/02/2024",
				new com.torrazo.unipaas.management.gui.PIC("DD/MM/YYYY", StorageAttribute.DATE, 0));
		// The same stored number for 29/02/2024 that DisplayConvertorTest expects from toDate.
		assertEquals(738945, res.getMgNumVal().NUM_2_LONG());
		evaluator.SetVal(res, StorageAttribute.MEMO, "x", null);
		// A MEMO value set here leaves res flagged as null.
		assertTrue(res.getIsNull());
	}
}
