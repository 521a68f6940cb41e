package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A control of a form: its properties, the field it shows and its value. Changes are sent to the
 * GUI as commands of the GUI command queue once the form is open.
 */
public abstract class MgControlBase extends GuiMgControl {

	protected MgFormBase _form;
	protected MgControlBase _parent;
	protected final ArrayList<GuiMgControl> _children = new ArrayList<GuiMgControl>();
	protected int _fieldIdx = -1;
	protected int _nodeIdFieldIdx = -1;
	protected final Hashtable<Integer, Property> _props = new Hashtable<Integer, Property>();
	protected String _value;
	protected boolean _isNull;
	private boolean _inControl;
	private boolean _modifiedByUser;

	public MgFormBase getForm() {
		return _form;
	}

	public MgControlBase getParent() {
		return _parent;
	}

	public Property getProp(int id) {
		return _props.get(id);
	}

	public boolean checkIfExistProp(int id) {
		return _props.containsKey(id);
	}

	private boolean checkProp(int id, boolean dflt) {
		Property prop = _props.get(id);
		return prop == null ? dflt : prop.getValueBoolean();
	}

	/**
	 * Sets a property; on an open form the GUI shows the change.
	 */
	public void setProp(int id, String value) {
		Property prop = _props.get(id);
		if (prop == null)
			_props.put(id, prop = new Property(id, value, 0));
		else
			prop.setValue(value);
		if (_form.isOpened()) {
			refreshProp(prop);
			GuiCommandQueue.getInstance().beginInvoke();
		}
	}

	public Field getField() {
		return _fieldIdx < 0 ? null : _form.getTask().getField(_fieldIdx);
	}

	/** The field that holds the node ids of a tree control. */
	public Field getNodeIdField() {
		return _nodeIdFieldIdx < 0 ? null : _form.getTask().getField(_nodeIdFieldIdx);
	}

	/**
	 * The layer (1-based tab page) of the tab control that holds this control, 0 outside tabs.
	 */
	public int findTabLayer() {
		MgControlBase ctrl = this;
		while (ctrl._parent != null && !ctrl._parent.isTabControl())
			ctrl = ctrl._parent;
		return ctrl._parent == null ? 0 : ctrl.getLayer();
	}

	public boolean getInControl() {
		return _inControl;
	}

	public void setInControl(boolean inControl) {
		_inControl = inControl;
	}

	public boolean isVisible() {
		return checkProp(Property.PROP_TYPE_VISIBLE, true) && (_parent == null || _parent.isVisible());
	}

	public boolean isEnabled() {
		return checkProp(Property.PROP_TYPE_ENABLED, true) && (_parent == null || _parent.isEnabled());
	}

	/**
	 * Whether the cursor may park on the control: a visible, enabled control that takes input
	 * (the same whether the cursor moves by tabbing or not).
	 */
	public boolean IsParkable(boolean moveByTab) {
		return isParkable(moveByTab, true, false);
	}

	/**
	 * Whether the cursor may park on the control: a visible control that takes input; checkEnabled
	 * and checkModifiable also ask for an enabled and a modifiable control.
	 */
	public boolean isParkable(boolean moveByTab, boolean checkEnabled, boolean checkModifiable) {
		return !isStatic() && !isLabel() && !isImageControl() && isVisible() && (!checkEnabled || isEnabled())
				&& (!checkModifiable || isModifiable());
	}

	public boolean isTextOrTreeEdit() {
		return isTextControl() || (isTreeControl() && _inControl);
	}

	public boolean isModifiable() {
		return checkProp(Property.PROP_TYPE_MODIFIABLE, true);
	}

	/** The picture of the value: the control's format, else its field's. */
	public PIC getPIC() {
		Property format = _props.get(Property.PROP_TYPE_FORMAT);
		Field field = getField();
		String mask = format != null ? format.getValue() : field != null ? field.getPicture() : null;
		return mask == null ? null : new PIC(mask, getDataType(), _form.getCompIdx());
	}

	private String getRange() {
		Property range = _props.get(Property.PROP_TYPE_RANGE);
		return range == null ? null : range.getValue();
	}

	/** The value as shown. */
	public String getValue() {
		PIC pic = getPIC();
		if (_value == null || pic == null)
			return _value;
		return DisplayConvertor.getInstance().mg2disp(_value, getRange(), pic, _form.getCompIdx(), false);
	}

	/** The value of a rich edit control, RTF included. */
	public String getRtfVal() {
		return _value;
	}

	/** The internal value of a shown text; null when the picture rejects it. */
	public String getMgValue(String disp) {
		PIC pic = getPIC();
		return pic == null ? disp : DisplayConvertor.getInstance().disp2mg(disp, getRange(), pic, _form.getCompIdx());
	}

	public boolean getisNull() {
		return _isNull;
	}

	/** Whether an internal value stands for NULL in this control: null, or the null default of its field. */
	public boolean isNullValue(String mgVal) {
		Field field = getField();
		return mgVal == null || (field != null && field.NullAllowed() && field.isNullDefault()
				&& mgVal.equals(field.getDefaultValue()));
	}

	public boolean isModifiedByUser() {
		return _modifiedByUser;
	}

	public void setModifiedByUser(boolean modifiedByUser) {
		_modifiedByUser = modifiedByUser;
	}

	public ValidationDetails buildCopyPicture(String oldValue, String newValue) {
		return new ValidationDetails(oldValue, newValue, getRange(), getPIC());
	}

	/**
	 * Shows a value (of its field); on an open form the GUI shows it.
	 */
	public void setValue(String mgVal, boolean isNull) {
		_value = mgVal;
		_isNull = isNull;
		if (_form.isOpened()) {
			refreshValue();
			GuiCommandQueue.getInstance().beginInvoke();
		}
	}

	/** Takes the data type and the value of the control's field, if it has one. */
	protected abstract void takeValueFromField();

	/**
	 * Shows the value of its field, and unless onlyValue sends the properties to the GUI again.
	 */
	public void RefreshDisplay(boolean onlyValue) throws Exception {
		takeValueFromField();
		if (!onlyValue)
			for (Property prop : _props.values())
				refreshProp(prop);
		refreshValue();
		GuiCommandQueue.getInstance().beginInvoke();
	}

	/** Queues the creation of the control and the display of its properties and value. */
	void createInGui() {
		// the controls in a table's columns are the table's row controls: the table creates them
		if (_parent != null && _parent.isColumnControl())
			return;
		takeValueFromField();
		ArrayList<GuiMgControl> ctrls = _children;
		int columns = 0;
		if (isTableControl()) {
			ctrls = new ArrayList<GuiMgControl>();
			for (MgControlBase ctrl : _form.getCtrls())
				for (MgControlBase parent = ctrl._parent; parent != null; parent = parent._parent)
					if (parent == this) {
						ctrls.add(ctrl);
						if (ctrl.isColumnControl())
							columns++;
						break;
					}
		}
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		queue.add(getCreateCommandType(), _parent != null ? _parent : _form, this, 0, 0, null, ctrls, columns,
				false, false, 0, null, 0, null);
		for (Property prop : _props.values())
			refreshProp(prop);
		refreshValue();
	}

	private void refreshValue() {
		if (_value == null)
			return;
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		if (isCheckBox())
			queue.add(GuiEnums.CommandType.PROP_SET_CHECK_BOX_CHECKED, this, 0, DisplayConvertor.toBoolean(_value)
					? GuiEnums.MgCheckState.CHECKED : GuiEnums.MgCheckState.UNCHECKED);
		else if (isTextControl() || isLabel()) {
			String disp = _isNull ? "" : isRichEditControl() ? StrUtil.GetPlainTextfromRtf(_value) : getValue();
			queue.add(GuiEnums.CommandType.PROP_SET_TEXT, this, 0, disp, _value);
		}
	}

	private void refreshProp(Property prop) {
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		String value = prop.getValue();
		switch (prop.getId()) {
		case Property.PROP_TYPE_LEFT:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, 0, _form.uom2pix(prop.getValueInt(), true),
					-999999, -999999, -999999, false, false);
			break;
		case Property.PROP_TYPE_TOP:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, 0, -999999, _form.uom2pix(prop.getValueInt(), false),
					-999999, -999999, false, false);
			break;
		case Property.PROP_TYPE_WIDTH:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, 0, -999999, -999999,
					_form.uom2pix(prop.getValueInt(), true), -999999, false, false);
			break;
		case Property.PROP_TYPE_HEIGHT:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, 0, -999999, -999999, -999999,
					_form.uom2pix(prop.getValueInt(), false), false, false);
			break;
		case Property.PROP_TYPE_VISIBLE:
			queue.add(GuiEnums.CommandType.PROP_SET_VISIBLE, this, 0, prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_ENABLED:
			queue.add(GuiEnums.CommandType.PROP_SET_ENABLE, this, 0, prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_MODIFIABLE:
			queue.add(GuiEnums.CommandType.PROP_SET_READ_ONLY, this, 0, !prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_HINT:
			queue.add(GuiEnums.CommandType.PROP_HINT, this, 0, value, 0);
			break;
		case Property.PROP_TYPE_LABEL:
			if (isChoiceControl())
				queue.add(GuiEnums.CommandType.PROP_SET_ITEMS_LIST, this, 0, value.split(","));
			else
				queue.add(GuiEnums.CommandType.PROP_SET_TEXT, this, 0, value, value);
			break;
		case Property.PROP_TYPE_IMAGE_FILENAME:
			if (isImageControl())
				queue.add(GuiEnums.CommandType.PROP_SET_IMAGE_FILE_NAME, this, 0, value,
						GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT.getValue());
			break;
		}
	}
}
