package com.torrazo.richclient.gui;

import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.StorageAttribute_Class;

public abstract class GuiMgControl {
	
	
	public final GuiEnums.ControlType getType() {
		return _type;
	}
	public final void setType(GuiEnums.ControlType value) {
		// The type can be set only once, while it still holds the initial forValue(0) value. Later
		// calls leave it unchanged and trip the assertion only when assertions are enabled.
		// Passing null first stores null and locks the type. After that, the switch-based methods
		// throw NullPointerException, while the == checks just return false.
		if (_type == GuiEnums.ControlType.forValue(0))
		{
			_type = value;
		}
		else
		{
			assert(false);
		}
	}
	/**
	 * Starts at forValue(0). setType depends on this value to tell an unset control from one whose
	 * type is already fixed.
	 */
	private GuiEnums.ControlType _type = GuiEnums.ControlType.forValue(0);
	/**
	 * Protected with no setter here, so only subclasses change it. Until they do, it stays NONE.
	 */
	protected StorageAttribute_Class.StorageAttribute _dataType = StorageAttribute_Class.StorageAttribute.NONE;
	public final StorageAttribute_Class.StorageAttribute getDataType() { return _dataType; }

	public final GuiEnums.MgButtonStyle getButtonStyle() {
		return ButtonStyle;
	}
	public final void setButtonStyle(GuiEnums.MgButtonStyle value) {
		ButtonStyle = value;
	}
	/**
	 * Null until set. The button-style checks then return false even for buttons.
	 */
	private GuiEnums.MgButtonStyle ButtonStyle = null;
	public final boolean getIsRepeatable() {
		return IsRepeatable;
	}
	public final void setIsRepeatable(boolean value) {
		IsRepeatable = value;
	}
	private boolean IsRepeatable = false;
	
	public final int getLayer() {
		return Layer;
	}
	public final void setLayer(int value) {
		Layer = value;
	}
	private int Layer;
	
	/**
	 *  the style of checkBox
	 */
	public final GuiEnums.CheckBoxMainStyle getCheckBoxMainStyle() {
		return checkBoxMainStyle;
	}
	public final void setCheckBoxMainStyle(GuiEnums.CheckBoxMainStyle value) {
		checkBoxMainStyle = value;
	}
	private GuiEnums.CheckBoxMainStyle checkBoxMainStyle = null;
	
	/**
	 *  the appearance of radioButton
	 */
	public final GuiEnums.RadioButtonAppearance getRadioButtonAppearance() {
		return radioButtonAppearance;
	}
	public final void setRadioButtonAppearance(GuiEnums.RadioButtonAppearance value) {
		radioButtonAppearance = value;
	}
	private GuiEnums.RadioButtonAppearance radioButtonAppearance = null;
	
	public final boolean getIsWideControl() {
		return IsWideControl;
	}
	public final void setIsWideControl(boolean value) {
		IsWideControl = value;
	}
	private boolean IsWideControl = false;
	
	/**
	 * Get control name. 
	 */
	public final String getName() {
		return _name;
	}
	public final void setName(String value) {
		_name = value;
	}
	private String _name;
	
	/**
	 * Get the form that contains the control
	 */
	public final GuiMgForm getguiMgForm() {
		return guiMgForm;
	}
	public final void setguiMgForm(GuiMgForm value) {
		guiMgForm = value;
	}private GuiMgForm guiMgForm;
	
	/**
	 * true if it is a container control
	 */
	public boolean isContainerControl()
	{
		// Matches only CTRL_TYPE_CONTAINER. Use isContainer() when tabs, tables and groups should
		// also count.
		return _type == GuiEnums.ControlType.CTRL_TYPE_CONTAINER;
	}
	
	/**
	 * true if it is a static control
	 */
	public boolean isStatic()
	{
		// Group and table count as static here even though isContainer() also treats them as
		// containers.
		return _type == GuiEnums.ControlType.CTRL_TYPE_GROUP ||
			_type == GuiEnums.ControlType.CTRL_TYPE_TABLE ||
			_type == GuiEnums.ControlType.CTRL_TYPE_COLUMN ||
			_type == GuiEnums.ControlType.CTRL_TYPE_STATUS_BAR ||
			_type == GuiEnums.ControlType.CTRL_TYPE_SB_IMAGE ||
			_type == GuiEnums.ControlType.CTRL_TYPE_SB_LABEL ||
			_type == GuiEnums.ControlType.CTRL_TYPE_LINE;
	}
	/**
	 * true if it is a status bar control
	 */
	public boolean IsStatusBar()
	{
		return _type == GuiEnums.ControlType.CTRL_TYPE_STATUS_BAR;
	}	
	/**
	 * true if it is a frame form control
	 */
	public boolean isFrameFormControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_FRAME_FORM;
	}	
	
	/**
	 * true if it is a table control
	 */
	public boolean isTableControl(){		
			return _type == GuiEnums.ControlType.CTRL_TYPE_TABLE; 	
	}	
	
	/**
	 * true if it is a tab control
	 */
	public boolean isTabControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_TAB; 	
	}
	/**
	 * true if it is a line control
	 */
	public boolean isLineControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_LINE; 	
	}	
	/**
	 * true if it is a dotnet control
	 */
	public boolean isDotNetControl(){	
		return _type == GuiEnums.ControlType.CTRL_TYPE_DOTNET; 	
	}	
	/**
	 * true if it is a tree control
	 */
	public boolean isTreeControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_TREE; 	
	}	
	public boolean isTextOrTreeControl(){		
		// Tree is grouped with text here, unlike isTextControl(), which matches text only.
		return _type == GuiEnums.ControlType.CTRL_TYPE_TREE  || _type == GuiEnums.ControlType.CTRL_TYPE_TEXT ; 	
	}
	/**
	 * true if it is a rich edit control
	 */
	public boolean isRichEditControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_RICH_EDIT; 	
	}
	/**
	 * true if it is an image control
	 */
	public boolean isImageControl(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_IMAGE; 	
	}
	/**
	 * true if it is a sub form control
	 */
	public boolean isSubform(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_SUBFORM; 	
	}	
	/**
	 * true if it is a radio control
	 */
	public boolean isRadio(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_RADIO; 	
	}	
	
	/**
	 * true if it is a combobox control
	 */
	public boolean isComboBox(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_COMBO; 	
	}	
	
	/**
	 * true if it is a listBox control
	 */
	public boolean isListBox(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_LIST; 	
	};	
	
	/**
	 * true if it is a button
	 */
	public boolean isButton(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_BUTTON; 	
	}
	
	/**
	 * True if it is a label
	 */
	public boolean isLabel() {
		return _type == GuiEnums.ControlType.CTRL_TYPE_LABEL;
	}

	/**
	 * true if it is a group
	 */
	public boolean isGroup(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_GROUP; 	
	}
	
	/**
	 * true if it is a frame set
	 */
	public boolean isFrameSet(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_FRAME_SET; 	
	}
	
	/**
	 * true if it is a rich text control
	 */
	public boolean isRichText(){		
		return _type == GuiEnums.ControlType.CTRL_TYPE_RICH_TEXT; 	
	}
	
	/**
	 * true if it is a combobox or a listbox
	 */
	public boolean isSelectionCtrl(){		
		return ((_type == GuiEnums.ControlType.CTRL_TYPE_COMBO ) || (_type == GuiEnums.ControlType.CTRL_TYPE_LIST)); 	
	}	
	
	/**
	 * true if the control supports a data source (combobox, listbox, tab or radio)
	 */
	public boolean SupportsDataSource(){		
		// Tab and radio are included along with the selection controls. The result matches
		// isChoiceControl().
		return isSelectionCtrl()  || (_type == GuiEnums.ControlType.CTRL_TYPE_TAB) || (_type == GuiEnums.ControlType.CTRL_TYPE_RADIO);   
	}	
	
	/**
	 * true if it is a Text Control
	 */
	public boolean isTextControl(){		
			return ((_type == GuiEnums.ControlType.CTRL_TYPE_TEXT) );	 	
	}	 
	
	/**
	 * true if it is a Browser Control
	 */
	public boolean isBrowserControl(){		
			return ((_type == GuiEnums.ControlType.CTRL_TYPE_BROWSER) );	 	
	}
	
	/**
	 * true if it is a CheckBox
	 */
	public boolean isCheckBox() {
		return _type == GuiEnums.ControlType.CTRL_TYPE_CHECKBOX;
	}
	
	/**
	 * true if it is a Column
	 */
	public boolean isColumnControl() {
		return _type == GuiEnums.ControlType.CTRL_TYPE_COLUMN;
	}
	
	/**
	 * check if control type contains choice
	 */
	public boolean isChoiceControl()
	{
		boolean val = false;
		// Covers the same four types as SupportsDataSource().
		switch (_type)
		{
		case CTRL_TYPE_TAB:
		case CTRL_TYPE_COMBO:
		case CTRL_TYPE_LIST:
		case CTRL_TYPE_RADIO:
			val = true;
			break;
		default:
			break;
		}
		return val;
	} 
	
	public boolean isContainer()
	{
		boolean val;
		// This is broader than isContainerControl(): tab, table and group count here as well as
		// CTRL_TYPE_CONTAINER.
		switch (_type) {
		case CTRL_TYPE_TAB:
		case CTRL_TYPE_TABLE:
		case CTRL_TYPE_GROUP:
		case CTRL_TYPE_CONTAINER:
			val = true;
			break;
		default:
			val = false;
			break;
		}
		return val;
	}
	
	public boolean SupportGradient(){
		// Checkboxes and radios qualify only when they are drawn as buttons. Plain ones get no
		// gradient.
		return isButton() || isLabel() || isTabControl() || isGroup() || IsCheckBoxMainStyleButton() || IsRadioAppearanceButton() ;
	}
	
	public boolean IsImageButton(){
		boolean IsImageOnButton = false;
		// For any non-button the result stays false, whatever ButtonStyle holds. A null style also
		// gives false.
		if (isButton()) { //  only for button
		    if (this.ButtonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_IMAGE) {
		    	IsImageOnButton = true;
		    } else
		    	IsImageOnButton = false;
		}
		return IsImageOnButton;
	}
	
	public boolean IsButtonPushButton() {
		boolean isButtonPushButton = false;
		// Returns false for non-buttons and for a button whose style was never set.
		if (isButton()) {
			 if (this.ButtonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_PUSH) {
				 isButtonPushButton = true;
			 }
			 else
				 isButtonPushButton = false;
		}
		
		return isButtonPushButton;
	}
	
	public boolean IsHyperTextButton() {
	    boolean IsHyperText = false;
	    // Returns false for non-buttons and for a button whose style was never set.
	    if (isButton()) {
	        if (this.ButtonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_HYPERTEXT) {
	            IsHyperText = true;
	        } else
	            IsHyperText = false;
	    }
	
	    return IsHyperText;
	}
	
	public boolean IsCheckBoxMainStyleButton() {
		boolean isCheckBoxAppearanceButton = false;
		// The main style is consulted only for checkboxes. A null style gives false.
		if (isCheckBox()) {
			if (this.checkBoxMainStyle == GuiEnums.CheckBoxMainStyle.CHECKBOX_MAIN_STYLE_BUTTON) {
				isCheckBoxAppearanceButton = true;
			}
			else
				isCheckBoxAppearanceButton = false;
		}
		
		return isCheckBoxAppearanceButton;
	}
	
	public boolean IsRadioAppearanceButton() {
		boolean isRadioAppearanceButton = false;
		// The appearance is consulted only for radios. A null appearance gives false.
		if (isRadio()) {
			if (this.radioButtonAppearance == GuiEnums.RadioButtonAppearance.BUTTON) {
				isRadioAppearanceButton = true;
			}
			else
				isRadioAppearanceButton = false;
		}
		
		return isRadioAppearanceButton;
	}
	
	/**
	 * Returns the name of a repeatable control according to the specified row
	 * @param line - the control row
	 */
	public String getName(int line)
	{
		return (IsRepeatable?(line > Integer.MIN_VALUE ? (_name + "_" + line) : (_name + "_0")) : _name);		
	}
	
	/**
	 * Type of command to create the control in the client
	 */
	public GuiEnums.CommandType getCreateCommandType() {
		// CREATE_EDIT is the fallback. When assertions are disabled, a type with no case below
		// still yields CREATE_EDIT.
		GuiEnums.CommandType commandType = GuiEnums.CommandType.CREATE_EDIT;
		switch (_type) {
			case CTRL_TYPE_BUTTON:
				commandType = GuiEnums.CommandType.CREATE_BUTTON;
				break;
			case CTRL_TYPE_CHECKBOX:
				commandType = GuiEnums.CommandType.CREATE_CHECK_BOX;
				break;
			case CTRL_TYPE_COMBO:
				commandType = GuiEnums.CommandType.CREATE_COMBO_BOX;
				break;
			case CTRL_TYPE_TEXT:
				// Text controls are the only type whose command depends on an overridable hook, so
				// subclasses decide between an edit and a date picker.
				commandType = (shouldUseDatePicker() ? GuiEnums.CommandType.CREATE_DATE_PICKER : GuiEnums.CommandType.CREATE_EDIT);
				break;
			case CTRL_TYPE_LIST:
				commandType = GuiEnums.CommandType.CREATE_LIST_BOX;
				break;
			case CTRL_TYPE_COLUMN:
				commandType = GuiEnums.CommandType.CREATE_COLUMN;
				break;
			case CTRL_TYPE_TABLE:
				commandType = GuiEnums.CommandType.CREATE_TABLE;
				break;
			case CTRL_TYPE_RADIO:
				commandType = GuiEnums.CommandType.CREATE_RADIO_CONTAINER;
				break;
			case CTRL_TYPE_LABEL:
				commandType = GuiEnums.CommandType.CREATE_LABEL;
				break;
			case CTRL_TYPE_SUBFORM:
				commandType = GuiEnums.CommandType.CREATE_SUB_FORM;
				break;
			case CTRL_TYPE_CONTAINER:
				commandType = GuiEnums.CommandType.CREATE_CONTAINER;
				break;
			case CTRL_TYPE_FRAME_FORM:
				commandType = GuiEnums.CommandType.CREATE_FRAME_FORM;
				break;
			case CTRL_TYPE_FRAME_SET:
				commandType = GuiEnums.CommandType.CREATE_FRAME_SET;
				break;
			case CTRL_TYPE_GROUP:
				commandType = GuiEnums.CommandType.CREATE_GROUP;
				break;
			case CTRL_TYPE_IMAGE:
				commandType = GuiEnums.CommandType.CREATE_IMAGE;
				break;
			case CTRL_TYPE_TAB:
				commandType = GuiEnums.CommandType.CREATE_TAB;
				break;
			case CTRL_TYPE_TREE:
				commandType = GuiEnums.CommandType.CREATE_TREE;
				break;
			case CTRL_TYPE_BROWSER:
				commandType = GuiEnums.CommandType.CREATE_BROWSER;
				break;
			case CTRL_TYPE_STATUS_BAR:
				commandType = GuiEnums.CommandType.CREATE_STATUS_BAR;
				break;
			case CTRL_TYPE_SB_LABEL:
				commandType = GuiEnums.CommandType.CREATE_SB_LABEL;
				break;
			case CTRL_TYPE_SB_IMAGE:
				commandType = GuiEnums.CommandType.CREATE_SB_IMAGE;
				break;
			case CTRL_TYPE_RICH_EDIT:
				commandType = GuiEnums.CommandType.CREATE_RICH_EDIT;
				break;
			case CTRL_TYPE_RICH_TEXT:
				commandType = GuiEnums.CommandType.CREATE_RICH_TEXT;
				break;
			case CTRL_TYPE_LINE:
				commandType = GuiEnums.CommandType.CREATE_LINE;
				break;
			case CTRL_TYPE_DOTNET:
				commandType = GuiEnums.CommandType.CREATE_DOTNET;
				break;
			default:
				assert(false);
				break;
			}
		return commandType;
	}
	
	/**
	 * Returns an indication whether a date picker should be used in place of this control.
	 */
	public boolean shouldUseDatePicker()
	{
		// The base answer is always false, so text controls create an edit unless a subclass
		// overrides this.
		return false;
	}
	
	/**
	 * Gets the control type name as string
	 */
	public String getControlTypeName() {
		// Stays null for any type not listed below. Callers that build messages from it must
		// handle null.
		String controlTypeName = null;
		switch (_type) {
			case CTRL_TYPE_BUTTON:
				controlTypeName = "Button";
				break;
			case CTRL_TYPE_CHECKBOX:
				controlTypeName = "Checkbox";
				break;
			case CTRL_TYPE_COMBO:
				controlTypeName = "Combo";
				break;
			case CTRL_TYPE_TEXT:
				controlTypeName = "Text";
				break;
			case CTRL_TYPE_LIST:
				controlTypeName = "List";
				break;
			case CTRL_TYPE_COLUMN:
				controlTypeName = "Column";
				break;
			case CTRL_TYPE_TABLE:
				controlTypeName = "Table";
				break;
			case CTRL_TYPE_RADIO:
				controlTypeName = "Radio";
				break;
			case CTRL_TYPE_LABEL:
				controlTypeName = "Label";
				break;
			case CTRL_TYPE_SUBFORM:
				controlTypeName = "Subform";
				break;
			case CTRL_TYPE_CONTAINER:
				controlTypeName = "Container";
				break;
			case CTRL_TYPE_FRAME_FORM:
				controlTypeName = "Frame form";
				break;
			case CTRL_TYPE_FRAME_SET:
				controlTypeName = "Frame set";
				break;
			case CTRL_TYPE_GROUP:
				controlTypeName = "Groupbox";
				break;
			case CTRL_TYPE_IMAGE:
				controlTypeName = "Image";
				break;
			case CTRL_TYPE_TAB:
				controlTypeName = "Tab";
				break;
			case CTRL_TYPE_TREE:
				controlTypeName = "Tree";
				break;
			case CTRL_TYPE_BROWSER:
				controlTypeName = "Browser";
				break;
			case CTRL_TYPE_STATUS_BAR:
				controlTypeName = "Status bar";
				break;
			case CTRL_TYPE_SB_LABEL:
				controlTypeName = "Status bar label";
				break;
			case CTRL_TYPE_SB_IMAGE:
				controlTypeName = "Status bar image";
				break;
			case CTRL_TYPE_RICH_EDIT:
				controlTypeName = "Rich edit";
				break;
			case CTRL_TYPE_RICH_TEXT:
				controlTypeName = "Rich text";
				break;
			case CTRL_TYPE_LINE:
				controlTypeName = "Line";
				break;
			case CTRL_TYPE_DOTNET:
				controlTypeName = "Dotnet";
				break;
			default:
				break;
			}
		return controlTypeName;
	}
}
