package com.torrazo.richclient.exp;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.Argument;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * An expression of a task, as the server sends it: &lt;exp id=".." val=".." [cnd=".."]/&gt;. val is its code (see
 * ExpressionEvaluator); cnd is the id of a logical expression of the task that, when it is not true, makes a range
 * that uses this expression discard it.
 */
public class Expression {
	private int _id;
	private String _code = "";
	private int _cndId;
	private Task _task;

	/**
	 * The result of an evaluation: the value in its internal form (null for NULL) and its type.
	 */
	public static class ReturnValue {
		public String mgVal;
		public StorageAttribute type;

		public ReturnValue(String mgVal, StorageAttribute type) {
			this.mgVal = mgVal;
			this.type = type;
		}
	}

	/**
	 * Reads the &lt;exp&gt; element at the shared parser's cursor.
	 */
	public void fillData(Task task) throws Exception {
		_task = task;
		ArrayList<String> attrs = Task.readAttributes(ClientManager.getInstance().getParser(), "exp");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("id"))
				_id = XmlParser.getInt(val);
			else if (name.equals("val"))
				_code = val.trim();
			else if (name.equals("cnd"))
				_cndId = XmlParser.getInt(val);
		}
	}

	public int getId() {
		return _id;
	}

	public Task getTask() {
		return _task;
	}

	private ExpVal compute() throws Exception {
		ExpressionEvaluator evaluator = new ExpressionEvaluator();
		evaluator.Set_expTask(_task);
		return evaluator.evaluate(_code);
	}

	/**
	 * @param length the most characters a text result keeps
	 */
	public ReturnValue evaluate(int length) throws Exception {
		ExpVal val = compute();
		String mgVal = val.getIsNull() ? null : val.toMgVal();
		if (mgVal != null && StorageAttributeCheck.IsTypeAlphaOrUnicode(val.getAttr()) && mgVal.length() > length)
			mgVal = mgVal.substring(0, length);
		return new ReturnValue(mgVal, val.getAttr());
	}

	/**
	 * @return the result converted to the expected type (a result of another type gives that type's default value),
	 *         text cut to size; null for NULL
	 */
	public String evaluate(StorageAttribute expectedType, int size) throws Exception {
		ExpVal val = compute();
		if (val.getIsNull())
			return null;
		String mgVal = Argument.convertArgs(val.toMgVal(), val.getAttr(), expectedType);
		if (StorageAttributeCheck.IsTypeAlphaOrUnicode(expectedType) && size > 0 && mgVal.length() > size)
			mgVal = mgVal.substring(0, size);
		return mgVal;
	}

	/**
	 * @return whether a range must ignore this expression: its condition is not true
	 */
	public boolean discardCndRangeResult() throws Exception {
		Expression cnd = _cndId == 0 ? null : _task.getExpById(_cndId);
		if (cnd == null)
			return false;
		return !"1".equals(cnd.evaluate(StorageAttribute.BOOLEAN, 1));
	}
}
