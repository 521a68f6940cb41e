package com.torrazo.richclient.gui;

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

	/** "1" is true, as everywhere in the server's XML. */
	public boolean getValueBoolean() {
		return _value != null && _value.startsWith("1");
	}

	public int getValueInt() {
		return Integer.parseInt(_value.trim());
	}
}
