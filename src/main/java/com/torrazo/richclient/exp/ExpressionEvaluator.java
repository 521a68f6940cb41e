/*
 * Walks the prefix-coded text with one cursor and builds an ExpVal by recursion: evaluate resets
 * the cursor, and evalItem reads an opcode and its descriptor, decodes literals on the spot,
 * evaluates the eager arguments, then hands off to evalLazy, evalOp or evalString. Because _code
 * and _pos are shared by every level, each item must be consumed exactly once and in order, which
 * is why skipItem mirrors evalItem's reading steps. The protected overrides connect the inherited
 * GuiExpressionEvaluator operations to the task's fields, the forms of a context, the last focused
 * task, control focus and translation.
 */
package com.torrazo.richclient.exp;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.exp.ExpressionDict.ExpDesc;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;

/**
 * Evaluates the code of an expression. The code is in prefix form: each item is its opcode in 4 hex digits, then,
 * when the opcode's argument count in ExpressionDict is negative, the number of arguments in 4 hex digits, then,
 * for a literal, the length of its text in 4 hex digits and the text, then the items of its arguments. Arguments
 * beyond the opcode's evaluation count are evaluated only when the operation needs them. A NULL argument gives a NULL
 * result, except for the logical operations and the condition.
 */
public class ExpressionEvaluator extends GuiExpressionEvaluator {
	// literals: field ("generation,index"), number (digits with '.'), text, date (day number), time (seconds),
	// logical ("1"/"0")
	static final int OP_FIELD = 1, OP_NUM = 2, OP_ALPHA = 3, OP_DATE = 6, OP_TIME = 7, OP_LOGICAL = 8;
	/**
	 * Each opcode value indexes ExpressionDict.expDesc, and readDesc rejects values without a
	 * descriptor there.
	 */
	static final int OP_ADD = 15, OP_SUB = 16, OP_MUL = 17, OP_DIV = 18, OP_MOD = 19, OP_NEG = 20;
	static final int OP_EQ = 23, OP_NE = 24, OP_LE = 25, OP_LT = 26, OP_GE = 27, OP_GT = 28;
	static final int OP_NOT = 29, OP_OR = 30, OP_AND = 31, OP_IF = 32;
	static final int OP_LEN = 33, OP_CON = 34, OP_MID = 35, OP_LEFT = 36, OP_RIGHT = 37, OP_FILL = 38, OP_INSTR = 39,
			OP_TRIM = 40, OP_LTRIM = 41, OP_RTRIM = 42, OP_STR = 43, OP_VAL = 44;
	static final int OP_CLICK_COL = 189, OP_CLICK_ROW = 190, OP_CLICK_SCREEN_COL = 191, OP_CLICK_SCREEN_ROW = 192;
	static final int OP_WIN_BOX = 201, OP_CTRL_WIDTH = 244, OP_CTRL_HEIGHT = 245, OP_CTRL_ROW = 248, OP_CTRL_COL = 249;
	static final int OP_EDIT_GET = 304, OP_EDIT_SET = 305, OP_MARK_TEXT = 306, OP_GOTO_CTRL = 368;
	static final int OP_USER_DEFINED_FUNCTION = 549, OP_DATAVIEW_TO_DATASOURCE = 637;

	/**
	 * Cursor state for the code being evaluated; every read advances _pos, so one instance
	 * evaluates one code at a time.
	 */
	private String _code;
	private int _pos;

	/**
	 * @return the value of the expression code in the context of the expression's task
	 */
	public ExpVal evaluate(String code) throws Exception {
		// Resetting both lets one instance evaluate another code afterwards.
		_code = code;
		_pos = 0;
		return evalItem();
	}

	private int readHex4() {
		// For example, "000F" at _pos 0 reads 15 (OP_ADD) and leaves _pos at 4.
		int val = Integer.parseInt(_code.substring(_pos, _pos + 4), 16);
		_pos += 4;
		return val;
	}

	private static boolean isLiteral(int op) {
		return op == OP_FIELD || op == OP_NUM || op == OP_ALPHA || op == OP_DATE || op == OP_TIME || op == OP_LOGICAL;
	}

	private ExpDesc readDesc(int op) throws Exception {
		// A value past the table's end and an empty slot both throw, so the cursor never moves
		// past an item whose layout is unknown.
		ExpDesc desc = op < ExpressionDict.expDesc.length ? ExpressionDict.expDesc[op] : null;
		if (desc == null)
			throw new Exception("in ExpressionEvaluator: illegal opcode " + op);
		return desc;
	}

	/**
	 * Reads an item without evaluating it.
	 */
	private void skipItem() throws Exception {
		// Reads in the same order as evalItem (opcode, optional count, literal length and text,
		// then arguments); any difference would leave _pos in the middle of an item.
		int op = readHex4();
		ExpDesc desc = readDesc(op);
		int argCount = desc.ArgCount_ < 0 ? readHex4() : desc.ArgCount_;
		if (isLiteral(op)) {
			int len = readHex4();
			_pos += len;
		}
		// All argCount arguments are skipped, not only the evaluation count, so the whole subtree
		// is passed over.
		for (int i = 0; i < argCount; i++)
			skipItem();
	}

	private ExpVal evalItem() throws Exception {
		int op = readHex4();
		ExpDesc desc = readDesc(op);
		// The variable argument count comes before a literal's length, matching the layout that
		// skipItem reads.
		int argCount = desc.ArgCount_ < 0 ? readHex4() : desc.ArgCount_;
		ExpVal res = new ExpVal();
		if (isLiteral(op)) {
			int len = readHex4();
			// For example, after the length "0002", the next two characters "hi" become the
			// literal's text, and _pos then moves past them.
			evalLiteral(op, _code.substring(_pos, _pos + len), res);
			_pos += len;
			return res;
		}
		// With a variable count every argument is evaluated here; otherwise only ArgEvalCount_.
		// For example, with 3 arguments and an evaluation count of 1, only the first is evaluated,
		// and the other two stay unread for evalLazy.
		int evalCount = desc.ArgCount_ < 0 ? argCount : desc.ArgEvalCount_;
		ExpVal[] args = new ExpVal[evalCount];
		boolean anyNull = false;
		for (int i = 0; i < evalCount; i++) {
			args[i] = evalItem();
			anyNull |= args[i].getIsNull();
			// NULL arguments and positions beyond ArgAttr_ are not checked; a mismatch throws
			// before any operation runs.
			if (!args[i].getIsNull() && i < desc.ArgAttr_.length() && !fits(desc.ArgAttr_.charAt(i), args[i].getAttr()))
				throw new Exception("in ExpressionEvaluator: argument " + (i + 1) + " of opcode " + op + " is "
						+ args[i].getAttr());
		}
		// Checked before anyNull, so a NULL first argument of OR, AND or IF doesn't become a NULL
		// result by default, and the unread arguments are still consumed.
		if (op == OP_OR || op == OP_AND || op == OP_IF)
			evalLazy(op, args[0], res);
		else if (anyNull) {
			StorageAttribute attr = StorageAttribute.forValue(desc.Attr_);
			// The NULL result takes the opcode's result type from its descriptor; a code that
			// StorageAttribute doesn't know gives NONE.
			SetNULL(res, attr == null ? StorageAttribute.NONE : attr);
		}
		else
			evalOp(op, args, res);
		return res;
	}

	/**
	 * Date and time values pass the numeric check, and any letter other than N, D, T, A, U or B
	 * accepts every type.
	 */
	private static boolean fits(char argAttr, StorageAttribute attr) {
		switch (argAttr) {
			case 'N':
			case 'D':
			case 'T':
				return StorageAttributeCheck.isTypeNumeric(attr);
			case 'A':
			case 'U':
				return StorageAttributeCheck.IsTypeAlphaOrUnicode(attr);
			case 'B':
				return attr == StorageAttribute.BOOLEAN;
			default:
				return true;
		}
	}

	private void evalLiteral(int op, String text, ExpVal res) throws Exception {
		switch (op) {
			case OP_FIELD: {
				String[] ids = text.split(",");
				// For example, the text "0,3" gives getField(0, 3); the value comes with its type
				// and its NULL flag.
				Field fld = (Field) _expTask.getField(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()));
				res.init(fld.getType(), fld.isNull(), fld.getValue(false));
				break;
			}
			case OP_NUM:
				res.init(StorageAttribute.NUMERIC, false, null);
				// '.' is replaced by the environment's decimal separator before NUM_TYPE parses
				// the text, so "12.5" is read as the environment expects.
				res.setMgNumVal(new NUM_TYPE(text.replace('.', Manager.getEnvironment().GetDecimal()), null, 0));
				break;
			case OP_ALPHA:
				res.init(StorageAttribute.ALPHA, false, text);
				break;
			case OP_DATE:
			case OP_TIME:
				// The day number or the seconds are stored as a number tagged DATE or TIME.
				ConstructMagicNum(res, Integer.parseInt(text.trim()), op == OP_DATE ? StorageAttribute.DATE : StorageAttribute.TIME);
				break;
			default:
				// Only OP_LOGICAL reaches this case, because isLiteral admits exactly these six
				// opcodes.
				res.init(StorageAttribute.BOOLEAN, false, text.trim());
				break;
		}
	}

	/**
	 * OR and AND evaluate their second argument only when the first doesn't decide; IF evaluates only the branch
	 * its condition picks (a NULL condition picks the second one).
	 */
	private void evalLazy(int op, ExpVal first, ExpVal res) throws Exception {
		boolean firstTrue = !first.getIsNull() && first.getBoolVal();
		if (op == OP_IF) {
			// The two branches follow the condition in the code. When the condition is true, the
			// first branch is evaluated and the second is skipped; otherwise the first is skipped
			// and the second is evaluated. Either way _pos ends after the whole IF.
			if (!firstTrue)
				skipItem();
			res.Copy(evalItem());
			if (firstTrue)
				skipItem();
			return;
		}
		// Worked cases for AND (decisive false): first false skips the second and gives false;
		// first NULL with second false gives false; first NULL with second true gives NULL; both
		// true gives true.
		boolean decisive = op == OP_OR; // the value that decides alone
		res.setAttr(StorageAttribute.BOOLEAN);
		if (!first.getIsNull() && first.getBoolVal() == decisive) {
			skipItem();
			res.setBoolVal(decisive);
			return;
		}
		ExpVal second = evalItem();
		if (!second.getIsNull() && second.getBoolVal() == decisive)
			res.setBoolVal(decisive);
		else if (first.getIsNull() || second.getIsNull())
			SetNULL(res, StorageAttribute.BOOLEAN);
		else
			res.setBoolVal(!decisive);
	}

	private void evalOp(int op, ExpVal[] args, ExpVal res) throws Exception {
		switch (op) {
			case OP_ADD:
			case OP_SUB:
			case OP_MUL:
			case OP_DIV:
			case OP_MOD: {
				NUM_TYPE a = args[0].getMgNumVal(), b = args[1].getMgNumVal();
				NUM_TYPE num = op == OP_ADD ? NUM_TYPE.add(a, b) : op == OP_SUB ? NUM_TYPE.sub(a, b)
						: op == OP_MUL ? NUM_TYPE.mul(a, b) : op == OP_DIV ? NUM_TYPE.div(a, b) : NUM_TYPE.mod(a, b);
				// a date or time moved by a number stays one
				boolean keepsType = (op == OP_ADD || op == OP_SUB) && args[1].getAttr() == StorageAttribute.NUMERIC;
				// For example, DATE plus NUMERIC stays DATE, while DATE minus DATE becomes
				// NUMERIC.
				res.setAttr(keepsType ? args[0].getAttr() : StorageAttribute.NUMERIC);
				res.setMgNumVal(num);
				break;
			}
			case OP_NEG:
				res.setAttr(StorageAttribute.NUMERIC);
				res.setMgNumVal(NUM_TYPE.sub(new NUM_TYPE(), args[0].getMgNumVal()));
				break;
			case OP_EQ:
			case OP_NE:
			case OP_LE:
			case OP_LT:
			case OP_GE:
			case OP_GT: {
				// Text is compared with blank padding, so "ab" equals "ab  ".
				int cmp = val_cmp_any(args[0], args[1], true);
				res.setAttr(StorageAttribute.BOOLEAN);
				res.setBoolVal(op == OP_EQ ? cmp == 0 : op == OP_NE ? cmp != 0 : op == OP_LE ? cmp <= 0
						: op == OP_LT ? cmp < 0 : op == OP_GE ? cmp >= 0 : cmp > 0);
				break;
			}
			case OP_NOT:
				res.setAttr(StorageAttribute.BOOLEAN);
				res.setBoolVal(!args[0].getBoolVal());
				break;
			case OP_LEN:
				ConstructMagicNum(res, args[0].getStrVal().length(), StorageAttribute.NUMERIC);
				break;
			case OP_INSTR:
				// The position is 1-based, with 0 when the text is not found; for example, "hello"
				// and "l" give 3.
				ConstructMagicNum(res, args[0].getStrVal().indexOf(args[1].getStrVal()) + 1, StorageAttribute.NUMERIC);
				break;
			case OP_CON:
			case OP_MID:
			case OP_LEFT:
			case OP_RIGHT:
			case OP_FILL:
			case OP_TRIM:
			case OP_LTRIM:
			case OP_RTRIM:
				evalString(op, args, res);
				break;
			case OP_STR:
				res.setAttr(StorageAttribute.ALPHA);
				// Formats the number with the picture given as the second argument, in the task's
				// component.
				res.setStrVal(args[0].getMgNumVal().to_a(new PIC(args[1].getStrVal(), StorageAttribute.NUMERIC, _expTask.getCompIdx())));
				break;
			case OP_VAL:
				res.setAttr(StorageAttribute.NUMERIC);
				res.setMgNumVal(new NUM_TYPE(args[0].getStrVal(), new PIC(args[1].getStrVal(), StorageAttribute.NUMERIC,
						_expTask.getCompIdx()), _expTask.getCompIdx()));
				break;
			case OP_CLICK_COL:
			case OP_CLICK_ROW:
			case OP_CLICK_SCREEN_COL:
			case OP_CLICK_SCREEN_ROW:
				eval_op_lastclick(res, op);
				break;
			case OP_WIN_BOX:
				eval_op_win_box(res, args[0], args[1]);
				break;
			case OP_CTRL_WIDTH:
			case OP_CTRL_HEIGHT:
			case OP_CTRL_ROW:
			case OP_CTRL_COL:
				GetCtrlSize(res, args[0], args[1], op);
				break;
			case OP_EDIT_GET:
				eval_op_editget(res);
				break;
			case OP_EDIT_SET:
				eval_op_editset(args[0], res);
				break;
			case OP_MARK_TEXT:
				eval_op_markText(args[0], args[1], res);
				break;
			case OP_GOTO_CTRL:
				eval_op_gotoCtrl(args[0], args[1], args[2], res);
				break;
			case OP_USER_DEFINED_FUNCTION: {
				// The function name loses its trailing blanks; a null return becomes a NULL ALPHA
				// result.
				String val = CoreApplication.getInstance().userDefinedFunction(StrUtil.rtrim(args[0].getStrVal()));
				res.init(StorageAttribute.ALPHA, val == null, val);
				break;
			}
			case OP_DATAVIEW_TO_DATASOURCE: { // generation, variables, data source number, its name, columns
				Task task = _expTask;
				DataViewOutputCommand cmd = new DataViewOutputCommand(task.getTaskTag(), args[0].getMgNumVal().NUM_2_LONG(),
						StrUtil.rtrim(args[1].getStrVal()), args[2].getMgNumVal().NUM_2_LONG(), StrUtil.rtrim(args[3].getStrVal()),
						StrUtil.rtrim(args[4].getStrVal()));
				res.setAttr(StorageAttribute.BOOLEAN);
				// The result is whether the dataview manager reported success for the output
				// command.
				res.setBoolVal(task.getDataviewManager().execute(cmd).getSuccess());
				break;
			}
			default:
				// An opcode that ExpressionDict describes but this switch doesn't handle fails
				// only once it is evaluated.
				throw new Exception("in ExpressionEvaluator: opcode " + op + " is not supported");
		}
	}

	private static void evalString(int op, ExpVal[] args, ExpVal res) {
		String str = args[0].getStrVal();
		// n is the count from the second argument, floored at 0; it is 0 when there is no second
		// argument or it has no numeric value.
		int n = args.length > 1 && args[1].getMgNumVal() != null ? Math.max(args[1].getMgNumVal().NUM_2_LONG(), 0) : 0;
		switch (op) {
			case OP_CON:
				str += args[1].getStrVal();
				break;
			case OP_MID: {
				// The start is 1-based and clamped: "abcdef" with start 3 and length 2 gives index
				// 2 and "cd". A start of 0 acts as 1, and a start past the end gives "".
				int start = Math.min(Math.max(n, 1) - 1, str.length());
				str = str.substring(start, start + Math.min(Math.max(args[2].getMgNumVal().NUM_2_LONG(), 0), str.length() - start));
				break;
			}
			case OP_LEFT:
				str = str.substring(0, Math.min(n, str.length()));
				break;
			case OP_RIGHT:
				// For example, "abcdef" with 2 gives "ef"; a count longer than the text gives the
				// whole text.
				str = str.substring(str.length() - Math.min(n, str.length()));
				break;
			case OP_FILL: {
				StringBuilder sb = new StringBuilder();
				// The text is repeated n times, so a count of 0 gives "".
				for (int i = 0; i < n; i++)
					sb.append(str);
				str = sb.toString();
				break;
			}
			case OP_TRIM:
				str = StrUtil.ltrim(StrUtil.rtrim(str));
				break;
			case OP_LTRIM:
				str = StrUtil.ltrim(str);
				break;
			default:
				// OP_RTRIM is the only remaining opcode that evalOp sends here.
				str = StrUtil.rtrim(str);
				break;
		}
		// The result is UNICODE when the first argument is UNICODE or, for concatenation, when the
		// second one is.
		boolean unicode = args[0].getAttr() == StorageAttribute.UNICODE
				|| (op == OP_CON && args[1].getAttr() == StorageAttribute.UNICODE);
		res.setAttr(unicode ? StorageAttribute.UNICODE : StorageAttribute.ALPHA);
		res.setStrVal(str);
	}

	/**
	 * Compares two values of one family: numbers, dates and times; texts; logicals; blobs.
	 * 
	 * @param blankPad texts are compared as if the shorter were padded with blanks
	 * @return negative, zero or positive
	 * @throws Exception when the types can't be compared
	 */
	public static int val_cmp_any(ExpVal val1, ExpVal val2, boolean blankPad) throws Exception {
		StorageAttribute attr1 = val1.getAttr(), attr2 = val2.getAttr();
		// Numbers are compared first; mixed families fall through to the exception at the end.
		if (StorageAttributeCheck.isTypeNumeric(attr1) && StorageAttributeCheck.isTypeNumeric(attr2))
			return NUM_TYPE.num_cmp(val1.getMgNumVal(), val2.getMgNumVal());
		if (attr1 == StorageAttribute.BOOLEAN && attr2 == StorageAttribute.BOOLEAN)
			return Boolean.compare(val1.getBoolVal(), val2.getBoolVal());
		if ((StorageAttributeCheck.IsTypeAlphaOrUnicode(attr1) && StorageAttributeCheck.IsTypeAlphaOrUnicode(attr2))
				|| (StorageAttributeCheck.isTypeBlob(attr1) && StorageAttributeCheck.isTypeBlob(attr2))) {
			String str1 = val1.getStrVal(), str2 = val2.getStrVal();
			if (blankPad) {
				int len = Math.max(str1.length(), str2.length());
				// Both strings are padded to the longer length, so "ab" and "ab " compare equal.
				str1 = StrUtil.padStr(str1, len);
				str2 = StrUtil.padStr(str2, len);
			}
			// signum limits the result to -1, 0 or 1.
			return Integer.signum(str1.compareTo(str2));
		}
		throw new Exception("in ExpressionEvaluator.val_cmp_any(): can't compare " + attr1 + " with " + attr2);
	}

	@Override
	protected String Translate(String key) {
		return ClientManager.getInstance().getEnvParamsTable().translate(key);
	}

	/**
	 * @return the value of the field at itemIdx of the expression's task
	 */
	@Override
	protected ExpVal GetItemVal(int itemIdx) throws Exception {
		Field fld = (Field) _expTask.getField(itemIdx);
		return new ExpVal(fld.getType(), fld.isNull(), fld.getValue(false));
	}

	/**
	 * Sets the field at itemIdx of the expression's task to val (an ExpVal, or an internal value).
	 */
	@Override
	protected void SetItemVal(int itemIdx, Object val) throws Exception {
		Field fld = (Field) _expTask.getField(itemIdx);
		// A NULL ExpVal is stored as a null value with the NULL flag; a raw internal value is NULL
		// only when it is null.
		if (isExpVal(val))
			fld.setValueAndStartRecompute(((ExpVal) val).getIsNull() ? null : ((ExpVal) val).toMgVal(),
					((ExpVal) val).getIsNull(), true, false, false);
		else
			fld.setValueAndStartRecompute((String) val, val == null, true, false, false);
	}

	/**
	 * @return the forms of the tasks of the application context
	 */
	@Override
	protected ArrayList<MgFormBase> GetForms(final long appContext) {
		final ArrayList<MgFormBase> forms = new ArrayList<MgFormBase>();
		MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {
			@Override
			public void invoke(Task task, Object extraData) {
				// Only tasks of the given context that have a form are collected; the delegate's
				// extra data is unused here.
				if (task.ContextID() == appContext && task.getForm() != null)
					forms.add(task.getForm());
			}
		}, null);
		return forms;
	}

	@Override
	protected ITask GetLastFocusedTask() {
		return ClientManager.getInstance().getLastFocusedTask();
	}

	/**
	 * Moves the focus to the control, on display line rowNum - 1 when rowNum is positive.
	 * 
	 * @return false when the control can't be parked on or the line has no record
	 */
	@Override
	protected boolean HandleControlGoto(ITask task, MgControlBase ctrl, int rowNum) throws Exception {
		// Fails before any change of record or focus.
		if (ctrl == null || !ctrl.IsParkable(false))
			return false;
		Task tsk = (Task) task;
		if (rowNum > 0) {
			// rowNum is 1-based, while display lines start at 0.
			try {
				((MgForm) tsk.getForm()).setCurrRowByDisplayLine(rowNum - 1, true, false);
			} catch (RecordOutOfDataViewException e) {
				return false;
			}
		}
		tsk.setLastParkedCtrl(ctrl);
		// The focus request is queued and then flushed by beginInvoke.
		GuiCommandQueue.getInstance().add(GuiEnums.CommandType.SET_FOCUS, ctrl);
		GuiCommandQueue.getInstance().beginInvoke();
		return true;
	}
}
