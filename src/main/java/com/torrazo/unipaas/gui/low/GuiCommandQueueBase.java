/*
 * Collects GUI commands from any thread into a queue and replays them on the GUI thread against
 * Android views and logical controls. Each add overload builds a GuiCommand, stores its arguments
 * in the fields chosen by the command type, and passes it to put, which may first make a non-GUI
 * caller wait while a large queue drains. beginInvoke and invoke hand the Method runnable to
 * GUIMain; its run drains the queue, skips commands whose objects report disposed or unsupported,
 * and switches on CommandType to one handler per command. Handlers find their target through
 * ControlsMap.object2Widget from the command's obj and line, then branch on the concrete type
 * found. The queue and the _guiThreadIsAvailable flag are shared by producers and the drain, and
 * init must create the queue before the first add or drain.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementData;
import Controls.com.torrazo.support.IBackground;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IEventHandler;
import Controls.com.torrazo.support.IForeground;
import Controls.com.torrazo.support.IGradient;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.magic.java.elemnts.ContentAlignmentEnum;
import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.magic.java.elemnts.Font;
import com.magic.java.elemnts.Rectangle;
import com.magic.java.elemnts.Size;
import com.torrazo.controls.DateTimePickerManager;
import com.torrazo.controls.EditDialogManager;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.core.startact;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.richclient.gui.MgForm;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.util.Queue;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.env.MgFont;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.management.gui.FieldValidator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.util.Logger;
import com.torrazo.util.Misc;
import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.UtilStrByteMode;

import java.lang.reflect.Type;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Abstract base for the platform queue; subclasses can override the public hooks ignoreSelection,
 * isSupportedControl and objectDisposed, and any public handler, to change how a command is
 * filtered or applied without touching the dispatch switch.
 */
public abstract class GuiCommandQueueBase {

	/**
	 * A single record type carries every command kind. Only the fields a given command type needs
	 * are filled, and the generic fields (number, number1, layer, line, Bool3, Bool1) change
	 * meaning from one add overload to another, so a handler must read the fields its matching add
	 * overload wrote. For example, for CREATE_TREE_NODE the caller's number1 ends up in layer and
	 * number2 in number1.
	 */
	public class GuiCommand {

		public GuiCommand(GuiEnums.CommandType commandType) {
			CommandType = commandType;
		}

		public GuiCommand(GuiEnums.CommandType commandType, String str) {
			this(commandType);
			this.str = str;
		}

		/**
		 * Note the argument order: the object comes before the command type here, unlike the
		 * string constructor above; the four-argument form below chains through this one and then
		 * adds the parent.
		 */
		public GuiCommand(Object obj, GuiEnums.CommandType cmmandType) {
			this(cmmandType);
			this.obj = obj;
		}

		/**
		 * The parent object is checked in preference to obj by isDisposedObjects, so a command
		 * with a parent is filtered only by the parent's state.
		 */
		public GuiCommand(Object parentObject, Object obj,
				GuiEnums.CommandType cmmandType) {
			this(obj, cmmandType);
			this.parentObject = parentObject;
		}

		/**
		 * Selects the handler in the run switch; it is the only field every constructor sets.
		 */
		public GuiEnums.CommandType CommandType;
		public Object parentObject;
		public Object obj;
		public String str;
		public String fileName;
		public String[] itemsList;
		/**
		 * Bounds and coordinates; setBounds treats -999999 in any of them as "leave this value
		 * unchanged".
		 */
		public int x, y, width, height;
		public String mgValue;
		public MgFont mgFont;
		public MgColor mgColor, mgColor1;
		/**
		 * Defaults to NONE so createControl always receives a docking style, including from the
		 * creation overload that takes no docking argument.
		 */
		public GuiEnums.DockingStyle dockingStyle = GuiEnums.DockingStyle.NONE;
		public ArrayList<GuiMgControl> CtrlsList;
		public int[] intArray;
		public ArrayList<Integer> intList;
		public ArrayList<Integer[]> intArrayList;
		public byte[] ByteArray;
		public int line;
		public int number, number1, number2, layer, style;
		/**
		 * Bool3 is the main boolean argument of most commands (enabled, visible, checked,
		 * read-only and so on); Bool1 and Bool2 hold secondary flags only some overloads fill.
		 */
		public boolean Bool3, Bool1, Bool2, isParentHelpWindow, isHelpWindow;
		public ArrayList<String> stringList;
		public Type type;
		public Object obj1;
		public GuiEnums.WindowType windowType;
		public GuiMenuEntry menuEntry;
		public GuiEnums.MenuStyle menuStyle;
		public GuiMgMenu menu;
		public GuiEnums.ListBoxSelectionMode listboxSelectionMode;
		public String userDropFormat;
	}

	/**
	 * Runs on the GUI thread once GUIMain executes it. It sets _guiThreadIsAvailable for the whole
	 * drain so put can tell a worker thread that the GUI thread is consuming, then takes commands
	 * until the queue is empty, which includes commands added while the loop runs.
	 */
	Runnable Method = new Runnable() {

		public void run() {
			try {
				_guiThreadIsAvailable = true;
				while (!_commandsQueue.isEmpty()) {
					GuiCommand guiCommand = _commandsQueue.get();

					// Commands are dropped when their parent or object reports disposed, or when
					// the subclass reports the control unsupported; in this base both hooks let
					// every command through.
					if (!isDisposedObjects(guiCommand) && isSupportedControl(guiCommand)) {
						switch (guiCommand.CommandType) {
						case OPEN_FORM:
							openForm(guiCommand);
							break;
						case CLOSE_FORM:
							closeForm(guiCommand);
							break;
						case ACTIVATE_FORM:
							activateForm(guiCommand);
							break;
						case SET_FORM_VISIBLE:
							setFormVisible(guiCommand);
							break;
						case SETDATA_FOR_DRAG:
							SetDataForDrag(guiCommand);
							break;
						case REMOVE_SUBFORM_CONTROLS:
							removeCompositeControls(guiCommand);
							break;
						case SET_GUI_TAB_ORDER:
							setGuiTabOrder(guiCommand);
							break;
						case SET_TAB_LAYER_LIST:
							setTabCurrentLayerList(guiCommand);
							break;
						case CHANGE_COLUMN_SORT_MARK:
							ChangeColumnSortMark(guiCommand);
							break;

						case SET_ALIGNMENT:
							setAlignment(guiCommand);
							break;

						case SET_TAG_DATA_LINK_VISITED:
							setTagDataLinkVisited(guiCommand);
							break;

						// Tree Commands
						case CREATE_TREE_NODE:
							createTreeNode(guiCommand);
							break;
						case MOVE_TREE_NODE:
							moveTreeNode(guiCommand);
							break;
						case SELECT_TEXT:
							selectText(guiCommand);
							break;

						// Table Commands
						case REMOVE_ROWS:
							RemoveRows(guiCommand);
							break;
						case INSERT_ROWS:
							InsertRows(guiCommand);
							break;

						case SET_TABLE_ITEMS_COUNT:
							SetTableItemsCount(guiCommand);
							break;
						case SET_FOCUS:
							setFocus(guiCommand);
							break;

						case CREATE_PLACEMENT_LAYOUT:
							createLayout(guiCommand);
							break;
						case TRIGGER_PLACEMENT_LAYOUT:
							triggerPlacementLayout(guiCommand);
							break;
						case EXECUTE_LAYOUT:
							executeLayout(guiCommand);
							break;

						case SET_TABLE_INCLUDES_FIRST:
							SetTableIncludesFirst(guiCommand);
							break;
						case SET_TABLE_INCLUDES_LAST:
							SetTableIncludesLast(guiCommand);
							break;

						case SET_TABLE_ROW_VISIBILITY:
							SetTableRowVisibility(guiCommand);
							break;
						case VALIDATE_TABLE_ROW:
							validateTableRow(guiCommand);
							break;
						case SET_TABLE_VIRTUAL_ITEMS_COUNT:
							SetTableVirtualItemsCount(guiCommand);
							break;
						case SET_TABLE_TOP_INDEX:
							SetTableTopIndex(guiCommand);
							break;
						case REFRESH_TABLE:
							refreshTable(guiCommand);
							break;
						case INVALIDATE_TABLE:
							invalidateTable(guiCommand);
							break;
						case CREATE_TABLE_ROW:
							createTableRow(guiCommand);
							break;
						case UNDO_CREATE_TABLE_ROW:
							undoCreateTableRow(guiCommand);
							break;

						case SET_EXPANDED:
							setExpanded(guiCommand);
							break;
						case DELETE_TREE_NODE:
							deleteTreeNode(guiCommand);
							break;
						case SET_CHILDREN_RETRIEVED:
							setChildrenRetrieved(guiCommand);
							break;

						case PERFORM_DRAGDROP:
							PerformDragDrop(guiCommand);
							break;
						case SET_COLUMN_ORG_WIDTH:
							setOrgWidth(guiCommand);
							break;
						case SET_COLUMN_START_POS:
							setStartPos(guiCommand);
							break;
						case SET_SELECTION_INDEX:
							SetSelectionIndex(guiCommand);
							break;
						case PROP_SHOW_FULL_ROW:
							showFullRow(guiCommand);
							break;
						case PROP_HOT_TRACK:
							hotTrack(guiCommand);
							break;
						case PROP_LINES_AT_ROOT:
							linesAtRoot(guiCommand);
							break;
						case PROP_LINE_DIVIDER:
							showLineDividers(guiCommand);
							break;
						case PROP_ROW_HIGHLITING_STYLE:
							rowHighlitingStyle(guiCommand);
							break;
						case PROP_SHOW_BUTTONS:
							showButtons(guiCommand);
							break;

						case PROP_HORIZONTAL_PLACEMENT:
							setHorizontalPlacement(guiCommand);
							break;
						case PROP_VERTICAL_PLACEMENT:
							setVerticalPlacement(guiCommand);
							break;
						case PROP_SET_TITLE_HEIGHT:
							setTitleHeight(guiCommand);
							break;
						case PROP_SET_BOTTOM_POSITION_INTERVAL:
							setBottomPositionInterval(guiCommand);
							break;
						case PROP_SET_SORTABLE_COLUMN:
							setSortableColumn(guiCommand);
							break;
						case PROP_SET_COLUMN_PLACMENT:
							setPlacement(guiCommand);
							break;
						case PROP_SET_ROW_HEIGHT:
							setRowHeight(guiCommand);
							break;
						case PROP_SET_RESIZABLE:
							setResizable(guiCommand);
							break;
						case UPDATE_TMP_EDITOR_INDEX:
							updateTmpEditorIndex(guiCommand);
							break;

						case REFRESH_TMP_EDITOR:
							refreshTmpEditor(guiCommand);
							break;
						case SHOW_TMP_EDITOR:
							showTmpEditor(guiCommand);
							break;
						case PROP_SET_COLOR_BY:
							setColorBy(guiCommand);
							break;

						// Form Commands
						case ORDER_MG_SPLITTER_CONTAINER_CHILDREN:
							orderMgSplitterContainerChildren(guiCommand);
							break;

						case PROP_SET_MENU_ENABLE:
							setMenuEnable(guiCommand);
							break;

						case PROP_SET_IMAGE_DATA:
							setImageData(guiCommand);
							break;
						case PROCESS_PRESS_EVENT:
							ProcessPressEvent(guiCommand);
							break;
						case BRING_PRINT_PREVIEW_FORM_TO_FRONT:
							BringPrintPreviewFormToFront(guiCommand);
							break;
						case SET_FORMSTATE_APPLIED:
							SetFormStateApplied(guiCommand);
							break;

						// Control Creation commands
						case CREATE_LABEL:
						case CREATE_EDIT:
						case CREATE_DATE_PICKER:
						case CREATE_COMBO_BOX:
						case CREATE_BUTTON:
						case CREATE_LIST_BOX:
						case CREATE_RADIO_CONTAINER:
						case CREATE_RADIO_BUTTON:
						case CREATE_IMAGE:
						case CREATE_CHECK_BOX:
						case CREATE_TAB:
						case CREATE_TABLE:
						case CREATE_COLUMN:
						case CREATE_SUB_FORM:
						case CREATE_BROWSER:
						case CREATE_GROUP:
						case CREATE_TREE:
						case CREATE_FRAME_SET:
						case CREATE_FRAME_FORM:
						case CREATE_CONTAINER:
						case CREATE_STATUS_BAR:
						case CREATE_RICH_EDIT:
						case CREATE_RICH_TEXT:
						case CREATE_LINE:
						case CREATE_DOTNET:
							createControl(guiCommand);
							break;

						// generic
						case DISPOSE_OBJECT:
							disposeObject(guiCommand);
							break;

						case MOVE_ABOVE:
							moveAbove(guiCommand);
							break;

						case PROP_SET_ALLOW_DRAG:
							SetAllowDrag(guiCommand);
							break;
						case PROP_SET_ALLOW_DROP:
							SetAllowDrop(guiCommand);
							break;
						case PROP_SET_ROW_HIGHLIGHT_FGCOLOR:
							setRowHighlightFgColor(guiCommand);
							break;
						case PROP_SET_ROW_HIGHLIGHT_BGCOLOR:
							setRowHighlightBgColor(guiCommand);
							break;
						case PROP_SET_TITLE_COLOR_BGCOLOR:
							// The same handler serves both title colours; the boolean picks
							// background (true) or foreground (false).
							setTitleColor(guiCommand, true);
							break;
						case PROP_SET_TITLE_COLOR_FGCOLOR:
							setTitleColor(guiCommand, false);
							break;
						case PROP_SET_TITLE_BAR_COLOR_BACKGROUND:
							setTitleBarBackgroundColor(guiCommand);
							break;
						case PROP_SET_TITLE_BAR_COLOR_FOREGROUND:
							setTitleBarForegroundColor(guiCommand);
							break;

						case PROP_SET_BACKGOUND_COLOR:
							// Background colour, corner radius, border and gradient properties all
							// go through setBackgroundProperty, which applies each one only if the
							// control implements the matching interface.
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.BACKGROUND_COLOR);
							break;
						case PROP_SET_FOREGROUND_COLOR:
							setForegroundColor(guiCommand);
							break;
						case PROP_SET_ALTENATING_COLOR:
							setAlternatedColor(guiCommand);
							break;
						case PROP_SET_RIGHT_TO_LEFT:
							setRightToLeft(guiCommand);
							break;
						case PROP_SET_FONT:
							setFont(guiCommand);
							break;
						case PROP_SET_ENABLE:
							setEnable(guiCommand);
							break;
						case PROP_SET_VISIBLE:
							setVisible(guiCommand);
							break;

						case PROP_SET_READ_ONLY:
							setReadonly(guiCommand);
							break;
						case PROP_SET_TEXT_SIZE_LIMIT:
							setTextSizeLimit(guiCommand);
							break;
						case PROP_SET_MULTILINE_ALLOW_CR:
							setMultilineAllowCR(guiCommand);
							break;
						case PROP_SET_MULTILINE:
							setMultiLine(guiCommand);
							break;
						case PROP_SET_MULTILINE_WORDWRAP_SCROLL:
							setMultilineWordWrapScroll(guiCommand);
							break;
						case PROP_SET_MULTILINE_VERTICAL_SCROLL:
							setMultilineVerticalScroll(guiCommand);
							break;
						case PROP_SET_PASSWORD_EDIT:
							setPasswordEdit(guiCommand);
							break;
						case PROP_SET_ITEMS_LIST:
							setItemsList(guiCommand);
							break;
						case PROP_SET_TEXT:
							setText(guiCommand);
							break;
						case PROP_SET_BOUNDS:
							setBounds(guiCommand);
							break;
						case PROP_SET_PLACEMENT:
							setPlacementData(guiCommand);
							break;
						case PROP_SET_THREE_STATE:
							setThreeState(guiCommand);
							break;
						case PROP_SET_STARTUP_POSITION:
							setStartupPosition(guiCommand);
							break;
						case PROP_SET_FORM_BORDER_STYLE:
							setFormBorderStyle(guiCommand);
							break;
						case PROP_SET_CORNER_RADIUS:
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.CORNER_RADIUS);
							break;
						case PROP_SET_BORDER_WIDTH:
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.BORDER_WIDTH);
							break;
						case PROP_SET_BORDER:     
							setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);  
							break;
						case PROP_SET_BORDER_COLOR:
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.BORDER_COLOR);
							break;
							
						case PROP_SET_BORDER_FOCUS_COLOR:	
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.BORDER_FOCUS_COLOR);
							break;	
							
						case PROP_SET_BORDER_FOCUS_WIDTH:	
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.BORDER_FOCUS_WIDTH);
							break;	
							
						case PROP_SET_STYLE_3D:
							setStyle3D(guiCommand);
							break;
						case PROP_SET_MINBOX:
							setMinBox(guiCommand);
							break;
						case PROP_SET_MAXBOX:
							setMaxBox(guiCommand);
							break;
						case PROP_SET_SYSTEM_MENU:
							setSystemMenu(guiCommand);
							break;
						case PROP_TAB_CONTROL_SIDE:
							setTabControlSide(guiCommand);
							break;
						case PROP_SET_TAB_SIZE_MODE:
							setTabSizeMode(guiCommand);
							break;

						case PROP_SET_TOOLTIP:
							setTooltip(guiCommand);
							break;

						case PROP_SET_WALLPAPER:
						case PROP_SET_IMAGE_FILE_NAME:
							// Wallpaper and image file name share one handler; false means the
							// image is not treated as an image list, unlike setImageList which
							// passes true.
							setImageFileName(guiCommand, false);
							break;
						case PROP_SET_IMAGE_LIST:
							setImageList(guiCommand);
							break;
						case PROP_SET_IMAGE_LIST_INDEXES:
							setImageListIndexes(guiCommand);
							break;
						case PROP_SET_EXPANDED_IMAGEIDX:
							setExpandedImageIdx(guiCommand);
							break;
						case PROP_SET_COLLAPSED_IMAGEIDX:
							setCollapsedImageIdx(guiCommand);
							break;
						case PROP_SET_PARKED_IMAGEIDX:
							setParkedExpandedImageIdx(guiCommand);
							break;
						case PROP_SET_PARKED_COLLAPSED_IMAGEIDX:
							setParkedCollapsedImageIdx(guiCommand);
							break;

						case PROP_SET_SELECTION:
							setSelection(guiCommand);
							break;
						case PROP_SET_SELECTION_MODE:
							SetSelectionMode(guiCommand);
							break;

						case PROP_SET_GRADIENT_COLOR:
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.GRADIENT_COLOR);
							break;
						case PROP_SET_GRADIENT_STYLE:
							setBackgroundProperty(guiCommand,
									GuiEnums.BackgroundDrawableProperty.GRADIENT_STYLE);
							break;
						case PROP_SET_VISITED_COLOR:
							setVisitedColor(guiCommand);
							break;
						case PROP_SET_HOVERING_COLOR:
							setHoveringColor(guiCommand);
							break;
						case PROP_SET_RETURN_KEY:
							setReturnKey(guiCommand);
							break;
						case PROP_SET_KEYBOARD:
							setKeyboardForEdit(guiCommand);
							break;
						case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS:
							setKeyboardAllowSuggestions(guiCommand);
							break;
						case PROP_SET_MIN_WIDTH:
							setMinWidth(guiCommand);
							break;
						case PROP_SET_MIN_HEIGHT:
							setMinHeight(guiCommand);
							break;

						case PROP_SET_CHECK_BOX_CHECKED:
							setCheckBoxCheckState(guiCommand);
							break;
						case PROP_SET_CHECKED:
							setChecked(guiCommand);
							break;
						case PROP_SET_ICON_FILE_NAME:
							setIconFileName(guiCommand);
							break;
						case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME:
							// The mobile image list file is handled exactly like an image list,
							// using fileName and style filled by the file-name add overload.
							setImageList(guiCommand);
							break;
						case PROP_SET_TRANSLATOR:
							// The translator property is applied only when the default locale
							// language is Japanese; otherwise the command is consumed with no
							// effect.
							if (UtilStrByteMode
									.isLocaleDefLangJPN())
								setImeMode(guiCommand);
							break;
						case PROP_SET_HORIZANTAL_ALIGNMENT:
							setHorizontalAlignment(guiCommand);
							break;
						case PROP_SET_VERTICAL_ALIGNMENT:
							setVerticalAlignment(guiCommand);
							break;
						case BEEP:
							beep();
							break;
						case PROP_SET_LINE_VISIBLE:
							setLinesVisible(guiCommand);
							break;
						case PROP_SET_LINE_STYLE:
							setLineStyle(guiCommand);
							break;
						case PROP_SET_LINE_WIDTH:
							setLineWidth(guiCommand);
							break;
						case PROP_SET_LINE_DIRECTION:
							setLineDirection(guiCommand);
							break;

						// Control Act commands
						case PROP_SET_DEFAULT_BUTTON:
							setDefaultButton(guiCommand);
							break;

						case PROP_SET_CHECKBOX_MAIN_STYLE:
							setCheckboxMainStyle(guiCommand);
							break;
						case DELETE_MENU:
							deleteMenu(guiCommand);
							break;

						case CREATE_MENU:
							createMenu(guiCommand);
							break;
						case REFRESH_MENU_ACTIONS:
							RefreshMenuActions(guiCommand);
							break;
						case CREATE_MENU_ITEM:
							createMenuItem(guiCommand);
							break;

						// Toolbars
						case CREATE_TOOLBAR:
							createToolbar(guiCommand);
							break;

						case DELETE_TOOLBAR:
							deleteToolbar(guiCommand);
							break;

						case CREATE_TOOLBAR_ITEM:
							createToolbarItem(guiCommand);
							break;
						case DELETE_TOOLBAR_ITEM:
							deleteToolbarItem(guiCommand);
							break;
						case CREATE_SB_IMAGE:
						case CREATE_SB_LABEL:
							createSBPane(guiCommand);
							break;
						case PROP_SET_URL:
							setUrl(guiCommand);
							break;
						case DELETE_MENU_ITEM:
							deleteMenuItem(guiCommand);
							break;
						case UPDATE_MENU_VISIBILITY:
							updateMenuVisibility(guiCommand);
							break;
						case PROP_SET_MENU:
							setMenu(guiCommand);
							break;
						case PROP_RESET_MENU:
							resetMenu(guiCommand);
							break;
						case PROP_SET_SB_PANE_WIDTH:
							setSBPaneWidth(guiCommand);
							break;

						// Timer Commands
						case START_TIMER:
							startTimer(guiCommand);
							break;
						case STOP_TIMER:
							stopTimer(guiCommand);
							break;
						case REORDER_COLUMNS:
							reorderColumns(guiCommand);
							break;

						case COMBO_DROP_DOWN:
							comboDropDown(guiCommand);
							break;
						case SET_ACTIVETE_KEYBOARD_LAYOUT:
							activateKeyboardLayout(guiCommand);
							break;
						case ALLOW_UPDATE:
							allowUpdate(guiCommand);
							break;
						case BULLET:
							setBullet(guiCommand);
							break;
						case INDENT:
							setIndent(guiCommand);
							break;
						case UNINDENT:
							setUnindent(guiCommand);
							break;
						case CHANGE_COLOR:
							ChangeColor(guiCommand);
							break;
						case CHANGE_FONT:
							ChangeFont(guiCommand);
							break;
						case PROP_SET_ORIENTATION:
							setOrientation(guiCommand);
							break;
						case FORM_REQUEST_FOCUS:
							formRequestFocus();
							break;
						case PROP_USE_PICKER:
							setUsePicker(guiCommand);
							break;
						case PROP_USE_EDITDIALOG:
							setUseEditDialog(guiCommand);
							break;
						case PROP_HINT:
							setHint(guiCommand);
							break;
						case EDIT_DIALOG_OPEN:
							editDialogOpen(guiCommand);
							break;
						case DATE_PICKER_OPEN:
							datePickerOpen(guiCommand);
							break;
						// Command types with no case here, such as SET_WINDOW_STATE or
						// SET_FRAMES_WIDTH that some add overloads build, are taken off the queue
						// and ignored.
						default:
							break;
						}
					}
				}
			} catch (Exception e2) {
				// An exception from any handler ends this drain; commands still in the queue stay
				// there until Method runs again.
				e2.printStackTrace();
			} finally {
				// Reset in finally so put stops throttling callers even when a handler threw.
				_guiThreadIsAvailable = false;
			}
		}
	};

	/**
	 * Must run before any add or put, and before Method runs, because the queue field is null
	 * until this creates it.
	 */
	public void init() {
		_commandsQueue = new Queue<GuiCommand>();
	}

	public void setUrl(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control != null && control instanceof MgWebBrowser
				&& !DotNetToJavaStringHelper.isNullOrEmpty(guiCommand.str)) {
			StringBuilder url = new StringBuilder();
			// a relative url is resolved against the default server
			if (guiCommand.str.startsWith("/"))
				url.append(Manager.DefaultProtocol() + "://" + Manager.DefaultServerName());
			url.append(guiCommand.str);
			try {
				((MgWebBrowser) control).SetUrl(url.toString());
				if (((MgWebBrowser) control).urlLoaded())
					((MgWebBrowser) control).loadUrl(((MgWebBrowser) control).GetUrl());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Moves focus to the widget that represents guiCommand.obj and records it on the form's
	 * TagData. A mapped View is focused directly; a LogicalControl is focused through its editor,
	 * either a temporary editor the table or basic manager shows for owner-drawn controls, or the
	 * existing editor after its properties are copied onto it. The "next pressed" state is carried
	 * from the previously focused text box, the keyboard flag is set only when focus really
	 * changed, and the previous editor is refreshed before the new map data is stored.
	 */
	public void setFocus(GuiCommand guiCommand) throws Exception {
		View lastFocussedControl = null;
		View form = null;
		Object currCtrl = null;
		ContainerManager containerManager;
		TableManager tableManager = null;
		LogicalControl logicalCtrl = null;
		int idx;

		// Non-row controls pass a negative line such as -1; it is mapped to row 0 so object2Widget
		// still finds the control.
		idx = guiCommand.line >= 0 ? guiCommand.line : 0;
		currCtrl = ControlsMap.getInstance().object2Widget(guiCommand.obj, idx);
		if (currCtrl instanceof View) {

			form = GuiUtils.FindForm((View) currCtrl);

			// A wide control keeps the temporary editor on screen; any other view being focused
			// hides it first.
			if(!isWideControl(guiCommand))
				ContainerManager.hideTmpEditor((ViewGroup) form);
			lastFocussedControl = (View) currCtrl;
		} else if (currCtrl instanceof LogicalControl) {

			logicalCtrl = (LogicalControl) currCtrl;
			containerManager = logicalCtrl.ContainerManager();
			form = GuiUtils.FindForm(containerManager.mainControl);
			// Refocusing the control that already holds focus keeps its temporary editor; moving
			// to a different logical control hides it.
			if(!logicalCtrl.isLastFocussedControl())
				ContainerManager.hideTmpEditor((ViewGroup) form);

			if (containerManager instanceof TableManager)
				tableManager = (TableManager) containerManager;

			// Owner-drawn controls have no permanent widget, so a temporary editor is created or
			// shown on demand by the table manager when the control lives in a table, else by the
			// basic controls manager.
			if (GuiUtils.isOwnerDrawControl(logicalCtrl.GuiMgControl())) {
				if (tableManager != null)
					lastFocussedControl = tableManager
							.showTmpEditor(logicalCtrl);
				else
					lastFocussedControl = ((BasicControlsManager) containerManager)
							.showTmpEditor(logicalCtrl);
			} else {
				lastFocussedControl = logicalCtrl.getEditorControl();
				if (lastFocussedControl != null) {

					// Copies the logical control's current state onto the real editor before it
					// receives focus, so the editor shows current values.
					logicalCtrl.setProperties(lastFocussedControl, true, true);
				}
			}
			
			// carry the "next pressed" state over from the editor of the previously focused LgText
			if (logicalCtrl instanceof LgText) 
				if(!logicalCtrl.isLastFocussedControl() &&
					tableManager != null &&
					tableManager.getLastFocusedLogicalControl() != null &&
					tableManager.getLastFocusedLogicalControl() instanceof LgText)
				{			
					// Within a table, the new text editor inherits the "next pressed" flag from
					// the editor of the previously focused LgText. The old editor's flag is
					// cleared only when it is a different widget; when both controls share one
					// editor, clearing it would wipe the value just copied.
					MgTextBox oldEditor = (MgTextBox) ((LgText)tableManager.getLastFocusedLogicalControl()).getEditorControl();
					
					if(oldEditor != null && lastFocussedControl != null)
					{
						((MgTextBox)lastFocussedControl).setNextPressed(oldEditor.getNextPressed());			
						if (oldEditor != lastFocussedControl)
							oldEditor.setNextPressed(false);
					}
				}
		}
		
		//Next is pressed when focus is changed to a MgTextbox, meaning that the MgText needs to notice that next has been pressed
		if(lastFocussedControl instanceof MgTextBox && 
				!(currCtrl instanceof LgText) &&
				GuiUtils.getLastFocusedControl() != null && 
				GuiUtils.getLastFocusedControl() instanceof MgTextBox)
		{
			((MgTextBox)lastFocussedControl).setNextPressed(((MgTextBox)GuiUtils.getLastFocusedControl()).getNextPressed());			
			((MgTextBox)GuiUtils.getLastFocusedControl()).setNextPressed(false);
		}
		
		// the keyboard is raised only when the focus really moved to another control
		boolean hasFocusChanged = false;
		// Comparing with the stored LastFocusedControl before overwriting it is what lets
		// shouldRaiseKeyboard be true only for a real focus change.
		if (((TagData) form.getTag()).LastFocusedControl() != lastFocussedControl)
			hasFocusChanged = true;

		if(lastFocussedControl instanceof MgTextBox)
			((MgTextBox)lastFocussedControl).shouldRaiseKeyboard = hasFocusChanged;
		
		((TagData) form.getTag()).LastFocusedControl(lastFocussedControl);
		// With no editor to focus, only the logical control and its row are stored as map data, so
		// refreshOldEditor can find it on the next focus change; the method returns without
		// calling GuiUtils.setFocus.
		if (lastFocussedControl == null) {

			((TagData) form.getTag()).LastFocusedMapData(new MapData(
					logicalCtrl.GuiMgControl(), logicalCtrl.getMgRow()));
			return;
		} else {
			Assert.assertTrue(lastFocussedControl != null);
			// refreshOldEditor reads LastFocusedMapData, so it must run before the next statement
			// replaces that data with the new control's; reversing the order would refresh the new
			// control instead of the one losing focus.
			refreshOldEditor(form);

			((TagData) form.getTag()).LastFocusedMapData(ControlsMap
					.getInstance().getMapData(lastFocussedControl));
			if (tableManager != null) {
				// The table is refreshed without the flag passed in refreshTable commands, after
				// the focus data is updated, so the refresh sees the new focused control.
				tableManager.refreshTable(false);

			}
			GuiUtils.setFocus(lastFocussedControl);
			// Lets the hosting EmptyWindow raise the soft keyboard when the focused widget belongs
			// to it.
			if (lastFocussedControl.getContext() instanceof EmptyWindow)
				((EmptyWindow) lastFocussedControl.getContext()).raiseKeyboardOnFocus = true;
		}
	}

	/**
	 * Re-resolves the previously focused control from its stored map data (control plus row index)
	 * and refreshes it only when it is a LogicalControl that currently has an editor; plain views
	 * and editor-less logical controls are left alone.
	 */
	private void refreshOldEditor(View form)
  {
      MapData LastFocusedMapData = ((TagData)form.getTag()).LastFocusedMapData();
      if (LastFocusedMapData != null && LastFocusedMapData.getControl() != null)
      {
          Object oldCtrl = ControlsMap.getInstance().object2Widget(LastFocusedMapData.getControl(), LastFocusedMapData.getIdx());
          LogicalControl oldLogicalCtrl = (LogicalControl)((oldCtrl instanceof LogicalControl) ? oldCtrl : null);
          if (oldLogicalCtrl != null && oldLogicalCtrl.getEditorControl() != null)
              oldLogicalCtrl.Refresh(true);
      }
  }
	
	/**
	 * Only a GuiMgControl can report itself wide; any other object, including a list or null,
	 * counts as not wide.
	 */
	private static boolean isWideControl(GuiCommand guiCommand) {
		boolean IsWideControl = false;

		if(guiCommand.obj instanceof GuiMgControl){
			GuiMgControl ctrl = (GuiMgControl) guiCommand.obj;
		    IsWideControl = ctrl.getIsWideControl();
		}
		
		return IsWideControl;
	}

	/**
	 * Stores the IME mode number on a text box; other control types ignore the command.
	 */
	public void setImeMode(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);		

		if (control instanceof MgTextBox)
			((MgTextBox)control).imeMode = guiCommand.number;
	}

	/**
	 * FontsCache turns the MgFont into a Font. LgColumn is tested before LogicalControl so a
	 * column gets its own Font call; any other mapped object is treated as a View and set through
	 * GuiUtils.setFont.
	 */
	private void setFont(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);

		Font font = FontsCache.getInstance().get(guiCommand.mgFont);

		if (control instanceof LgColumn) {
			((LgColumn) control).Font(font);
		} else if (control instanceof LogicalControl) {
			((LogicalControl) control).Font(font);
		} else {
			GuiUtils.setFont((View) control, font);
		}
	}
	
	/**
	 * Applies mgColor only to controls implementing IForeground; others ignore the command.
	 */
	private void setForegroundColor(GuiCommand guiCommand) {
		Object ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj,
				guiCommand.line);
		if (ctrl instanceof IForeground)
			((IForeground) ctrl).ForegroundColor(guiCommand.mgColor);
	}

	/**
	 * A native link label keeps its visited flag in its tag data, a logical link label keeps it on
	 * itself; any other type fails the assertion.
	 */
	private void setTagDataLinkVisited(GuiCommand guiCommand) {
		Object ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj,
				guiCommand.line);
		if (ctrl instanceof MgLinkLabel) {
			GuiUtils.setLinkVisitedOnTagData((MgLinkLabel) ctrl,
					guiCommand.Bool3);
		} else if (ctrl instanceof LgLinkLabel) {
			((LgLinkLabel) ctrl).Visited(guiCommand.Bool3);
		} else
			Assert.assertTrue(false);
	}

	/**
	 * mgColor is converted with the flag false and mgColor1 with true; both come from the
	 * two-colour add overload used for PROP_SET_VISITED_COLOR.
	 */
	private void setVisitedColor(GuiCommand guiCommand) {
		Object ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj,
				guiCommand.line);
		int visitedFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int visitedBGColor = GuiUtils
				.mgColor2Color(guiCommand.mgColor1, true);

		if (ctrl instanceof MgLinkLabel) {
			GuiUtils.setVisitedColorOnTagData((MgLinkLabel) ctrl,
					visitedFGColor, visitedBGColor);
		} else if (ctrl instanceof LgLinkLabel) {
			((LgLinkLabel) ctrl).VisitedFGColor(visitedFGColor);
			((LgLinkLabel) ctrl).VisitedBGColor(visitedBGColor);
		} else
			Assert.assertTrue(false);
	}

	private void setGradientColor(GuiCommand guiCommand) {

	}

	public void setGradientStyle(GuiCommand guiCommand) {

	}


	/**
	 * Same pattern as setVisitedColor: mgColor gives the foreground and mgColor1 the background,
	 * stored in tag data for native link labels or on the logical link label.
	 */
	private void setHoveringColor(GuiCommand guiCommand) {
		Object ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj,
				guiCommand.line);
		int HovaringFGColor = GuiUtils.mgColor2Color(guiCommand.mgColor, false);
		int HovaringBGColor = GuiUtils
				.mgColor2Color(guiCommand.mgColor1, true);

		if (ctrl instanceof MgLinkLabel) {
			GuiUtils.setHoveringColorOnTagData((MgLinkLabel) ctrl,
					HovaringFGColor, HovaringBGColor);
		} else if (ctrl instanceof LgLinkLabel) {
			((LgLinkLabel) ctrl).HoveringFGColor(HovaringFGColor);
			((LgLinkLabel) ctrl).HoveringBGColor(HovaringBGColor);
		} else
			Assert.assertTrue(false);
	}

	/**
	 * Records how many images the button's image strip holds. Native buttons, two-state buttons
	 * and radio panels keep it in tag data; a logical button stores it only when its control is an
	 * image button. setImageList passes guiCommand.style as the count.
	 */
	private void setPBImagesNumber(Object control, int PBImagesNumber) {

		if (control instanceof MgButton || control instanceof MgTwoStateButton || control instanceof MgRadioPanel) {
			GuiUtils.setTagDataPBImagesNumber(PBImagesNumber, (View) control);
		} else if (control instanceof LgButtonBase
				&& ((LogicalControl) control).GuiMgControl()
						.IsImageButton()) {
			((LgButtonBase) control).PBImagesNumber = PBImagesNumber;

		}
	}

	/**
	 * The image count for a tab control is derived from the image's shape, one square cell per
	 * image: a 400x100 image gives 400 / 100 = 4, and with integer division a 250x100 image gives
	 * 2. An empty file name leaves the count unchanged.
	 */
	private void setTabImagesNumber(Object control, String fileName) {
		if (control instanceof MgTabControl) {
			if (!fileName.equals("")) {
				View ctrl = (View) control;
				Size imageSize = GuiUtils.getImageSize(fileName);
				GuiUtils.setTagDataPBImagesNumber(
						imageSize.Width() / imageSize.Height(), ctrl);
			}
		}
	}

	/**
	 * Always records file name and style in the control's tag data first. A View loads the bitmap
	 * scaled to its current size only when both width and height are non-zero, so a view that has
	 * not been laid out yet (0x0) gets just the tag data. A LogicalControl passes a null image and
	 * relies on the file name given to SetImageToControl.
	 */
	public void setImageFileName(GuiCommand guiCommand, Boolean SetImageList) {
		View ctrl;
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle
				.forValue(guiCommand.style);
		GuiUtils.setImageInfoOnTagData(control, null,
				guiCommand.fileName, imageStyle);

		Size size = new Size(0, 0);
		if (control instanceof View) {
			ctrl = (View) control;
			size.Width(ctrl.getWidth());
			size.Height(ctrl.getHeight());
			// the image can be loaded only once the view has a size
			if (size.Width() != 0 && size.Height() != 0) {
				BitmapDrawable image = GuiUtils.getImageFromFile(guiCommand.fileName, size.Width(),
						size.Height(), imageStyle, true);
				setImageInfo(guiCommand, SetImageList, image);
			}
		} else if (control instanceof LogicalControl) {
			setImageInfo(guiCommand, SetImageList, null);
		}
	}

	/**
	 * Looks the control up again and forwards image, file name and list flag to
	 * GuiUtilsBase.SetImageToControl for views and logical controls; the single | evaluates both
	 * tests but gives the same result as ||.
	 */
	public void setImageInfo(GuiCommand guiCommand, Boolean SetImageList,
			BitmapDrawable image) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		GuiEnums.ImageStyle imageStyle = GuiEnums.ImageStyle
				.forValue(guiCommand.style);

		if (control instanceof LogicalControl | control instanceof View) {
			GuiUtilsBase.SetImageToControl(image, guiCommand.fileName,
					SetImageList, control, imageStyle);
		}

	}

	/**
	 * Sets the image count before loading: buttons and radio panels take it from style, tab
	 * controls compute it from the image file. The image is then loaded through setImageFileName
	 * with the list flag true.
	 */
	public void setImageList(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);

		if (control instanceof MgButton || control instanceof LgButtonBase || control instanceof MgTwoStateButton || control instanceof MgRadioPanel) {
			setPBImagesNumber(control, guiCommand.style);
		} else if (control instanceof MgTabControl) {
			setTabImagesNumber(control, guiCommand.fileName);
		}
		setImageFileName(guiCommand, true);
	}

	public void setImageListIndexes(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control instanceof MgTabControl)
			((MgTabControl) control).setImageListIndexes(guiCommand.intArray);
	}

	// overridable
	public boolean ignoreSelection(GuiCommand guiCommand, View ctrl) {
		return false;
	}

	/**
	 * The selection arrives as text in str (the add overload stores obj1.toString()) and is parsed
	 * by Misc.GetIntArray; only the first index is applied, to a native combo box, a tab control
	 * or a logical combo.
	 */
	public void setSelection(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control instanceof MgComboBox) {
			if (!ignoreSelection(guiCommand, (MgComboBox) control)) {
				int[] indice = Misc.GetIntArray(guiCommand.str);
				GuiUtils.setSelect((MgComboBox) control, indice[0]);
			}

		} else if (control instanceof MgTabControl) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];
			GuiUtils.setSelectionForTabControl(selectedIndex,
					(MgTabControl) control);
		}

		else if (control instanceof LgCombo) {
			int[] indice = Misc.GetIntArray(guiCommand.str);
			int selectedIndex = indice[0];
			((LgCombo) control).setSelectionIdx(selectedIndex);
		}
	}

	// ---------------------------------------------------------------------------------
	public void setItemsList(GuiCommand guiCommand) {
		// A null itemsList leaves the control unchanged. A radio panel whose MgControlBase has an
		// image file name but no label is switched to image-only buttons before its items are set;
		// logical combos take the list directly and all other controls go through
		// GuiUtils.setItemsList.
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);

		if (guiCommand.itemsList != null) {
			if (control instanceof MgRadioPanel) {
				if (((MgControlBase) guiCommand.obj).getProp(Property.PROP_TYPE_LABEL) == null && ((MgControlBase) guiCommand.obj).getProp(Property.PROP_TYPE_IMAGE_FILENAME) != null)
					((MgRadioPanel) control).setIsImageButtonWithoutText(true);
				GuiUtils.setItemsList((View) control,
						guiCommand.itemsList);
			} else if (control instanceof LgCombo)
				((LgCombo) control).setItemList(guiCommand.itemsList);
			else
				GuiUtils.setItemsList((View) control,
						guiCommand.itemsList);
		}

	}

	// ---------------------------------------------------------------------------------
	public void createLayout(GuiCommand guiCommand) {
		// Attaches a placement layout to a container. Its origin takes the view's current layout
		// left and top when they are positive, otherwise the command's x and y, while width and
		// height always come from the command: a view at left 0, top 20 with a command of x 5, y 8
		// gives origin (5, 20). Forms stop after this; a subform whose layout was suspended is
		// resumed and laid out, and every page of a tab control gets its own layout with the same
		// bounds and the flag false.
		View realComposite = (View) ControlsMap.getInstance().object2Widget(
				guiCommand.obj);


		Rect viewRect = GuiUtils.getRectFromLayoutParams(realComposite);

		Rectangle rect = new Rectangle(
				viewRect.left > 0 ? viewRect.left: guiCommand.x,
				viewRect.top  > 0 ? viewRect.top: guiCommand.y,
				guiCommand.width, guiCommand.height);
		
		((TagData) realComposite.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(
				realComposite, rect.Bounds(), guiCommand.Bool3));
				
		if (!(realComposite instanceof MyForm)){
		if (realComposite instanceof Subform) {
			Subform subform = (Subform)realComposite;
			if (subform.layoutSuspended)
			{
				((Subform)realComposite).layoutSuspended = false;
				subform.triggerPlacementLayout();
			}
		}
		else
		if (realComposite instanceof MgTabControl) {
			for (TabPage tabPage : ((MgTabControl)realComposite).getTabPages()) {
				((TagData)tabPage.getTag()).PlacementLayout(new EditorSupportingPlacementLayout(tabPage, rect.Bounds(), false));}			
		}	
		}
	}

	/**
	 * number holds an MgCheckState value, turned into a boolean. A logical control is cast to
	 * LgButtonBase and updated first, then its editor, if present, is updated as well; a native
	 * check box or two-state button is updated directly.
	 */
	public void setCheckBoxCheckState(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		View checkBox = null;
		boolean state = GuiUtils
				.checkBoxCheckStates2CheckBoxCheckState(GuiEnums.MgCheckState
						.forValue(guiCommand.number));

		if (control instanceof View)
			checkBox = (View) control;
		else if (control instanceof LogicalControl) {
			((LgButtonBase) control).setChecked(state);
			checkBox = ((LgButtonBase) control).getEditorControl();
		}

		if (checkBox != null) {
			if (checkBox instanceof MgCheckBox)
				GuiUtils.setCheckBoxCheckState((MgCheckBox) checkBox, state);
			else if (checkBox instanceof MgTwoStateButton)
			  GuiUtils.setCheckBoxImageButtonCheckState((MgTwoStateButton) checkBox,state);
		}
	}

	public void setCheckboxMainStyle(GuiCommand guiCommand) {
	}

	public void setEnable(GuiCommand guiCommand) {
		// Uses the array lookup so every widget mapped to the object, for example one per row,
		// gets the new enabled state; a null list means nothing is mapped and the command is
		// ignored.
		ArrayList<Object> ctrlsList = ControlsMap.getInstance()
				.object2WidgetArray(guiCommand.obj, guiCommand.line);
		int size = 0;

		if (ctrlsList == null)
			return;
		size = ctrlsList.size();

		for (int i = 0; i < size; i++) {
			Object control = ctrlsList.get(i);
			if (control instanceof View) {
				GuiUtils.setEnabled((View) control, guiCommand.Bool3);
			} else if (control instanceof LogicalControl)
				((LogicalControl) control).Enabled(guiCommand.Bool3);
		}
	}

	public void setFormBorderStyle(GuiCommand guiCommand) {
	}

	public void setMultilineWordWrapScroll(GuiCommand guiCommand) {
	}

	/**
	 * number selects the vertical alignment, which is combined with the control's current content
	 * alignment. For check boxes and two-state buttons the resulting gravity decides wrapping:
	 * left with vertical centre stays single line, while, for example, top-left or right-centre
	 * switches the control to multiple lines. The switch is never turned back to single line here.
	 * Text boxes, labels and radio panels get their gravity or alignment set separately.
	 */
	public void setVerticalAlignment(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		GuiEnums.AlignmentTypeVert align = GuiEnums.AlignmentTypeVert
				.forValue(guiCommand.number);
		if (control instanceof MgLinkLabel || control instanceof MgButton
				|| control instanceof MgLabel
				|| control instanceof MgCheckBox
				|| control instanceof LogicalControl
				|| control instanceof MgTwoStateButton) {
			ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
					.getContentAligmentForSetVerAligment(control, align);
			GuiUtils.setContentAlignment(control, contentAligment);
			if (control instanceof MgCheckBox||
				control instanceof MgTwoStateButton	) {
				int gravity = contentAligment.ToGravity();
				int gravityHorizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
				int gravityVertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
				
				// anything but left / vertically centered needs multiple lines
				boolean GravityResult =	gravityHorizontal != Gravity.LEFT |	gravityVertical != Gravity.CENTER_VERTICAL;
               
               if (GravityResult) {
            	   if (control instanceof MgCheckBox)
            		   ((MgCheckBox)control).setSingleLine(false);
            	   else
            		   ((MgTwoStateButton)control).setSingleLine(false);
               }
			}
		}
		if (control instanceof MgTextBox) {
			ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
					.getContentAligmentForSetVerAligment(control, align);
			((MgTextBox) control).setGravity(contentAligment.ToGravity());
		}
		// A label also keeps the computed content alignment in its tag under
		// R.id.ContentAlignment, next to the gravity.
		if (control instanceof MgLabel) {
			ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
					.getContentAligmentForSetVerAligment(control, align);
			((MgLabel) control).setGravity(contentAligment.ToGravity());
			((MgLabel) control).setTag(R.id.ContentAlignment, contentAligment);
		}
		if (control instanceof MgRadioPanel) {
			ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
					.getContentAligmentForSetVerAligment(control, align);
			((MgRadioPanel) control)
					.setVerticalContentAlignment(contentAligment);
		}
	}

	public void setVisible(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		// LogicalControl is tested before View, so a logical control sets its own Visible state
		// rather than a view's visibility.
		if (control instanceof LogicalControl) {
			((LogicalControl) control).Visible(guiCommand.Bool3);
		} else if (control instanceof View) {
			GuiUtilsBase.setVisible((View) control, guiCommand.Bool3);
		}
	}

	public void setMultilineVerticalScroll(GuiCommand guiCommand) {
	}

	/**
	 * A logical control gets the flag in both directions, but native widgets only switch
	 * single-line off when Bool3 is true; a false value leaves their current line mode unchanged.
	 */
	public void setMultiLine(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		if (control instanceof LogicalControl) {
			((LogicalControl) control).MultiLine(guiCommand.Bool3);
		}
		if (control instanceof MgTextBox) {
			if (guiCommand.Bool3)
				((MgTextBox) control).SingleLine(false);
		}
		if (control instanceof MgLabel) {
			if (guiCommand.Bool3)
				((MgLabel) control).setSingleLine(false);
		}
		if (control instanceof MgButton) {
			if (guiCommand.Bool3)
				((MgButton) control).setSingleLine(false);
		}
		if (control instanceof MgCheckBox) {
			if (guiCommand.Bool3)
				((MgCheckBox) control).setSingleLine(false);
		}
		if (control instanceof MgTwoStateButton) {
			if (guiCommand.Bool3)
				((MgTwoStateButton) control).setSingleLine(false);
		}
		if (control instanceof MgLinkLabel) {
			if (guiCommand.Bool3)
				((MgLinkLabel) control).setSingleLine(false);
		}
	}

	// resize control

	private int transformTabYCoord(int line, View extObject) {

		return line;
	}

	private int transformTabXCoord(int line, View extObject) {

		return line;
	}

	private void resizeFrame(GuiCommand guiCommand, View ctrl, Rectangle bounds) {

		// -999999 marks a coordinate that was not set
		if (GuiUtilsBase.isDirectChildOfOutmostMgSplitContainer(ctrl)) {
			bounds.X(guiCommand.x == -999999 ? bounds.X() : guiCommand.x
					+ MgSplitContainer.SPLITTER_WIDTH / 2);
			bounds.Y(guiCommand.y == -999999 ? bounds.Y() : guiCommand.y
					+ MgSplitContainer.SPLITTER_WIDTH / 2);
		}
		assert false : "resizeFrame";
	}

	private Rectangle applyPreviousPlacement(View control,
			Rectangle bounds, Rectangle previousBounds) {
		Rectangle currBounds = new Rectangle(GuiUtils.getBounds(control));
		Rectangle newBounds = new Rectangle(bounds.X(), bounds.Y(),
				bounds.Width(), bounds.Height());
		Object lastBoundsObject = ((TagData) control.getTag()).LastBounds();
		Rectangle lastBounds;
		if (lastBoundsObject != null && lastBoundsObject instanceof Rectangle) {
			lastBounds = (Rectangle) lastBoundsObject;

			if (previousBounds.X() != -999999) {
				if (lastBounds.X() != -999999)
					newBounds.X(newBounds.X()+ currBounds.X() - lastBounds.X());
				lastBounds.X(previousBounds.X());
			}
			if (previousBounds.Y() != -999999) {
				if (lastBounds.Y() != -999999)
					newBounds.Y(newBounds.Y()+ currBounds.Y() - lastBounds.Y());
				lastBounds.Y(previousBounds.Y());
			}
			if (previousBounds.Width() != -999999) {
				if (lastBounds.Width() != -999999)
					newBounds.Width(newBounds.Width()+ currBounds.Width() - lastBounds.Width());
				lastBounds.Width(previousBounds.Width());
			}
			if (previousBounds.Height() != -999999) {
				if (lastBounds.Height() != -999999)
					newBounds.Height(newBounds.Height()+ currBounds.Height() - lastBounds.Height());
				lastBounds.Height(previousBounds.Height());
			}
		} else
			lastBounds = GuiUtilsBase.copyRect(previousBounds);

		((TagData) control.getTag()).LastBounds(lastBounds);

		updateMgSplitContainerOrgSize(lastBounds.Width(),
				lastBounds.Height(), control);
		return newBounds;
	}

	// set control properties for autoresize of design Composites
	private void setPlacementData(GuiCommand guiCommand) {

		// Replaces any earlier placement data with the command's bounds, on the view's tag data or
		// on the logical control itself.
		Object ctrl;
		ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj,
				guiCommand.line);
		Rectangle bounds = new Rectangle(guiCommand.x, guiCommand.y,
				guiCommand.width, guiCommand.height);
		if (ctrl instanceof View) {
			((TagData) ((View) ctrl).getTag()).PlacementData = new PlacementData(bounds);
		} else if (ctrl instanceof LogicalControl) {
			((LogicalControl) ctrl).PlacementData = new PlacementData(bounds);
		}
	}

	/**
	 * When GuiUtils.getForm yields a form for the mapped object, the form becomes the target. A
	 * logical control gets both its pure value and its text; a text box gets its pure value and
	 * then, being a View, its displayed text. Failures while setting view text are printed and do
	 * not stop the drain.
	 */
	private void setText(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		View form = GuiUtils.getForm(control);
		if (form != null)
			control = form;

		if (control instanceof LogicalControl) {
			((LogicalControl) control).PureValue(guiCommand.mgValue);
			((LogicalControl) control).Text(guiCommand.str);
		} else if (control instanceof MgTextBox)
			((MgTextBox) control).setPureValue(guiCommand.mgValue);
		else if (control instanceof LgColumn)
			((LgColumn) control).Title(guiCommand.str); // a column's text is its title

		if (control instanceof View) {
			try {
				GuiUtils.setText((View) control, guiCommand.str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setMultilineAllowCR(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		// Native text boxes go through GuiUtils, logical controls store the flag themselves; other
		// types ignore the command.
		if (control instanceof MgTextBox)
			GuiUtils.setMultilineAllowCR((MgTextBox) control, guiCommand.Bool3);
		else if (control instanceof LogicalControl) {
			((LogicalControl) control).MultiLineAllowCR(guiCommand.Bool3);
		}
	}

	public void setBorder(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		GuiUtils.setBorder(control, guiCommand.Bool3);
	}

	public void setHorizontalAlignment(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		// A missing control ignores the command. number selects the horizontal alignment, merged
		// with the control's current content alignment; check boxes and two-state buttons apply it
		// the same way as labels and buttons, and radio panels take it as their horizontal content
		// alignment.
		if (control != null) {
			GuiEnums.AlignmentTypeHori align = GuiEnums.AlignmentTypeHori
					.forValue(guiCommand.number);

			if (control instanceof MgLinkLabel || control instanceof MgLabel
					|| control instanceof MgButton
					|| control instanceof LogicalControl
					|| control instanceof MgTextBox) {
				ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
						.getContentAligmentForSetHorAligment(control, align);
				GuiUtils.setContentAlignment(control, contentAligment);
			}
			if (control instanceof MgCheckBox || control instanceof MgTwoStateButton) {
				ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
						.getContentAligmentForSetHorAligment(control, align);
				GuiUtils.setContentAlignment(control, contentAligment);
			}
			if (control instanceof MgRadioPanel) {
				ContentAlignmentEnum.ContentAlignment contentAligment = GuiUtils
						.getContentAligmentForSetHorAligment(control, align);
				((MgRadioPanel) control)
						.setHorizontalContentAlignment(contentAligment);
			}

		}

	}

	public void setImageData(GuiCommand guiCommand) {
		// The image comes from the command's raw bytes rather than a file and is applied without
		// the image-list flag.
		BitmapDrawable image = GuiUtils.GetImageFromBinary(guiCommand.ByteArray);
		setImageInfo(guiCommand, false, image);

	}

	public void setPasswordEdit(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		// The password flag is also kept on the text box, because setKeyboardForEdit and
		// setKeyboardAllowSuggestions read it later.
		if (control instanceof MgTextBox) {
			((MgTextBox) control).isPasswordEdit = guiCommand.Bool3;
			GuiUtils.setPasswordEdit((MgTextBox) control, guiCommand.Bool3);
		} else if (control instanceof LogicalControl)
			((LogicalControl) control).PasswordEdit(guiCommand.Bool3);
	}

	public void setRightToLeft(GuiCommand guiCommand) {
	}

	public void setThreeState(GuiCommand guiCommand) {

	}

	public void AddControlsToTab(GuiCommand guiCommand) {
	}

	public void setTabControlSide(GuiCommand guiCommand) {
	}

	public void setMaxBox(GuiCommand guiCommand) {

	}

	public void setMinBox(GuiCommand guiCommand) {

	}

	/**
	 * Called directly rather than through the queue. The new form is attached to the current
	 * EmptyWindow activity when the task is interactive or opens a window, or when that activity
	 * has no form yet; only then is the popup flag set. g_FormNumber is bumped before the form is
	 * appended so it always indexes the newest form: the first form creates the list and gets 0,
	 * the next gets 1, and once the list has been emptied the count restarts at 0. The form then
	 * gets tag data, a ControlsMap entry, a form handler and a BasicControlsManager.
	 */
	public void createForm(GuiMgForm guiMgForm, boolean isPopup, boolean showTitleBar) {
		Events.writeGuiToLog("Creating form");
		boolean isInteractive = ((MgForm) guiMgForm).getTask().isInteractive();
		boolean isOpenWin = ((MgForm) guiMgForm).getTask().isOpenWin();
		MyForm form = new MyForm(CoreApplication.getInstance().currentActivity, isOpenWin || isInteractive);

		if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow
				&& (isInteractive || isOpenWin
						|| ((EmptyWindow) CoreApplication.getInstance().currentActivity).getForm() == null)) {
			((EmptyWindow) CoreApplication.getInstance().currentActivity).setForm(form);
			form.SetisPopup(isPopup);
		}

		form.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		form.AddWallpaper();
		form.setFocusable(true);
		form.setFocusableInTouchMode(true);

		ArrayList<MyForm> forms = CoreApplication.getInstance().g_Forms;
		if (forms == null) {
			forms = new ArrayList<MyForm>();
			CoreApplication.getInstance().g_Forms = forms;
			CoreApplication.getInstance().g_FormNumber = 0;
		} else {
			CoreApplication.getInstance().g_FormNumber++;
			if (CoreApplication.getInstance().g_Forms.size() == 0)
				CoreApplication.getInstance().g_FormNumber = 0;
		}

		GuiUtils.CreateTagData(form);
		ControlsMap.getInstance().add(guiMgForm, form);
		FormHandler.getInstance().addHandler(form);
		new BasicControlsManager(form);
		forms.add(form);
		Events.writeGuiToLog("Form created");
	}

	public void createMenu(GuiCommand guiCommand) {
		Events.writeExceptionToLog("createMenu - Not Implemented Yet");
		return;
	}

	/**
	 * obj is the form. A GuiMgMenu parent is first instantiated for that form and menu style and
	 * then mapped to its widget; a MenuReference parent is mapped directly; any other parent fails
	 * the assertion. The item is created only when a menu widget was found.
	 */
	public void createMenuItem(GuiCommand guiCommand) {
		Object menuObj = null;
		GuiMgForm mgForm = (GuiMgForm) guiCommand.obj;
		if (guiCommand.parentObject instanceof GuiMgMenu) {
			MenuReference menuRef = ((GuiMgMenu) guiCommand.parentObject)
					.getInstantiatedMenu(mgForm, guiCommand.menuStyle);
			Assert.assertTrue(menuRef != null);
			menuObj = ControlsMap.getInstance().object2Widget(menuRef);
		} else if (guiCommand.parentObject instanceof MenuReference) {
			menuObj = ControlsMap.getInstance().object2Widget(
					guiCommand.parentObject);
		} else
			Assert.assertTrue(false);

		if (menuObj != null) {
			createMenuItem(guiCommand.menuEntry, menuObj, guiCommand.menuStyle,
					true, guiCommand.line, mgForm);
		}
	}

	public void createMenuItem(GuiMenuEntry mnuEntry, Object parentMnuItem,
			GuiEnums.MenuStyle menuStyle, boolean isParentMenu, int line,
			GuiMgForm menuMgForm) {
		Events.writeExceptionToLog("createMenuItem - Not Implemented Yet");
		return;

	}

	public void setAlignment(GuiCommand cmd) {
		Events.writeDevToLog("setAlignment - Not Implemented Yet");
		return;
	}

	public void ChangeColumnSortMark(GuiCommand command) {

	}

	public void SetAllowDrop(GuiCommand command) {
		Events.writeExceptionToLog("setAllowDrop - Not Implemented Yet");
		return;
	}

	public void SetAllowDrag(GuiCommand command) {
		Events.writeExceptionToLog("setAllowDrag - Not Implemented Yet");
		return;
	}

	public void SetDataForDrag(GuiCommand command) {
		Events.writeExceptionToLog("setDataForDrag - Not Implemented Yet");
		return;
	}

	public void PerformDragDrop(GuiCommand command) {
		Events.writeExceptionToLog("performDragDrop - Not Implemented Yet");
		return;
	}

	public void beep() {

	}

	// a worker thread waits while the gui thread drains a large queue
	private void put(GuiCommand guiCommand) {
		boolean isGuiThread = Misc.isGuiThread(); 
 
		if (!isGuiThread && _guiThreadIsAvailable) {
			if (_commandsQueue.Size() > BUFFER_SIZE) {
 
				int timesToSleep = INITIAL_SLEEP_TIME;
				int initialQueueSize;
				int newTimesToSleep;
				do
 				{
					initialQueueSize = _commandsQueue.Size();
					long Milliseconds = timesToSleep;
					try {
						Thread.sleep(Milliseconds);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int finalQueueSize = _commandsQueue.Size();
					if (initialQueueSize > finalQueueSize) {
	 					int commandsDone = initialQueueSize - finalQueueSize;
						// Integer division: 10 ms for 20 finished commands gives 0, so the new
						// estimate is 0 and the previous sleep time is kept.
						int averageXMLInternalSleepTimePerCommand = timesToSleep
								/ commandsDone;
 						newTimesToSleep = (int) (finalQueueSize
								* averageXMLInternalSleepTimePerCommand * 0.75);
	 					if (newTimesToSleep > 0)
							timesToSleep = Math.min(INITIAL_SLEEP_TIME, newTimesToSleep);
					}
  
				} while ( _guiThreadIsAvailable && _commandsQueue.Size() > 0);
 			}
 		}
		_commandsQueue.put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType) {
		GuiCommand guiCommand = new GuiCommand(commandType);
		put(guiCommand);
	}

	/**
	 * The basic form carries only the command type and the object; handlers reading line see 0.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType,
			ArrayList<GuiMgForm> openForms) {
		GuiCommand guiCommand = new GuiCommand(openForms, commandType);
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, boolean Bool3,
			String str, int line) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.Bool3 = Bool3;
		guiCommand.str = str;
		guiCommand.number1 = line;
		put(guiCommand);
	}

	/**
	 * The boolean argument is stored in Bool3, the field handlers read for the primary flag.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, boolean Bool1) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.Bool3 = Bool1;
		put(guiCommand);
	}

	/**
	 * For PROP_SET_DEFAULT_BUTTON the layer and style arguments are dropped and only parent,
	 * object and line are kept; every other type stores layer and style.
	 */
	public void add(GuiEnums.CommandType commandType, Object parentObject, Object obj,
			int layer, int line, int style) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(parentObject, obj, commandType);
		guiCommand.line = line;
		switch (commandType) {

		case PROP_SET_DEFAULT_BUTTON:

			guiCommand.parentObject = parentObject;
			guiCommand.obj = obj;

			break;
		default:
			guiCommand.layer = layer;
			guiCommand.style = style;
			break;
		}
		put(guiCommand);
	}

	/**
	 * Only text selection and tree node commands use this overload: number stays number, number1
	 * moves to layer and number2 moves to number1. Any other type fails the assertion, but the
	 * command is still queued.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			int number, int number1, int number2) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;

		switch (commandType) {
		case SELECT_TEXT:
		case CREATE_TREE_NODE:
		case MOVE_TREE_NODE:

			guiCommand.number = number;
			guiCommand.layer = number1;
			guiCommand.number1 = number2;
			break;

		default:
			Assert.assertTrue(false);
			break;
		}
		put(guiCommand);
	}

	/**
	 * Used for windows: the window type, a string and the help-window flag are stored;
	 * createControl reads isHelpWindow to decide whether the control gets help-window support.
	 */
	public void add(GuiEnums.CommandType commandType, Object parentObject,
			Object obj, GuiEnums.WindowType windowType, String str, boolean isHelpWindow) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(parentObject, obj, commandType);
		guiCommand.windowType = windowType;
		guiCommand.str = str;
		guiCommand.isHelpWindow = isHelpWindow;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object parentObject,
			Object obj, GuiEnums.WindowType windowType, String str) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(parentObject, obj, commandType);
		guiCommand.windowType = windowType;
		guiCommand.str = str;
		put(guiCommand);
	}

	/**
	 * Control creation overload read by createControl: size becomes number (the tab index), b1
	 * becomes Bool3 (just opened), b2 becomes Bool1 (execute parent layout), number2 is the
	 * component area and obj1 an existing control object.
	 */
	public void add(GuiEnums.CommandType commandType, Object parentObject, Object obj, int line, int style,
			ArrayList<String> stringList, ArrayList<GuiMgControl> ctrlList, int size, boolean b1,
			boolean b2, int number1, Type type, int number2, Object obj1,
			boolean isParentHelpWindow, GuiEnums.DockingStyle dockingType) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(parentObject, obj, commandType);
		guiCommand.line = line;
		guiCommand.style = style;
		guiCommand.stringList = stringList;
		guiCommand.CtrlsList = ctrlList;
		guiCommand.number = size;
		guiCommand.Bool3 = b1;
		guiCommand.Bool1 = b2;
		guiCommand.type = type;
		guiCommand.number1 = number1;
		guiCommand.number2 = number2;
		guiCommand.obj1 = obj1;
		guiCommand.isParentHelpWindow = isParentHelpWindow;
		guiCommand.dockingStyle = dockingType;
		put(guiCommand);
	}

	/**
	 * Same as the creation overload above without help or docking arguments, so isParentHelpWindow
	 * stays false and dockingStyle stays NONE.
	 */
	public void add(GuiEnums.CommandType commandType, Object parentObject, Object obj, int line, int style,
			ArrayList<String> stringList, ArrayList<GuiMgControl> ctrlList, int size, boolean b1,
			boolean b2, int number1, Type type, int number2, Object obj1) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(parentObject, obj, commandType);
		guiCommand.line = line;
		guiCommand.style = style;
		guiCommand.stringList = stringList;
		guiCommand.CtrlsList = ctrlList;
		guiCommand.number = size;
		guiCommand.Bool3 = b1;
		guiCommand.Bool1 = b2;
		guiCommand.type = type;
		guiCommand.number1 = number1;
		guiCommand.number2 = number2;
		guiCommand.obj1 = obj1;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int number,
			boolean boolVal) {
		// Delegates with isExecuteParentLayout false.
		add(commandType, obj, number, boolVal, false);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int number,
			boolean Bool1, boolean isExecuteParentLayout) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.Bool3 = Bool1;
		guiCommand.Bool1 = isExecuteParentLayout;
		// For sort marks and timers the int is a value stored in number; for every other type it
		// is the row index stored in line.
		switch (commandType) {
		case CHANGE_COLUMN_SORT_MARK:
		case START_TIMER:
		case STOP_TIMER:

			guiCommand.number = number;
			break;
		default:
			guiCommand.line = number;
			break;
		}
		put(guiCommand);
	}

	/**
	 * Bounds overload: the four ints become x, y, width and height, with -999999 meaning "not set"
	 * for setBounds.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			int number1, int number2, int number3, int number4, boolean Bool3,
			boolean Bool1) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		guiCommand.Bool3 = Bool3;
		guiCommand.Bool1 = Bool1;
		guiCommand.x = number1;
		guiCommand.y = number2;
		guiCommand.width = number3;
		guiCommand.height = number4;
		put(guiCommand);
	}

	public void checkObject(Object obj) {
		return;
	}

	/**
	 * Like the overload above but with a third flag; its booleans are stored, in order, in Bool3,
	 * Bool1 and Bool2.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			int number1, int number2, int number3, int number4,
			boolean Bool1, boolean Bool2, boolean Bool3) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		guiCommand.Bool3 = Bool1;
		guiCommand.Bool1 = Bool2;
		guiCommand.Bool2 = Bool3;
		guiCommand.x = number1;
		guiCommand.y = number2;
		guiCommand.width = number3;
		guiCommand.height = number4;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			int number1, int prevNumber) {
		// number1 is set on the command before it is queued.
		addCommand(commandType, obj, line, number1, prevNumber);
	}

	public GuiCommand add(GuiEnums.CommandType commandType, Object obj, int line,
			int number) {
		// Returns the command object that was queued; prevNumber is 0 on this path.
		return addCommand(commandType, obj, line, number, 0);
	}

	/**
	 * Routes the int into the field its handler reads: gradient style and window state into style,
	 * minimum width into width (read by setMinWidth), minimum height into height, selection mode
	 * into an enum, everything else into number. prevNumber always lands in number1.
	 */
	private GuiCommand addCommand(GuiEnums.CommandType commandType, Object obj, int line,
			int number, int prevNumber)

	{

		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;

		switch (commandType) {
		case PROP_SET_GRADIENT_STYLE:
		case SET_WINDOW_STATE:
			guiCommand.style = number;
			break;
	
		case PROP_SET_MIN_WIDTH:

			guiCommand.width = number;
			break;
		case PROP_SET_MIN_HEIGHT:

			guiCommand.height = number;
			break;
		case PROP_SET_SELECTION_MODE:

			guiCommand.listboxSelectionMode = GuiEnums.ListBoxSelectionMode
					.forValue(number);
			break;

		default:

			guiCommand.number = number;
			break;
		}

		guiCommand.number1 = prevNumber;
		put(guiCommand);
		return guiCommand;
	}

	/**
	 * Two-object overload: the pair is unpacked by type. Colour pairs become mgColor and mgColor1,
	 * row commands take two Integers into number and number1, PROP_SET_CHECKED takes an Integer
	 * and a Boolean, and PROP_SET_SELECTION turns obj1 into the string setSelection parses. Any
	 * other type keeps only obj and line.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			Object obj1, Object obj2) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;

		switch (commandType) {
		case PROP_SET_GRADIENT_COLOR:
		case PROP_SET_VISITED_COLOR:
		case PROP_SET_HOVERING_COLOR:

			guiCommand.mgColor = (MgColor) obj1;
			guiCommand.mgColor1 = (MgColor) obj2;
			break;
		case INSERT_ROWS:
		case REMOVE_ROWS:

			guiCommand.number = (Integer) obj1;
			guiCommand.number1 = (Integer) obj2;
			break;

		case PROP_SET_CHECKED:

			guiCommand.line = line;
			guiCommand.number = (Integer) obj1;

			guiCommand.Bool3 = (Boolean) obj2;

			break;

		case PROP_SET_SELECTION:

			guiCommand.str = obj1.toString();
			guiCommand.intArray = (int[]) obj2;
			break;

		default:
			break;
		}

		put(guiCommand);
	}

	/**
	 * Single-object overload: obj1 is unpacked by type. Check states, window positions and plain
	 * Integers all become number, colours become mgColor, fonts mgFont, and int lists or arrays go
	 * to intArray, intList or intArrayList. Other types queue with obj1 discarded.
	 */
	@SuppressWarnings("unchecked")
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			Object obj1) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		switch (commandType) {
		case SET_ALIGNMENT:
		case PROP_SET_CHECK_BOX_CHECKED:
		case PROP_SET_STARTUP_POSITION: 

			if (obj1 instanceof GuiEnums.MgCheckState) {
				guiCommand.number = ((GuiEnums.MgCheckState) obj1).getValue();
			} else if (obj1 instanceof GuiEnums.WindowPosition) {
				guiCommand.number = ((GuiEnums.WindowPosition) obj1).getValue();
			} else {
				guiCommand.number =  ((Integer) obj1);
			}

			break;

		case PROP_SET_FORM_BORDER_STYLE:

			guiCommand.style = ((GuiEnums.MgFormBorderStyle) obj1).getValue();
			break;

		case PROP_SET_ROW_HIGHLIGHT_FGCOLOR:
		case PROP_SET_ROW_HIGHLIGHT_BGCOLOR:
		case PROP_SET_BACKGOUND_COLOR:
		case PROP_SET_FOREGROUND_COLOR:
		case PROP_SET_ALTENATING_COLOR:
		case PROP_SET_TITLE_BAR_COLOR_BACKGROUND:
		case PROP_SET_TITLE_BAR_COLOR_FOREGROUND:
		case PROP_SET_BORDER_COLOR:
		case PROP_SET_BORDER_FOCUS_COLOR:
		case PROP_SET_TITLE_COLOR_BGCOLOR:
		case PROP_SET_TITLE_COLOR_FGCOLOR:
			guiCommand.mgColor = (MgColor) obj1;
			break;
		case PROP_SET_FONT:

			guiCommand.mgFont = (MgFont) obj1;
			break;
		case PROP_SET_IMAGE_LIST_INDEXES:

			guiCommand.intArray = (int[]) obj1;
			break;

		case SET_FRAMES_WIDTH:
		case SET_FRAMES_HEIGHT:
		case RESTORE_COLUMNS:

			guiCommand.intList = (ArrayList<Integer>) obj1;

			break;

		case REORDER_COLUMNS:

			guiCommand.intArrayList = (ArrayList<Integer[]>) obj1;
			break;
		case PROP_SET_CORNER_RADIUS:
		case PROP_SET_BORDER_WIDTH:
			guiCommand.number = (Integer) obj1;
			break;
		case PROP_SET_KEYBOARD:
		case PROP_SET_RETURN_KEY:
		case PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS:		

			guiCommand.str = (String) obj1;
			break;
		default:
			break;
		}

		put(guiCommand);
	}

	/**
	 * Image types keep the string as fileName together with the style; drag data and binary image
	 * commands keep it in str with the style; other types keep only the string in str.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			String fileName, int style) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		switch (commandType) {
		case PROP_SET_ICON_FILE_NAME:

			guiCommand.fileName = fileName;
			guiCommand.style = style;
			break;
		case PROP_SET_WALLPAPER:
		case PROP_SET_IMAGE_FILE_NAME:
		case PROP_SET_IMAGE_LIST:
		case PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME:

			guiCommand.fileName = fileName;
			guiCommand.style = style;
			break;

		case SETDATA_FOR_DRAG:
		case PROP_SET_IMAGE_DATA:
			guiCommand.str = fileName;
			guiCommand.style = style;
			break;
		default:
			guiCommand.str = fileName;
			break;
		}
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			String str, String mgValue) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		guiCommand.str = str;
		guiCommand.mgValue = mgValue;

		put(guiCommand);
	}

	/**
	 * Drag-and-drop overload: the string, the user drop format and the style are stored as given.
	 */
	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			String str, String userDropFormat, int style) {
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		guiCommand.str = str;
		guiCommand.userDropFormat = userDropFormat;
		guiCommand.style = style;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			byte[] byteArray, int style) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.line = line;
		guiCommand.ByteArray = byteArray;
		guiCommand.style = style;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj, int line,
			String[] itemsList) {
		checkObject(obj);
		GuiCommand guiCommand = new GuiCommand(obj, commandType);
		guiCommand.itemsList = itemsList;
		guiCommand.line = line;

		put(guiCommand);
	}

	/**
	 * Menu commands use line -1, which lookups that take a line map to the non-row control.
	 */
	public void add(GuiEnums.CommandType commandType, Object parentObj,
			GuiMgForm InstantFrm, GuiEnums.MenuStyle menuStyle, GuiMgMenu menu,
			boolean isParentMenu) {
		GuiCommand guiCommand = new GuiCommand(parentObj, InstantFrm,
				commandType);
		guiCommand.menu = menu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentMenu;
		guiCommand.line = -1;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object obj,
			GuiMgForm InstantFrm, GuiEnums.MenuStyle menuStyle, GuiMgMenu menu,
			boolean isParentMenu, boolean showParentMenu) {
		GuiCommand guiCommand = new GuiCommand(obj, InstantFrm, commandType);
		guiCommand.menu = menu;
		guiCommand.menuStyle = menuStyle;
		guiCommand.Bool3 = isParentMenu;
		guiCommand.line = -1;
		guiCommand.Bool1 = showParentMenu;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object parentObject,
			GuiEnums.MenuStyle menuStyle, GuiMenuEntry mnuEntry,
			 GuiMgForm currentForm, int line) {
		GuiCommand guiCommand = new GuiCommand(parentObject, currentForm,
				commandType);
		guiCommand.menuEntry = mnuEntry;
		guiCommand.menuStyle = menuStyle;
		guiCommand.line = line;
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, Object parentObject,
			GuiEnums.MenuStyle menuStyle, GuiMenuEntry mnuEntry) {
		GuiCommand guiCommand = new GuiCommand(parentObject, commandType);
		guiCommand.menuEntry = mnuEntry;
		guiCommand.menuStyle = menuStyle;
		put(guiCommand);
	}

	/**
	 * A Boolean value goes to Bool3; any other value is cast to String and kept in str, so a value
	 * of another type throws before queuing.
	 */
	public void add(GuiEnums.CommandType commandType, MenuReference mnuRef,
			GuiMenuEntry mnuEntry, Object val) {
		GuiCommand guiCommand = new GuiCommand(mnuRef, commandType);
		guiCommand.menuEntry = mnuEntry;
		if (val instanceof Boolean)
			guiCommand.Bool3 = (Boolean) val;
		else
			guiCommand.str = (String) val; // name
		put(guiCommand);
	}

	public void add(GuiEnums.CommandType commandType, GuiMgForm frm,
			Object newToolbar) {
		GuiCommand guiCommand = new GuiCommand(frm, newToolbar, commandType);
		put(guiCommand);
	}

	/**
	 * The toolbar item id travels in line.
	 */
	public void add(GuiEnums.CommandType commandType, Object toolbar,
			GuiMgForm frm, GuiMenuEntry entry, int id) {
		GuiCommand guiCommand = new GuiCommand(toolbar, frm, commandType);
		guiCommand.menuEntry = entry;
		guiCommand.line = id;
		put(guiCommand);
	}

	/**
	 * Subclass hook; the base accepts every command.
	 */
	public boolean isSupportedControl(GuiCommand guiCommand) {
		return true;
	}

	/**
	 * Both invoke forms hand the same Method runnable to GUIMain; whichever runs drains everything
	 * queued at that moment.
	 */
	public void beginInvoke() {
		GUIMainClass.GUIMain.getInstance().beginInvoke(Method);

	}

	public void invoke() {
		GUIMainClass.GUIMain.getInstance().invoke(Method);
	}

	/**
	 * When a parent object is present only the parent decides; obj is checked only for commands
	 * without a parent, and a command with neither is never treated as disposed.
	 */
	public boolean isDisposedObjects(GuiCommand guiCommand) {
		if (guiCommand.parentObject != null)
			return objectDisposed(guiCommand.parentObject);
		else if (guiCommand.obj != null) {
			return objectDisposed(guiCommand.obj);
		}
		return false;
	}

	/**
	 * Subclass hook; the base treats nothing as disposed.
	 */
	public boolean objectDisposed(Object control) {
		return false;
	}

	public void disposeObject(GuiCommand command) {

		Object control = ControlsMap.getInstance().object2Widget(command.obj);

		if (control instanceof View) {
		}

	}

	public ImageView getImage(GuiMenuEntry menuEntry) throws Exception {
		Events.writeDevToLog("getImage - Not Implemented Yet");
		throw new java.lang.Exception(
				"Not implamnted, caused by getImage in GuiCommandQueueBase");
	}

	/**
	 * The current activity's FormNumber extra (0 if absent) is compared with g_FormNumber, the
	 * index of the newest form. On a match the activity is finished, and when it was started from
	 * startact and Bool3 marks the first task, the filter is disposed and the launching activity
	 * finished too. Otherwise the newest form is marked aborted; for a non-interactive task it is
	 * also emptied, removed from g_Forms with the count decremented, and reported as DISPOSED,
	 * while an interactive task's form only keeps the aborted mark that openForm checks.
	 */
	private void closeForm(GuiCommand cmd) {

		Object control = ControlsMap.getInstance().object2Widget(cmd.obj);
		boolean isFirstTask = cmd.Bool3;
		View form = GuiUtils.getForm(control);
		if (!GuiUtils.isDisposed(form))
			try {
				int CurrForm;
				CurrForm = CoreApplication.getInstance().currentActivity.getIntent().getIntExtra("FormNumber",0);
				if (CurrForm == CoreApplication.getInstance().g_FormNumber)
				{
					CoreApplication.getInstance().currentActivity.finish();
                    if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow)
                    {
                        EmptyWindow currActivtiy = (EmptyWindow)CoreApplication.getInstance().currentActivity;
                        if (currActivtiy.LastActivity instanceof startact)     
                        	{
                             if (isFirstTask){
                            	 Filter uiBlockingManager = CoreApplication.getInstance().getFilter(); 
                            	 uiBlockingManager.dispose();
                            	 currActivtiy.LastActivity.finish();
                             }
                        	}
                    }
				}
				else {
					ArrayList<MyForm> forms = CoreApplication.getInstance().g_Forms;
					// The form is taken at the current index before the decrement below, so the
					// one removed is the newest form.
					MyForm Layout=forms.get(CoreApplication.getInstance().g_FormNumber);

					Layout.isAborted = true;
					
					MgForm frm = (MgForm)cmd.obj;
					if (!frm.getTask().isInteractive())
					{
						CoreApplication.getInstance().g_FormNumber--;
						if (Layout.getChildCount()>0)
							Layout.removeAllViews();
						forms.remove(Layout);
						FormHandler.getInstance().handleEvent(HandlerBase.EventType.DISPOSED, Layout, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	} // end of closeForm()

	private void activateForm(GuiCommand cmd) {
	}

	public void createToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbarItem - Not Implemented Yet");
		return;
	}

	/**
	 * Maps the object to its widget and returns the inner view that children are added to;
	 * createControl uses it to find the parent container.
	 */
	public View getInnerControl(Object extForm) {
		Object ctrl = ControlsMap.getInstance().object2Widget(extForm);
		View control = GuiUtils.getInnerControl((View)ctrl);
		return control;
	}

	// -999999 marks a bound that was not set
	private void setBounds(GuiCommand cmd) {
		View control;
		Object ctrl = ControlsMap.getInstance().object2Widget(cmd.obj,
				cmd.line);

		// Tab controls are excluded from the View path and are not resized here.
		if (ctrl instanceof View && !(ctrl instanceof MgTabControl)) {
			control = (View) ctrl;
			// A container already inside the hierarchy marks the active form as needing placement
			// before its layout parameters change.
			if (control instanceof ViewGroup && control.getParent() != null) {
				GuiUtils.getActiveForm().placementNeeded = true;
			}
			if (control != null) {
				ViewGroup.LayoutParams layoutParams = control.getLayoutParams();
				if (layoutParams != null) {
					if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
						if (cmd.x != -999999)
							((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = cmd.x;
						if (cmd.y != -999999)
							((ViewGroup.MarginLayoutParams) layoutParams).topMargin = cmd.y;
					}
					if (cmd.width != -999999)
						layoutParams.width = cmd.width;
					if (cmd.height != -999999)
						layoutParams.height = cmd.height;
					// A table also copies the new width and height to its inner item list, so the
					// list keeps the table's size.
					if (control instanceof TableControl) {
						control.setLayoutParams(layoutParams);
						TableControl ctrlTable = (TableControl)control;
						LinearLayout.LayoutParams tabaleListParams = (LinearLayout.LayoutParams)ctrlTable.TableItems().getLayoutParams();
						tabaleListParams.width = layoutParams.width;
						tabaleListParams.height = layoutParams.height;
						ctrlTable.TableItems().setLayoutParams(tabaleListParams);
						
					}
					else
					{
						// A form that is not a popup is always pinned to margins 0,0, whatever x
						// and y the command gave.
						if(control instanceof MyForm)
						 if (!((MyForm)control).GetisPopup()){
							((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = 0;
							((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
						 }
						control.setLayoutParams(layoutParams);
					}
				}
			}
		}

		else if (ctrl instanceof LgColumn) {
			if (cmd.width != -999999)
				((LgColumn) ctrl).setWidth(cmd.width, true, true);
		} else if (ctrl instanceof Line) {
			// A line takes its end point from height (Y2) or, when height is unset, from width
			// (X2), and its start point from x (X1) or, when x is unset, from y (Y1): x -999999, y
			// 5, width -999999, height 40 gives Y2 = 40 and Y1 = 5.
			if (cmd.height != -999999)
				((Line) ctrl).Y2(cmd.height);
			else if ((cmd.width != -999999))
				((Line) ctrl).X2(cmd.width);
			if (cmd.x != -999999)
				((Line) ctrl).X1(cmd.x);
			else if (cmd.y != -999999)
				((Line) ctrl).Y1(cmd.y);
		} else if (ctrl instanceof LogicalControl) {
			// Each bound of a logical control is set independently, so only the fields not equal
			// to -999999 change.
			LogicalControl logicalControl = ((LogicalControl) ctrl);

			if (cmd.x != -999999)
				logicalControl.X(cmd.x);

			if (cmd.y != -999999)
				logicalControl.Y(cmd.y);

			if (cmd.width != -999999)
				logicalControl.Width(cmd.width);

			if (cmd.height != -999999)
				logicalControl.Height(cmd.height);
		}
	}

	public void createSBPane(GuiCommand cmd) {
		Events.writeDevToLog("createSBPane - Not Implemented Yet");

	}

	public void createTreeNode(GuiCommand cmd) {
		Events.writeDevToLog("createTreeNode - Not Implemented Yet");
	}

	public void moveTreeNode(GuiCommand cmd) {
		Events.writeDevToLog("moveTreeNode - Not Implemented Yet");
	}

	// ================================ menu
	public void updateMenuVisibility(GuiCommand guiCommand) {
		Events.writeDevToLog("updateMenuVisibility - Not Implemented Yet");
	}

	public void deleteMenuItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenuItem - Not Implemented Yet");
	}

	public void deleteMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteMenu - Not Implemented Yet");
	}

	public void deleteToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbar - Not Implemented Yet");
	}

	public void deleteToolbarItem(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteToolbarItem - Not Implemented Yet");
	}

	public void deleteTreeNode(GuiCommand guiCommand) {
		Events.writeDevToLog("deleteTreeNode - Not Implemented Yet");
	}

	public void executeLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("executeLayout - Not Implemented Yet");
	}

	public void hotTrack(GuiCommand guiCommand) {
		Events.writeDevToLog("hotTrack - Not Implemented Yet");
	}

	public void linesAtRoot(GuiCommand guiCommand) {
		Events.writeDevToLog("linesAtRoot - Not Implemented Yet");
	}

	public void orderMgSplitterContainerChildren(GuiCommand guiCommand) {
		Events.writeDevToLog("orderMgSplitterContainerChildren - Not Implemented Yet");
	}

	public void resetMenu(GuiCommand guiCommand) {
		Events.writeDevToLog("resetMenu - Not Implemented Yet");
	}

	public void setChildrenRetrieved(GuiCommand guiCommand) {
		Events.writeDevToLog("setChildrenRetrieved - Not Implemented Yet");
	}

	public void setCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setCollapsedImageIdx - Not Implemented Yet");
	}

	public void setDefaultButton(GuiCommand guiCommand) {
		Events.writeDevToLog("setDefaultButton - Not supported in the CF");
	}

	public void setExpanded(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpanded - Not Implemented Yet");
	}

	public void setExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setExpandedImageIdx - Not Implemented Yet");
	}

	public void setHorizontalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setHorizontalPlacement - Not Implemented Yet");
	}

	public void setIconFileName(GuiCommand guiCommand) {
		Events.writeDevToLog("setIconFileName - Not Implemented Yet");
	}

	public void setLinesVisible(GuiCommand guiCommand) {
		Events.writeDevToLog("setLinesVisible - Not Implemented Yet");
	}

	public void setMenu(GuiCommand guiCommand) throws Exception {
		Events.writeDevToLog("setMenu - Not Implemented Yet");
	}

	public void setMenuEnable(GuiCommand guiCommand) {
		Events.writeDevToLog("setMenuEnable - Not Implemented Yet");
	}

	public void setMinSize(View control, int size, boolean includeCaption,
			boolean isWidth) {
		Events.writeDevToLog("setMinSize - Not Implemented Yet");

	}

	public void setParkedCollapsedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedCollapsedImageIdx - Not Implemented Yet");
	}

	public void setParkedExpandedImageIdx(GuiCommand guiCommand) {
		Events.writeDevToLog("setParkedExpandedImageIdx - Not Implemented Yet");
	}

	public void allowUpdate(GuiCommand guiCommand) {
		Events.writeDevToLog("allowUpdate - Not Implemented Yet");
	}

	public void setSBPaneWidth(GuiCommand guiCommand) {
		Events.writeDevToLog("setSBPaneWidth - Not Implemented Yet");
	}

	public void setShowIcon(GuiCommand guiCommand) {
		Events.writeDevToLog("setShowIcon - Not supported in the CF");
	}

	public void setStartupPosition(GuiCommand guiCommand) {
		Events.writeDevToLog("setStartupPosition - Not supported in the CF");
	}

	public void setSystemMenu(GuiCommand guiCommand) {
		assert false : "setSystemMenu";

	}

	public void setTabSizeMode(GuiCommand guiCommand) {
		Events.writeDevToLog("setTabSizeMode - Not supported in the CF");
	}

	public void setTooltip(GuiCommand guiCommand) {
		Events.writeDevToLog("setTooltip - Not Implemented Yet");
	}

	public void setVerticalPlacement(GuiCommand guiCommand) {
		Events.writeDevToLog("setVerticalPlacement - Not Implemented Yet");
	}

	public void showButtons(GuiCommand guiCommand) {
		Events.writeDevToLog("showButtons - Not Implemented Yet");
	}

	public void showFullRow(GuiCommand guiCommand) {
		Events.writeDevToLog("showFullRow - Not Implemented Yet");
	}

	public void showTmpEditor(GuiCommand guiCommand) {
		Events.writeDevToLog("showTmpEditor - Not Implemented Yet");
	}

	public void activateKeyboardLayout(GuiCommand guiCommand) {
		Events.writeDevToLog("activateKeyboardLayout - Not Implemented Yet");
	}

	public void createToolbar(GuiCommand guiCommand) {
		Events.writeDevToLog("createToolbar - Not Implemented Yet");
	}

	/**
	 * Reads the arguments the creation overload stored: number as tab index, Bool3 as just opened,
	 * Bool1 as execute parent layout, number2 as component area, obj1 as an existing control. The
	 * parent comes from the parent object's inner view, and help windows, or children of one, are
	 * created without help-window support.
	 */
	private void createControl(GuiCommand cmd) {
		Object parentMapIdx = cmd.parentObject;
		GuiMgControl mgControl = (GuiMgControl) cmd.obj;
		ArrayList<String> tabDefaultTitles = cmd.stringList;
		ArrayList<GuiMgControl> mgCtrlList = cmd.CtrlsList;
		int tabIndex = cmd.number;
		boolean justOpened = cmd.Bool3;
		boolean executeParentLayout = cmd.Bool1;
		Type type = cmd.type;
		int componentArea = cmd.number2;
		Object ctrl = cmd.obj1;

		Object obj;
		boolean supportHelpWindow = true;

		View parent = getInnerControl (parentMapIdx);

		// help windows get no default handlers
		if (cmd.isHelpWindow || cmd.isParentHelpWindow) {
			supportHelpWindow = false;
		}

		obj = GuiUtils.createControl(cmd.CommandType, cmd.style, parent, mgControl, tabDefaultTitles,
				mgCtrlList, tabIndex, justOpened, executeParentLayout, type, componentArea, ctrl,
				supportHelpWindow, cmd.dockingStyle);

		// The creating command is kept on the new view under R.id.MgForm.
		if (obj instanceof View)
			((View)obj).setTag(R.id.MgForm, cmd);
		
		// Registering the widget under obj and line is what lets every later command find it
		// through object2Widget; a null result is not registered.
		if (obj != null)
			// associate the map data with this object
			ControlsMap.getInstance().add(cmd.obj, cmd.line, obj);
	}

	/**
	 * The form's context must be an EmptyWindow. g_openForms is incremented, the activity gets the
	 * form number carried in number1 and attaches the form. If a CLOSE_FORM already marked this
	 * form aborted, the activity is finished right after attaching.
	 */
	public void openForm(GuiCommand cmd)
	{

		Events.writeGuiToLog("Opening form :" + cmd.str);

		MyForm form = (MyForm)ControlsMap.getInstance()
				.object2Widget(cmd.obj);

		EmptyWindow activity = (EmptyWindow)form.getContext();
		
		CoreApplication.getInstance().g_openForms++;
		activity.updateFormNumber(cmd.number1);
		activity.attachForm();
		Events.writeGuiToLog("Form " + cmd.str + " opened");
		
		if(form.isAborted)
			((EmptyWindow)form.getContext()).finish();
	} // end of openForm()


	/**
	 * Only a FormBase is shown: it fades from fully transparent to opaque over 400 ms with a
	 * decelerating curve as it becomes visible.
	 */
	private void setFormVisible(GuiCommand cmd)
	{
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (control instanceof FormBase )
		{
			Logger.getInstance().writeDevToLog("GuiCommandQueue::setFormVisible  setting VIEW VISIBLE");
			Animation fadeInStart = new AlphaAnimation(0.0f, 1.0f);
		    fadeInStart.setInterpolator(new DecelerateInterpolator());
		    fadeInStart.setDuration(400);
			((FormBase)control).setAnimation(fadeInStart);
		    
			  ((FormBase)control).setVisibility(View.VISIBLE);		
		}
	}

	private void refreshTmpEditor(GuiCommand cmd) {

	}

	private void startTimer(GuiCommand guiCommand) {

		((MgTimer) guiCommand.obj).Start();
	}

	private void stopTimer(GuiCommand guiCommand) {
		((MgTimer) guiCommand.obj).Stop();
	}

	public void createTableRow(GuiCommand cmd) {
		// Table commands always look the table up with index 0, whatever line the command carries.
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null) {
			// number is the row index passed to the table manager, which inserts the row there;
			// undoCreateTableRow passes the same kind of index to remove it again.
			int lastRowIdx = cmd.number;
			GuiUtils.getTableManager(table).createRow(lastRowIdx); // insert a
			// new
			// row

		}

	}

	public void undoCreateTableRow(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null) {
			int lastRowIdx = cmd.number;
			GuiUtils.getTableManager(table).undoCreateRow(lastRowIdx); // remove
																	   // the
																	   // row
		}
	}

	public void SetTableRowVisibility(GuiCommand cmd) {
		TableControl table = (TableControl)ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		if (table != null) {
			// line is the row and Bool3 its visibility.
			GuiUtils.getTableManager(table).SetTableRowVisibility(cmd.line, cmd.Bool3);
		}
	}

	public void setRowHighlightBgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// Row highlight colours go to the table manager, not the table view; non-table controls
		// ignore the command.
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl)control).setHightlightBgColor(guiCommand.mgColor);		
	}

	public void setRowHighlightFgColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl)control).setHightlightFgColor(guiCommand.mgColor);		
	}

	private void setTitleColor(GuiCommand guiCommand, Boolean isBackground) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl) {
			if (isBackground)
				((TableControl)control).SetTitleBGColor(guiCommand.mgColor);
			else 			
				((TableControl)control).SetTitleFGColor(guiCommand.mgColor);
		}			
	}
	

	
	public void setAlternatedColor(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl)control).setAlternateColor(guiCommand.mgColor);		
	}

	public void setColorBy(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// Only tables support colour-by; any other control fails the assertion.
		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl)control).setColorBy(guiCommand.number);
		else Assert.assertTrue(false);
	}

	public void updateTmpEditorIndex(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null)
			GuiUtils.getTableManager(table).updateTmpEditorIndex();
	}

	public void setResizable(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);

		if (control instanceof TableControl)
			GuiUtils.getTableManager((TableControl)control).setResizable(guiCommand.Bool3);
	}

	public void setRowHeight(GuiCommand guiCommand) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj, 0);
		GuiUtils.getTableManager(table).setRowHeight(guiCommand.number);
	}
	public void setTitleHeight(GuiCommand guiCommand) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj, 0);
		GuiUtils.getTableManager(table).setTitleHeight(guiCommand.number);
	}
	public void setBottomPositionInterval(GuiCommand guiCommand) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj, 0);
		// number is converted to a BottomPositionInterval before it reaches the table manager.
		GuiUtils.getTableManager(table).setBottomPositionInterval(GuiEnums.BottomPositionInterval.forValue(guiCommand.number));
		// reapply the stored bounds of the table
		TagData td = (TagData)table.getTag();
		if (td.Bounds()!=null)
		   GuiUtils.setBounds(table, td.Bounds(), true);
	}

	private void SetTableItemsCount(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null)
			GuiUtils.getTableManager(table).SetTableItemsCount(cmd.number);
	}
	
	private void SetTableVirtualItemsCount(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null)
			GuiUtils.getTableManager(table).SetTableVirtualItemsCount(cmd.number);
	}
	
	private void InsertRows(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		// number and number1 are the two Integers the row overload unpacked from obj1 and obj2.
		GuiUtils.getTableManager(table).InsertRows(cmd.number, cmd.number1);
	}

	private void RemoveRows(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).RemoveRows(cmd.number, cmd.number1);
	}

	public void SetTableIncludesFirst(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null) {
			TableManager tableManager = GuiUtils.getTableManager(table);
			// Include-first and include-last apply only to an unlimited-items table manager;
			// another manager fails the assertion before the cast.
			Assert.assertTrue(tableManager instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tableManager).setIncludesFirst(cmd.Bool3);
		}
	}


	public void SetTableIncludesLast(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		if (table != null) {
			TableManager tableManager = GuiUtils.getTableManager(table);
			Assert.assertTrue(tableManager instanceof TableManagerUnlimitedItems);
			((TableManagerUnlimitedItems)tableManager).setIncludesLast(cmd.Bool3);
		}
	}
	
	public void SetTableTopIndex(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).SetTopIndex(cmd.number);
		
	}

	public void refreshTable(GuiCommand cmd) throws Exception {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		// Bool3 is passed through as the refresh flag.
		GuiUtils.getTableManager(table).refreshTable(cmd.Bool3);
	}

	public void invalidateTable(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).invalidateTable();
	}

	public void validateTableRow(GuiCommand cmd) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).validateRow(cmd.number);
	}

	public void clearTableColumnsSortMark(GuiCommand cmd) {
		TableControl table = (TableControl)ControlsMap.getInstance().object2Widget(cmd.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).clearColumnsSortMark();

	}

	public void showScrollbar(GuiCommand guiCommand) {
		TableControl table = (TableControl) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj, 0);
		table.VerticalScrollBar = guiCommand.Bool3;
	}
	
	public void showLineDividers(GuiCommand guiCommand) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		table.ShowLineDividers(guiCommand.Bool3);
	}
	
	public void rowHighlitingStyle(GuiCommand command) {
		TableControl table = (TableControl) ControlsMap.getInstance().object2Widget(command.obj, 0);
		Assert.assertTrue(table != null);
		GuiUtils.getTableManager(table).RowHighlitingStyle(GuiEnums.RowHighLightType.forValue(command.number));
	}

	public void setSortableColumn(GuiCommand guiCommand) {
		// Column commands look the column up by object alone, without a row index.
		LgColumn ctrl = (LgColumn)ControlsMap.getInstance().object2Widget(guiCommand.obj);
		ctrl.IsSortable = guiCommand.Bool3;
	}

	public void setPlacement(GuiCommand guiCommand) {
		LgColumn ctrl = (LgColumn) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj);
		ctrl.setPlacement(guiCommand.Bool3);

	}

	public void setOrgWidth(GuiCommand guiCommand) {
		LgColumn ctrl = (LgColumn) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj);
		ctrl.setOrgWidth(guiCommand.number);
	}

	public void setStartPos(GuiCommand guiCommand) {
		LgColumn ctrl = (LgColumn) ControlsMap.getInstance()
				.object2Widget(guiCommand.obj);
		ctrl.setStartXPos(guiCommand.number);
	}

	public void setEnvAccessTest(GuiCommand guiCommand)
	{
		// Sets a flag held statically on GuiUtils, so it applies to every control rather than to
		// the command's object.
		GuiUtils.AccessTest = guiCommand.Bool3; 
	}
	
	public void SetSelectionIndex(GuiCommand guiCommand)
	{
		// The selection index goes through the items manager of the mapped view.
		View table = (View) ControlsMap.getInstance().object2Widget(guiCommand.obj, 0);
		if (table != null)
			GuiUtils.getItemsManager(table).setSelectionIndex(guiCommand.number);
	}

	public void setChecked(GuiCommand guiCommand) {
		// Looks up every widget mapped to the object with index -1 and uses the first; number is
		// the radio button to check, taken from obj1 by the two-object overload.
		Object control = ControlsMap.getInstance().object2WidgetArray(guiCommand.obj, -1).get(0);
		if (control instanceof MgRadioPanel)
			GuiUtils.SetCheckedRadio((MgRadioPanel) control, guiCommand.number);
	}

	public void setLineStyle(GuiCommand guiCommand) {
	}

	public void setLineWidth(GuiCommand guiCommand) {
		Line control = (Line) ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		control.getLineHelper().setLineWidth(guiCommand.number);
	}

	public void setLineDirection(GuiCommand guiCommand) {
	}

	/**
	 * The 3D style is applied first, then border visibility follows from it: CTRL_DIM_NO_BORDER
	 * hides the border and every other style shows it. Bool3 of the command is overwritten so
	 * setBackgroundProperty can read it; the command is not used again after dispatch.
	 */
	public void setStyle3D(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (control != null)
			GuiUtils.setStyle3D(control, guiCommand.number);

		// a style without border hides the border, any other style shows it
		if (GuiEnums.Style.forValue(guiCommand.number) == GuiEnums.Style.CTRL_DIM_NO_BORDER) {
			guiCommand.Bool3 = false;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		} else {
			guiCommand.Bool3 = true;
			setBackgroundProperty(guiCommand, GuiEnums.BackgroundDrawableProperty.BORDER_VISIBLE);
		}
	}

	public void selectText(GuiCommand guiCommand) {
	}

	public void setMinHeight(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		// Minimum height arrives in height and minimum width in width, as addCommand stores them.
		setMinSize((View) control, guiCommand.height, true, false);
	}

	public void setMinWidth(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		setMinSize((View) control, guiCommand.width, true, true);
	}

	public void setReadonly(GuiCommand guiCommand) {
		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		// Logical controls store the inverse: read-only true becomes modifiable false.
		if (control instanceof LogicalControl)
			((LogicalControl) control).Modifable(!guiCommand.Bool3);
		else if (control instanceof MgTextBox)
			GuiUtils.setReadOnly((MgTextBox) control, guiCommand.Bool3);
	}

	public void setTextSizeLimit(GuiCommand guiCommand) {
	}

	/**
	 * Worker threads start waiting in put once more than 100 commands are queued during a drain.
	 */
	private static final int BUFFER_SIZE = 100;
	/**
	 * The first sleep of the put wait loop and also the upper bound of every later sleep.
	 */
	private static final int INITIAL_SLEEP_TIME = 10; // In milliseconds
	/**
	 * Filled by every add overload and emptied only by Method.run; null until init runs.
	 */
	private Queue<GuiCommand> _commandsQueue;
	/**
	 * True only while Method.run is draining; put consults it to decide whether a worker thread
	 * should wait.
	 */
	private boolean _guiThreadIsAvailable = false;

	public void moveAbove(GuiCommand guiCommand) {
	}

	public void comboDropDown(GuiCommand guiCommand)
	{
		// A logical combo is replaced by its editor; the drop-down opens by simulating a click on
		// the native combo box, and other types ignore the command.
		Object o = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		if (o instanceof LgCombo)
			o = ((LgCombo)o).getEditorControl();
		if (o instanceof MgComboBox){
			MgComboBox mgCombo = (MgComboBox) o;
			mgCombo.performClick();
		}
	}

	public void setIndent(GuiCommand guiCommand) {
		Events.writeDevToLog("setIndent - Not Implemented Yet");

	}

	public void setBullet(GuiCommand guiCommand) {
		Events.writeDevToLog("setBullet - Not Implemented Yet");

	}

	public void setUnindent(GuiCommand guiCommand) {
		Events.writeDevToLog("setUnindent - Not Implemented Yet");

	}

	public void ChangeColor(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeColor - Not Implemented Yet");

	}

	public void ChangeFont(GuiCommand guiCommand) {
		Events.writeDevToLog("setChangeFont - Not Implemented Yet");

	}

	/**
	 * Empties a subform except for its first child. Children are removed from the last index down
	 * to 1, so removals never shift an index still to be visited: with 4 children, 3, 2 and 1 go
	 * and 0 stays. Each child is reported DISPOSED before removal, the old container manager is
	 * disposed and a new BasicControlsManager is created, and the form-state flag is cleared.
	 */
	public void removeCompositeControls(GuiCommand guiCommand) { 

		Object ctrl = ControlsMap.getInstance().object2Widget(guiCommand.obj);
		if (ctrl instanceof Subform)
		{
			Subform subform = (Subform) ctrl;
			// Keep the first child
			for (int i = subform.getChildCount()-1; i>0; i--) {
				View disposedCtrl = subform.getChildAt(i);
				
				HandlerBase.handleEventByControlHandler(HandlerBase.EventType.DISPOSED,disposedCtrl, null);
				subform.removeView(disposedCtrl);				
				}

			GuiUtils.getContainerManager(subform).Dispose();
			new BasicControlsManager(subform);
			
			((TagData)subform.getTag()).IsFormStateApplied(false);
		}

	}

	/**
	 * Stores original width and height for a direct child of a splitter container; -999999 leaves
	 * the stored value unchanged.
	 */
	public void updateMgSplitContainerOrgSize(int width, int height, View control){
		if (shouldHaveMgSplitContainerData(control)){
			MgSplitContainerData mgSplitContainerData = GuiUtilsBase.getMgSplitContainerData(control);
			if (width != -999999)
				mgSplitContainerData.orgWidth =  width;
			if (height != -999999)
				mgSplitContainerData.orgHeight =  height;
			}
	}

	/**
	 * True exactly when the view's direct parent is a MgSplitContainer.
	 */
	public boolean shouldHaveMgSplitContainerData(View control){
		 boolean condition = false;
		if ( control.getParent() instanceof MgSplitContainer)
		condition = true; 
		return condition;	
}
	
	public void triggerPlacementLayout(GuiCommand cmd) {
		// Only subforms lay out again; other mapped controls ignore the command.
		Object ctrl = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (ctrl instanceof Subform)
		{
			Subform subform = (Subform) ctrl;
 subform.triggerPlacementLayout();			
		}
	}
	
	private void reorderColumns(GuiCommand guiCommand) {
		// Each Integer[] pairs a column order with a width: [[2, 80], [0, 120]] gives an order
		// array [2, 0] and a width array [80, 120]. The order is applied first, then the widths,
		// and the table is then sorted again by the sort order read back from the manager.
		ArrayList<Integer[]> columnsData = guiCommand.intArrayList;
		TableControl tbl = (TableControl)ControlsMap.getInstance().object2Widget(guiCommand.obj);
		TableManager tableManager = GuiUtils.getTableManager(tbl);
		
		int[] orderArray = new int[columnsData.size()];
		int[] widthArray = new int[columnsData.size()];
		
		for (int i = 0; i < columnsData.size(); i++){
			orderArray[i] = columnsData.get(i)[0];
			widthArray[i] = columnsData.get(i)[1];
		}

		GuiUtils.reorderColumnManager(tableManager, orderArray);
		GuiUtils.setWidthColumns(tableManager, widthArray);
		Integer[] sortOrder = GuiUtils.getSortOrder(tableManager);
		tbl.sort(sortOrder);
	}
	
	

	private void SetFormStateApplied(GuiCommand cmd) {

	}

	private void SetSelectionMode(GuiCommand cmd) {

	}

	private void BringPrintPreviewFormToFront(GuiCommand cmd) {


	}

	public void RefreshMenuActions(GuiCommand cmd) {
		// parentObject carries the form whose menu actions are refreshed.
		Events.OnRefreshMenuActions(cmd.menu, (GuiMgForm) cmd.parentObject);
	}

	private void ProcessPressEvent(GuiCommand cmd) {
		Object ctrl = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);			
		// A logical control is replaced by its editor. The flag is set on the control before
		// performLongClick, so it is already in place when the synthetic long click is delivered.
		if (ctrl instanceof LogicalControl) 
			ctrl = ((LogicalControl)ctrl).getEditorControl();
		
		((IEventHandler)ctrl).IgnoreMagicLongClick(true);
		((View)ctrl).performLongClick();
	
	}

	private void setOrientation(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		View form = GuiUtils.getForm(control);
		if (form != null)
			control = form;
		// Orientation is applied only to forms that are not popups; the text in str is parsed into
		// a ScreenOrientation and failures are printed.
		if (control instanceof MyForm && !((MyForm)control).GetisPopup())
			try {
				GuiEnums.ScreenOrientation orientation = GuiEnums.ScreenOrientation.GetValueFromString(cmd.str);
				GuiUtils.setOrientation(((MyForm)control), orientation);
			} catch (Exception e) {
				e.printStackTrace();
			}

	}

	private void formRequestFocus() {
		// Focuses the form at g_FormNumber, which createForm keeps pointing at the newest form.
		CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber).requestFocus();
	}
	
	private void setTitleBarBackgroundColor(GuiCommand guiCommand) {
		Object formObj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		
		// Title bar colours are set on the EmptyWindow that hosts the form.
		if (formObj instanceof MyForm)
			((EmptyWindow)((MyForm)formObj).getContext()).setTitleBarBackgroundColor(guiCommand.mgColor);
	}

	private void setTitleBarForegroundColor(GuiCommand guiCommand) {
		Object formObj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);

		if (formObj instanceof MyForm)
			((EmptyWindow)((MyForm)formObj).getContext()).setTitleBarForegroundColor(guiCommand.mgColor);
	}

	/**
	 * Shared setter for drawable-backed properties. Each property is applied only when the control
	 * implements the matching interface and is silently skipped otherwise. Colours come from
	 * mgColor, radius and widths from number, visibility from Bool3, the gradient style from style
	 * (set by addCommand) and the gradient colour pair from mgColor and mgColor1.
	 */
	private void setBackgroundProperty(GuiCommand guiCommand, GuiEnums.BackgroundDrawableProperty backgroundDrawProperty) { 

		Object control = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		switch (backgroundDrawProperty){
		case BACKGROUND_COLOR:
			if (control instanceof IBackground)
				((IBackground) control).BackgroundColor(guiCommand.mgColor);
			break;
		case BORDER_COLOR:
			if (control instanceof IBorder)
				((IBorder) control).BorderColor(guiCommand.mgColor);
			break;
		case CORNER_RADIUS:
			if (control instanceof ICornerRadius)
				((ICornerRadius) control).CornerRadius(guiCommand.number);
			break;
		case BORDER_WIDTH: 
			if (control instanceof IBorder)
				((IBorder) control).BorderWidth(guiCommand.number);
			break;
		case BORDER_VISIBLE:
			if (control instanceof IBorder)
				((IBorder) control).BorderVisible(guiCommand.Bool3);
			break;	
		case BORDER_FOCUS_COLOR:
			if (control instanceof IBorderFocus)
				((IBorderFocus) control).BorderFocusColor(guiCommand.mgColor);
			break;
		case BORDER_FOCUS_WIDTH: 
			if (control instanceof IBorderFocus)
				((IBorderFocus) control).BorderFocusWidth(guiCommand.number);
			break;
		case GRADIENT_STYLE:
			if (control instanceof IGradient) {
				GuiEnums.MgGradientStyle gradientStyle = GuiEnums.MgGradientStyle.forValue(guiCommand.style);
				((IGradient) control).GradientControl().GradientStyle(gradientStyle);
			}
			break;
		case GRADIENT_COLOR:
			if (control instanceof IGradient)
				((IGradient) control).GradientControl().GradientColors(guiCommand.mgColor, guiCommand.mgColor1);
			break;
		default:
			break;
		}
	}

	private void setUsePicker(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		// Only a value of 0 has an effect here, turning the picker off; any other value leaves the
		// text box's picker setting unchanged.
		if (cmd.number == 0 && control instanceof MgTextBox)
			((MgTextBox)control).setUseDateTimePicker(false);
	}

	private void setUseEditDialog(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		// Any non-zero number enables the edit dialog and 0 disables it, for native and logical
		// text controls alike.
		if (control instanceof MgTextBox)
			((MgTextBox)control).setEditDialogEnabled(cmd.number != 0);
		else if (control instanceof LgText)
			((LgText)control).setEditDialogEnabled(cmd.number != 0);
		
	}

	private void setHint(GuiCommand cmd) {
		Object control = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (control instanceof MgTextBox)
			((MgTextBox)control).setHint(cmd.str);
		else if (control instanceof LgText)
			((LgText)control).setHint(cmd.str);
	}
	
	public void datePickerOpen(GuiCommand cmd) {
		// A logical text control is replaced by its editor; the picker shown depends on the
		// control's data type from FieldValidator.
		Object c = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		DateTimePickerManager mgDateTimePicket;
		if (c instanceof LgText)
			c = ((LgText)c).getEditorControl();
		MgTextBox ctrl = (MgTextBox)c;	
		
		mgDateTimePicket = ctrl.getDateTimePickerManager();

    	StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(ctrl);

		mgDateTimePicket.showPicker(dataType);
	}
	
	public void editDialogOpen(GuiCommand cmd) throws Exception {
		MgTextBox ctrl;
		Object obj = ControlsMap.getInstance().object2Widget(cmd.obj, cmd.line);
		if (obj instanceof LgText)
			ctrl = (MgTextBox)((LgText)obj).getEditorControl();
		else
			ctrl = (MgTextBox)obj;	

		// The dialog manager is asked with the mapped object, which may be the logical control
		// rather than the text box.
		EditDialogManager editDialog = ctrl.getEditDialogManager(obj);
		
    	StorageAttribute_Class.StorageAttribute dataType = FieldValidator.getCtrlDataType(ctrl);

		editDialog.showDialog(dataType);
	}

	/**
	 * cmd.obj holds the controls in tab order. Only those mapped to text boxes are kept, each with
	 * its tab layer, so the keyboard action can be chosen per box.
	 */
	@SuppressWarnings("unchecked")
	private void setGuiTabOrder(GuiCommand cmd) {
		
		int line = cmd.line;
		ArrayList<MgControl> ctrlOrderArray = (ArrayList<MgControl>)cmd.obj;
		
		ArrayList<MgTextBox> mgTextBoxOrderArray = new ArrayList<MgTextBox>();
		ArrayList<Integer> tabLayerOrderArray = new ArrayList<Integer>();
		Object obj = null;
		
		for (int i = 0; i < ctrlOrderArray.size(); i++) {			
			MgControl mgCtrl = ctrlOrderArray.get(i);
			obj = ControlsMap.getInstance().object2Widget(mgCtrl, line);
			
			if (obj instanceof MgTextBox) {	
				mgTextBoxOrderArray.add((MgTextBox)obj);
				tabLayerOrderArray.add(mgCtrl.findTabLayer());
			}
		}

		// "next" moves to the following text box on the same tab layer, the last one gets "done"
		for (int i = 0; i < mgTextBoxOrderArray.size(); i++) {
			// Boxes with an explicit return key keep it, though they still count as neighbours:
			// with A and B on layer 1 and C on layer 2, A gets "next" pointing to B, while B and C
			// each get "done".
			if (mgTextBoxOrderArray.get(i).getIsReturnKeySet())
				continue;
			if ((i < mgTextBoxOrderArray.size()-1) &&
					(tabLayerOrderArray.get(i).equals(tabLayerOrderArray.get(i+1)))) {
				mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_NEXT);
				mgTextBoxOrderArray.get(i).setNextFocusDownId(((View)mgTextBoxOrderArray.get(i+1)).getId());
			}
				
			else
				mgTextBoxOrderArray.get(i).setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
	}
	
	private void setTabCurrentLayerList(GuiCommand guiCommand) {
		Object tabCtrl = ControlsMap.getInstance().object2Widget(
				guiCommand.obj, guiCommand.line);
		// itemsList holds the layer order; the mapped control must be a tab control.
		Assert.assertTrue(tabCtrl instanceof MgTabControl);
		((MgTabControl)tabCtrl).setLayerOrder(guiCommand.itemsList);
	}
	
	private void setKeyboardForEdit(GuiCommand guiCommand) throws ClassNotFoundException {

		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		String keyboardType = guiCommand.str;
		
		if (obj instanceof MgTextBox) {
			MgTextBox editBox = (MgTextBox)obj;
			
			GuiUtils.setKeyboardType( editBox, keyboardType);
	        // Password mode is set again after the keyboard type, so on a password box the
	        // password setting is the last one applied.
	        if (editBox.isPasswordEdit)
	        	GuiUtils.setPasswordEdit(editBox, true);
		}
		else if (obj instanceof LgText) {
			((LgText)obj).setKeyboardType(keyboardType);
		}
		
	}
	


	private void setReturnKey(GuiCommand guiCommand) throws ClassNotFoundException {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		String returnKeyType = guiCommand.str;
		
		// The value "default", in any letter case, leaves the return key alone; otherwise only
		// single-line text boxes are changed.
		if (returnKeyType.equalsIgnoreCase("default"))
			return;
		
		if (obj instanceof MgTextBox) {
			if (((MgTextBox)obj).SingleLine()) {
				MgTextBox editBox = (MgTextBox)obj;
				GuiUtils.setKeyboardReturnkey( editBox, returnKeyType);
			}
		}
	}

	private void setKeyboardAllowSuggestions(GuiCommand guiCommand) throws ClassNotFoundException {
		Object obj = ControlsMap.getInstance().object2Widget(guiCommand.obj, guiCommand.line);
		String autoCompleteOption = guiCommand.str;

		// The value "N", in any letter case, turns suggestions off for a text box that is not a
		// password edit; other values leave it unchanged. A logical text control receives the
		// boolean either way, while a password text box ignores the command.
		if (obj instanceof MgTextBox && !((MgTextBox)obj).isPasswordEdit) {
			MgTextBox editBox = (MgTextBox)obj;
			if (autoCompleteOption.equalsIgnoreCase("N"))
				GuiUtils.setAllowSuggestionsOff( editBox);
		}	
		else if (obj instanceof LgText)
			((LgText)obj).setAllowSuggestionsOff(autoCompleteOption.equalsIgnoreCase("N"));
   		
	}
}
