package com.torrazo.unipaas.management.gui;

import com.torrazo.richclient.data.DataView;
import com.torrazo.richclient.data.Record;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.low.GuiCommandQueue;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.util.Logger;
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
	// a table: the rows it shows at once and its top row, as the GUI last told
	private int _rowsInPage, _topIndex;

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
			refreshProp(prop, line());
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
		return display(_value);
	}

	// a value as the control shows it: by its picture, without the blanks that fill the picture at the end
	private String display(String mgVal) {
		PIC pic = getPIC();
		if (mgVal == null || pic == null)
			return mgVal;
		return StrUtil.rtrim(DisplayConvertor.getInstance().mg2disp(mgVal, getRange(), pic, _form.getCompIdx(), false));
	}

	/** The value of a rich edit control, RTF included. */
	public String getRtfVal() {
		return _value;
	}

	/**
	 * The internal value of a shown text; null when the picture rejects it. A check box shows "1" (ticked) or
	 * "0"; a choice control the index of the picked item, which stands for the item's value.
	 */
	public String getMgValue(String disp) {
		if (isCheckBox())
			return DisplayConvertor.toBoolean(disp) ? "1" : "0";
		if (isValueChoice()) {
			String[] items = items();
			int idx;
			try {
				idx = Integer.parseInt(disp.trim());
			} catch (NumberFormatException e) {
				return null;
			}
			if (idx < 0 || idx >= items.length)
				return null;
			DcValues dcValues = getDcValues();
			if (dcValues != null)
				return dcValues.getLinkValue(idx);
			disp = items[idx];
		}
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

	public void setModifiedByUser(boolean modifiedByUser) {
		_modifiedByUser = modifiedByUser;
	}

	/** Whether the program (EditSet) changed the value shown since its field took the control's value. */
	public boolean isModifiedByUser() {
		return _modifiedByUser;
	}

	/** A combo, radio or list box: its items stand for values of its field. */
	private boolean isValueChoice() {
		return isSelectionCtrl() || isRadio();
	}

	/** The values of a data control that the current record refers to; null when it refers to none. */
	private DcValues getDcValues() {
		DataView dataView = _form.getTask().DataView();
		Record rec = dataView == null ? null : dataView.getCurrRec();
		return rec == null ? null : dataView.getDcValues(rec.getDcId(_form.getCtrls().indexOf(this)));
	}

	// the items of a choice control: its data control's display values, else the items of its label
	private String[] items() {
		DcValues dcValues = getDcValues();
		Property label = _props.get(Property.PROP_TYPE_LABEL);
		return dcValues != null ? dcValues.getDispVals() : label == null ? new String[0] : label.getValue().split(",");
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
	 * Shows the value of its field and its computed properties, and unless onlyValue sends all its
	 * properties to the GUI again.
	 */
	public void RefreshDisplay(boolean onlyValue) throws Exception {
		if (isRowControl())
			return; // its table shows it
		if (!_modifiedByUser) // a value the program set shows until its field takes it
			takeValueFromField();
		for (Property prop : _props.values())
			if (!onlyValue || prop.getExpressionId() != 0)
				refreshProp(prop, 0);
		refreshValue();
		if (isTableControl()) {
			GuiCommandQueue queue = GuiCommandQueue.getInstance();
			queue.add(GuiEnums.CommandType.SET_TABLE_INCLUDES_LAST, this, 0, !hasMoreRecords());
			queue.add(GuiEnums.CommandType.SET_TABLE_ITEMS_COUNT, this, 0, recordsCount());
			queue.add(GuiEnums.CommandType.INVALIDATE_TABLE, this);
			refreshRows(_topIndex);
		}
		GuiCommandQueue.getInstance().beginInvoke();
	}

	/** A control in the rows of a table: its parent is a column. */
	private boolean isRowControl() {
		return _parent != null && _parent.isColumnControl();
	}

	// the line of the control in the GUI: for a control of a table's rows, the row of the current record
	private int line() {
		DataView dataView = _form.getTask().DataView();
		return isRowControl() && dataView != null ? dataView.getCurrRecIdx() : 0;
	}

	private boolean hasMoreRecords() {
		DataView dataView = _form.getTask().DataView();
		return dataView != null && dataView.hasMore();
	}

	private int recordsCount() {
		DataView dataView = _form.getTask().DataView();
		return dataView == null ? 0 : dataView.getSize();
	}

	private int pix(int propId) {
		return _form.uom2pix(_props.get(propId));
	}

	// a table's title is as high as its columns
	private int titleHeight() {
		int height = 0;
		for (GuiMgControl column : _children)
			height = Math.max(height, ((MgControlBase) column).pix(Property.PROP_TYPE_HEIGHT));
		return height;
	}

	// a table: its columns are its children, theirs the controls of its rows
	private ArrayList<MgControlBase> rowControls() {
		ArrayList<MgControlBase> ctrls = new ArrayList<MgControlBase>();
		for (GuiMgControl column : _children)
			for (GuiMgControl ctrl : ((MgControlBase) column)._children)
				ctrls.add((MgControlBase) ctrl);
		return ctrls;
	}

	/** A table shows rowsInPage rows at once. */
	public void setRowsInPage(int rowsInPage) {
		_rowsInPage = rowsInPage;
	}

	/** A table's page from topIndex on reaches past the records the task's dataview holds, and the view has more. */
	public boolean needsMoreRecords(int topIndex) {
		return topIndex + _rowsInPage > recordsCount() && hasMoreRecords();
	}

	/**
	 * A table shows the task's records from topIndex on (the table asks for them as it is sized or
	 * scrolled): each row of the page gets the controls of the rows, showing the values of its record.
	 * The row above is sent too: a table scrolled forward asks from the row after its first one.
	 */
	public void refreshRows(int topIndex) {
		_topIndex = topIndex;
		DataView dataView = _form.getTask().DataView();
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		int end = Math.min(recordsCount(), topIndex + _rowsInPage + 1);
		for (int row = Math.max(0, topIndex - 1); row < end; row++) {
			Record rec = dataView.getRecByIdx(row);
			queue.add(GuiEnums.CommandType.CREATE_TABLE_ROW, this, 0, row);
			for (MgControlBase ctrl : rowControls()) {
				for (Property prop : ctrl._props.values())
					ctrl.refreshProp(prop, row);
				queue.add(GuiEnums.CommandType.PROP_SET_VISIBLE, ctrl, row, ctrl.isVisible(), false);
				if (ctrl._fieldIdx >= 0 && rec != null)
					ctrl.refreshValue(row, rec.getFieldVal(ctrl._fieldIdx), rec.isNull(ctrl._fieldIdx));
			}
			queue.add(GuiEnums.CommandType.VALIDATE_TABLE_ROW, this, 0, row);
		}
		queue.add(GuiEnums.CommandType.REFRESH_TABLE, this, true);
		queue.beginInvoke();
	}

	/** Queues the creation of the control and the display of its properties and value. */
	void createInGui() {
		takeValueFromField();
		// the controls in a table's columns are the table's row controls: the table creates them
		if (isRowControl())
			return;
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
		// its own font or the form's, before the items that a radio control shows in it
		Property font = _props.get(Property.PROP_TYPE_FONT);
		queue.add(GuiEnums.CommandType.PROP_SET_FONT, this, 0,
				(Object) (font != null ? font.getValueFont() : _form.getFont()));
		for (Property prop : _props.values())
			refreshProp(prop, 0);
		if (!_props.containsKey(Property.PROP_TYPE_VISIBLE))
			queue.add(GuiEnums.CommandType.PROP_SET_VISIBLE, this, 0, true, false);
		refreshValue();
		if (isTableControl()) {
			// a row reaches down to the lowest bottom of its controls
			int rowHeight = 0;
			for (MgControlBase ctrl : rowControls())
				rowHeight = Math.max(rowHeight, ctrl.pix(Property.PROP_TYPE_TOP) + ctrl.pix(Property.PROP_TYPE_HEIGHT));
			queue.add(GuiEnums.CommandType.PROP_SET_TITLE_HEIGHT, this, 0, titleHeight());
			queue.add(GuiEnums.CommandType.PROP_SET_ROW_HEIGHT, this, 0, rowHeight);
			// the table holds the records of the task's dataview, the first one included, the last one unless the
			// view has more
			queue.add(GuiEnums.CommandType.SET_TABLE_INCLUDES_FIRST, this, 0, true);
			queue.add(GuiEnums.CommandType.SET_TABLE_INCLUDES_LAST, this, 0, !hasMoreRecords());
			queue.add(GuiEnums.CommandType.SET_TABLE_ITEMS_COUNT, this, 0, recordsCount());
		}
	}

	private void refreshValue() {
		refreshValue(line(), _value, _isNull);
	}

	private void refreshValue(int line, String value, boolean isNull) {
		if (value == null)
			return;
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		if (isCheckBox())
			queue.add(GuiEnums.CommandType.PROP_SET_CHECK_BOX_CHECKED, this, line, DisplayConvertor.toBoolean(value)
					? GuiEnums.MgCheckState.CHECKED : GuiEnums.MgCheckState.UNCHECKED);
		else if (isTextControl() || isLabel()) {
			String disp = isNull ? "" : display(value);
			queue.add(GuiEnums.CommandType.PROP_SET_TEXT, this, line, disp, value);
		} else if (isValueChoice()) {
			// the item that stands for the value is selected; a data control shows its values' display values
			DcValues dcValues = getDcValues();
			String[] items = items();
			int idx = -1;
			if (dcValues != null) {
				queue.add(GuiEnums.CommandType.PROP_SET_ITEMS_LIST, this, line, items);
				try {
					idx = dcValues.getIndexOf(value, false, isNull, null, null, false)[0];
				} catch (Exception e) {
					Logger.getInstance().writeExceptionToLog(e);
				}
			} else if (!isNull)
				for (int i = 0; i < items.length && idx < 0; i++)
					if (items[i].trim().equals(display(value).trim()))
						idx = i;
			if (idx < 0 || idx >= items.length)
				return;
			if (isRadio())
				queue.add(GuiEnums.CommandType.PROP_SET_CHECKED, this, line, idx, false);
			else
				queue.add(GuiEnums.CommandType.PROP_SET_SELECTION, this, line, idx, new int[] { idx });
		}
	}

	/**
	 * Sends a property to the GUI for the line, a computed one with the value of its expression; a control of a
	 * table's rows is placed in its row, under the table's title; a line's width and height go as its end point.
	 */
	private void refreshProp(Property prop, int line) {
		GuiCommandQueue queue = GuiCommandQueue.getInstance();
		prop.compute((com.torrazo.richclient.tasks.Task) _form.getTask());
		String value = prop.getValue();
		switch (prop.getId()) {
		case Property.PROP_TYPE_LEFT:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, line, _form.uom2pix(prop),
					-999999, -999999, -999999, false, false);
			break;
		case Property.PROP_TYPE_TOP:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, line, -999999, _form.uom2pix(prop)
					+ (isRowControl() ? _parent._parent.titleHeight() : 0),
					-999999, -999999, false, false);
			break;
		case Property.PROP_TYPE_WIDTH:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, line, -999999, -999999,
					_form.uom2pix(prop) + (isLineControl() ? pix(Property.PROP_TYPE_LEFT) : 0), -999999,
					false, false);
			break;
		case Property.PROP_TYPE_HEIGHT:
			queue.add(GuiEnums.CommandType.PROP_SET_BOUNDS, this, line, -999999, -999999, -999999,
					_form.uom2pix(prop) + (isLineControl() ? pix(Property.PROP_TYPE_TOP) : 0), false,
					false);
			break;
		case Property.PROP_TYPE_VISIBLE:
			queue.add(GuiEnums.CommandType.PROP_SET_VISIBLE, this, line, prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_ENABLED:
			queue.add(GuiEnums.CommandType.PROP_SET_ENABLE, this, line, prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_MODIFIABLE:
			queue.add(GuiEnums.CommandType.PROP_SET_READ_ONLY, this, line, !prop.getValueBoolean(), false);
			break;
		case Property.PROP_TYPE_HINT:
			queue.add(GuiEnums.CommandType.PROP_HINT, this, line, value, 0);
			break;
		case Property.PROP_TYPE_LABEL:
			if (isChoiceControl())
				queue.add(GuiEnums.CommandType.PROP_SET_ITEMS_LIST, this, line, value.split(","));
			else
				queue.add(GuiEnums.CommandType.PROP_SET_TEXT, this, line, value, value);
			break;
		case Property.PROP_TYPE_FONT:
			queue.add(GuiEnums.CommandType.PROP_SET_FONT, this, line, (Object) prop.getValueFont());
			break;
		case Property.PROP_TYPE_FOREGROUND_COLOR:
			queue.add(GuiEnums.CommandType.PROP_SET_FOREGROUND_COLOR, this, line, (Object) prop.getValueColor());
			break;
		case Property.PROP_TYPE_BACKGROUND_COLOR:
			queue.add(GuiEnums.CommandType.PROP_SET_BACKGOUND_COLOR, this, line, (Object) prop.getValueColor());
			break;
		case Property.PROP_TYPE_PLACEMENT: {
			int[] placement = prop.getValueInts(); // x, y, width, height: percentages of the form's size change
			queue.add(GuiEnums.CommandType.PROP_SET_PLACEMENT, this, line, placement[0], placement[1], placement[2],
					placement[3], false, false);
			break;
		}
		case Property.PROP_TYPE_URL:
			queue.add(GuiEnums.CommandType.PROP_SET_URL, this, line, value, value);
			break;
		case Property.PROP_TYPE_IMAGE_FILENAME:
			if (isImageControl())
				try {
					// the GUI shows the device's copy of the file the server names
					queue.add(GuiEnums.CommandType.PROP_SET_IMAGE_FILE_NAME, this, line,
							Events.GetLocalFileName(value, _form.getTask()),
							GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT.getValue());
				} catch (Exception e) {
					Logger.getInstance().writeExceptionToLog(e);
				}
			break;
		}
	}
}
