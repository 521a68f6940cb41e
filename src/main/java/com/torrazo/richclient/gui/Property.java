package com.torrazo.richclient.gui;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Logger;
import com.torrazo.util.StrUtil;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * A property of a form, control or task: its id, its value text and the expression that
 * computes it (0 = none). Ids are listed in the README.
 */
public class Property {

	// ids of the properties that forms and controls show
	public static final int PROP_TYPE_LEFT = 1;
	public static final int PROP_TYPE_TOP = 2;
	public static final int PROP_TYPE_WIDTH = 3;
	public static final int PROP_TYPE_HEIGHT = 4;
	public static final int PROP_TYPE_VISIBLE = 5;
	public static final int PROP_TYPE_ENABLED = 6;
	public static final int PROP_TYPE_MODIFIABLE = 7;
	public static final int PROP_TYPE_HINT = 8;
	public static final int PROP_TYPE_FORMAT = 9;
	public static final int PROP_TYPE_RANGE = 10;
	public static final int PROP_TYPE_FONT = 11;
	public static final int PROP_TYPE_FOREGROUND_COLOR = 12;
	public static final int PROP_TYPE_BACKGROUND_COLOR = 13;
	public static final int PROP_TYPE_PLACEMENT = 14;
	public static final int PROP_TYPE_URL = 15;
	public static final int PROP_TYPE_LABEL = 303;
	public static final int PROP_TYPE_IMAGE_FILENAME = 676;

	private final int _id;
	private String _value;
	private final int _expressionId;

	public Property(int id, String value, int expressionId) {
		_id = id;
		_value = value;
		_expressionId = expressionId;
	}

	public int getId() {
		return _id;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		_value = value;
	}

	public int getExpressionId() {
		return _expressionId;
	}

	/**
	 * A computed property takes the value of its expression in the task (numbers as whole numbers,
	 * text without its trailing blanks); a NULL result leaves the value as it was.
	 */
	public void compute(Task task) {
		if (_expressionId == 0)
			return;
		try {
			Expression.ReturnValue val = task.getExpById(_expressionId).evaluate(Integer.MAX_VALUE);
			if (val.mgVal != null)
				_value = val.type == StorageAttribute.NUMERIC ? String.valueOf(new NUM_TYPE(val.mgVal).NUM_2_LONG())
						: StrUtil.rtrim(val.mgVal);
		} catch (Exception e) {
			Logger.getInstance().writeExceptionToLog(e);
		}
	}

	/** "1" is true, as everywhere in the server's XML. */
	public boolean getValueBoolean() {
		return _value != null && _value.startsWith("1");
	}

	public int getValueInt() {
		return Integer.parseInt(_value.trim());
	}

	/** The numbers of a list such as "x,y,width,height". */
	public int[] getValueInts() {
		String[] items = _value.split(",");
		int[] ints = new int[items.length];
		for (int i = 0; i < items.length; i++)
			ints[i] = Integer.parseInt(items[i].trim());
		return ints;
	}

	/** A font "type face,size in points,style" (MgFont style bits). */
	public MgFont getValueFont() {
		String[] items = _value.split(",");
		return new MgFont(items[0].trim(), Integer.parseInt(items[1].trim()), Integer.parseInt(items[2].trim()));
	}

	/** A colour "red,green,blue" (0-255 each). */
	public MgColor getValueColor() {
		int[] rgb = getValueInts();
		MgColor color = new MgColor();
		color.setRed(rgb[0]);
		color.setGreen(rgb[1]);
		color.setBlue(rgb[2]);
		return color;
	}
}
