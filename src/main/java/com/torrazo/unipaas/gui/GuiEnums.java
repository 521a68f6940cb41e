/*
 * Defines the integer codes and named options that the GUI layer uses for animations, layout,
 * controls, windows, menus, commands and styling, each as a nested enum. Most of these enums carry
 * an explicit int code and keep a static SparseArray from code to constant. Each constant's
 * constructor fills that array during class initialization, so forValue is a plain lookup that
 * yields null for an unknown code. RaisedBy, DockingStyle and CommandType instead use the ordinal
 * as the code and index values(), so their codes follow declaration order. A few enums also parse
 * upper-cased names with a fallback constant, or turn a constant into an Android animation
 * resource id or a GradientDrawable orientation.
 */
package com.torrazo.unipaas.gui;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;

import com.torrazo.core.R;

/**
 * Declares no fields or methods of its own and serves only as the enclosing scope, so every enum
 * here is reached as GuiEnums.Name, for example GuiEnums.AnimationType.LEFT.
 */
@SuppressWarnings("JavaDoc")
public class GuiEnums {

    /**
     * Codes run 1 to 8 in declaration order, so forValue(6) gives FLIP and forValue(9) gives null.
     * The Android resource that matches a constant comes from getAnimationIdByType, not from the
     * code.
     */
    public enum AnimationType {
        DEFAULT(1), LEFT(2), RIGHT(3), TOP(4), BOTTOM(5), FLIP(6), FADE(7), NONE(8);

        /**
         * Set once by the constructor and never changed. It is what getValue returns and the key
         * under which the constant sits in mappings.
         */
        private int intValue;
        /**
         * Has no initializer, and that matters. The enum constants are built before the remaining
         * static fields of the enum are initialized, so the constructors fill this array first. An
         * initializer here would run afterwards and replace the filled array with null or an empty
         * one.
         */
        private static SparseArray<AnimationType> mappings;

        /**
         * Creates the array on the first call, which comes from the constructor of DEFAULT, the
         * first constant. Every later constructor and every forValue call reuses that same
         * instance. The null check is repeated inside the lock so that two callers racing past the
         * outer check still produce a single array.
         */
        private static SparseArray<AnimationType> getMappings() {
            if (mappings == null) {
                synchronized (AnimationType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<AnimationType>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Registers the constant under its code while the enum class initializes, so after
         * initialization the array holds all eight pairs, from 1 to DEFAULT through 8 to NONE. If
         * two constants were given the same code, the later put would replace the earlier entry,
         * and forValue would return the later constant.
         */
        AnimationType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * SparseArray.get returns null when the key is absent, so forValue(0) or forValue(-1)
         * returns null rather than throwing. Callers must handle a null result.
         */
        public static AnimationType forValue(int value) {
            return getMappings().get(value);
        }

        /**
         * Picks the enter resource when isEnter is true and the exit resource otherwise. LEFT,
         * RIGHT, TOP and BOTTOM map to their own directional resources, and FADE maps to the fade
         * in or fade out resource. NONE yields 0, while DEFAULT and FLIP yield -1 because FLIP has
         * no case of its own. For example, (TOP, false) returns R.anim.top_exit and (FLIP, true)
         * returns -1. A null animation throws NullPointerException at the switch.
         */
        public static int getAnimationIdByType(final AnimationType animation, boolean isEnter) {
            int resourceId;
            if (isEnter) {
                // Enter Animation
                switch (animation) {
                    case LEFT:
                        resourceId = R.anim.left_enter;
                        break;
                    case RIGHT:
                        resourceId = R.anim.right_enter;
                        break;
                    case TOP:
                        resourceId = R.anim.top_enter;
                        break;
                    case BOTTOM:
                        resourceId = R.anim.bottom_enter;
                        break;
                    case FADE:
                        resourceId = R.anim.abc_fade_in;
                        break;
                    // NONE returns 0 while DEFAULT returns -1, so the two cases stay
                    // distinguishable to the caller. The exit branch keeps the same pair of
                    // values.
                    case NONE:
                        resourceId = 0;
                        break;
                    case DEFAULT:
                    // Also catches FLIP and any constant added later without its own case, so
                    // those fall back to -1 instead of leaving resourceId unassigned.
                    default:
                        resourceId = -1;
                        break;
                }
            } else {
                // Exit Animation
                switch (animation) {
                    case LEFT:
                        resourceId = R.anim.left_exit;
                        break;
                    case RIGHT:
                        resourceId = R.anim.right_exit;
                        break;
                    case TOP:
                        resourceId = R.anim.top_exit;
                        break;
                    case BOTTOM:
                        resourceId = R.anim.bottom_exit;
                        break;
                    // Uses the fade out resource, the counterpart of the fade in resource chosen
                    // for FADE in the enter branch.
                    case FADE:
                        resourceId = R.anim.abc_fade_out;
                        break;
                    case NONE:
                        resourceId = 0;
                        break;
                    case DEFAULT:
                    default:
                        resourceId = -1;
                        break;
                }
            }
            return resourceId;
        }

        /**
         * Upper-cases the text and matches it against the constant names, so "fade" and "Fade"
         * both give FADE. A null string throws NullPointerException inside the try, and an unknown
         * name such as "slide" throws IllegalArgumentException. The catch turns both into DEFAULT,
         * so this method never returns null.
         */
        public static AnimationType getValueFromString(String valueStr) {
            AnimationType value;
            try {
                value = AnimationType.valueOf(valueStr.toUpperCase());
            } catch (Exception e) {
                value = DEFAULT;
            }
            return value;
        }

    }

    /**
     * Carries no int code and no lookup table. Its constants are compared directly, and their
     * documentation describes the two directions.
     */
    public enum ScrollDirection {
        /**
         * Scroll forward (down or to the right) in the target, as the end-user
         * does by clicking on the down arrow or right arrow, or dragging down or
         * to the right of the thumb.
         */
        SCROLL_FORWARD,

        /**
         * Scrolls backwards (up of to the left) in the target, as the end-user
         * does by clicking on the up arrow or left arrow, or dragging up or to
         * the right of the thumb.
         */
        SCROLL_BACKWARD
    }

    /**
     * Plain names with no codes and no parsing helper, so nothing here depends on the ordinal.
     * Constants can be reordered or added without changing any numeric value.
     */
    public enum BackgroundDrawableProperty {
        BACKGROUND_COLOR, BORDER_COLOR, CORNER_RADIUS, BORDER_WIDTH, BORDER_FOCUS_WIDTH, BORDER_VISIBLE, BORDER_FOCUS_COLOR, GRADIENT_STYLE, GRADIENT_COLOR
    }

    /**
     * NOVALUE is the result for any text that does not name PORTRAIT or LANDSCAPE. It is not a
     * real orientation, so callers must test for it.
     */
    public static enum ScreenOrientation {
        PORTRAIT,
        LANDSCAPE,
        NOVALUE;

        /**
         * Works like AnimationType.getValueFromString but falls back to NOVALUE. For example,
         * "landscape" gives LANDSCAPE, while null or "upside" gives NOVALUE.
         */
        public static ScreenOrientation GetValueFromString(String valueStr) {
            ScreenOrientation value;
            try {
                value = ScreenOrientation.valueOf(valueStr.toUpperCase());
            } catch (Exception e) {
                value = NOVALUE;
            }
            return value;
        }
    }

    /**
     * Names here are matched against upper-cased text, and none of them contains an underscore.
     * Input must therefore be written as one run of letters, such as "BorderFocusColor".
     */
    public static enum AdditionalInformationProperty {
        CORRECTION,
        ORIENTATION,
        BORDERCOLOR,
        CORNERRADIUS,
        BORDERWIDTH,
        BORDERFOCUSWIDTH,
        BORDERFOCUSCOLOR,
        PICKER,
        POPUP,
        DEFAULTALIGNMENT,
        EDITDIALOG,
        ENTERANIMATION,
        EXITANIMATION,
        NAVIGATIONDRAWER,
        HINT,
        NOVALUE,
        KEYBOARD,
        RETURNKEY,
        KEYBOARDAUTOCORRECTION,
        KEYBOARDAUTOCOMPLETE;

        /**
         * The result is set to NOVALUE before the try, so the empty catch simply leaves it in
         * place. For example, "hint" gives HINT and "returnkey" gives RETURNKEY, but "return_key"
         * gives NOVALUE because "RETURN_KEY" matches no constant. A null string also ends in
         * NOVALUE, through the caught NullPointerException.
         */
        public static AdditionalInformationProperty GetValueFromString(String valueStr) {
            AdditionalInformationProperty result = NOVALUE;
            try {
                result = AdditionalInformationProperty.valueOf(valueStr.toUpperCase());
            } catch (Exception e) {

            }
            return result;
        }
    }

    /**
     * Uses the same code-to-constant table as AnimationType, with None as 1 and RowHeight as 2.
     * forValue(0) and forValue(3) both give null.
     */
    public static enum BottomPositionInterval {
        None(1), RowHeight(2);

        private int intValue;
        private static SparseArray<BottomPositionInterval> mappings;

        /**
         * Called first from the constructor of None, which creates the array, and then from
         * RowHeight and forValue, which reuse it.
         */
        private static SparseArray<BottomPositionInterval> getMappings() {
            if (mappings == null) {
                synchronized (BottomPositionInterval.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<BottomPositionInterval>();
                    }
                }
            }
            return mappings;
        }

        BottomPositionInterval(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static BottomPositionInterval forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Has no stored code. The value is the ordinal, so USER_ACTION is 0, CLOSE_SYSTEM_MENU is 1
     * and CTRL_GOTO is 2. Inserting or reordering constants would change what existing codes mean.
     */
    public static enum RaisedBy {
        USER_ACTION, CLOSE_SYSTEM_MENU, CTRL_GOTO;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Indexes a copy of the constant array, so any value outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException instead of returning null as the table-backed enums do.
         */
        public static RaisedBy forValue(int value) {
            return values()[value];
        }
    }

    /**
     * Ordinal based like RaisedBy: NONE is 0, BOTTOM 1, FILL 2, LEFT 3, RIGHT 4 and TOP 5. A
     * constant inserted before TOP would shift TOP to 6.
     */
    public enum DockingStyle {
        NONE, BOTTOM, FILL, LEFT, RIGHT, TOP;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * forValue(5) gives TOP, and forValue(6) or any negative value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static DockingStyle forValue(int value) {
            return values()[value];
        }
    }

    /**
     * Codes 1 to 4, from DIALOG_UNITS to PIXELS. Lookup goes through the same lazily created
     * SparseArray that the constructors fill.
     */
    public enum UOM {
        DIALOG_UNITS(1), MILLIMETERS(2), INCHES(3), PIXELS(4);

        private int intValue;
        private static SparseArray<UOM> mappings;

        private static SparseArray<UOM> getMappings() {
            if (mappings == null) {
                synchronized (UOM.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<UOM>();
                    }
                }
            }
            return mappings;
        }

        UOM(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for any code other than 1 to 4, for example forValue(0).
         */
        public static UOM forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Holds one constant whose code is -1. SparseArray accepts negative keys, so forValue(-1)
     * returns NOT_FOUND and every other value returns null.
     */
    public enum RecordIdx {
        NOT_FOUND(-1);

        private int intValue;
        private static SparseArray<RecordIdx> mappings;

        private static SparseArray<RecordIdx> getMappings() {
            if (mappings == null) {
                synchronized (RecordIdx.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<RecordIdx>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Runs once, for NOT_FOUND, so the table ends with exactly one entry.
         */
        RecordIdx(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static RecordIdx forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 4, with SHOW_HIDE as 1 and SHOW_MINIMIZE as 4. An unmatched code gives null from
     * forValue.
     */
    public enum OSCommandShow {
        SHOW_HIDE(1), SHOW_NORMAL(2), SHOW_MAXIMIZE(3), SHOW_MINIMIZE(4);

        private int intValue;
        private static SparseArray<OSCommandShow> mappings;

        private static SparseArray<OSCommandShow> getMappings() {
            if (mappings == null) {
                synchronized (OSCommandShow.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<OSCommandShow>();
                    }
                }
            }
            return mappings;
        }

        OSCommandShow(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static OSCommandShow forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3 select among three color tables. forValue(2) returns RT_INT_TBL.
     */
    public enum ColorTableIndex {
        APPL_TBL(1), RT_INT_TBL(2), STUDIO_TBL(3);

        private int intValue;
        private static SparseArray<ColorTableIndex> mappings;

        private static SparseArray<ColorTableIndex> getMappings() {
            if (mappings == null) {
                synchronized (ColorTableIndex.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ColorTableIndex>();
                    }
                }
            }
            return mappings;
        }

        ColorTableIndex(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static ColorTableIndex forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * COMPOSITE_TYPE_TAB is 1 and COMPOSITE_TYPE_INNER is 2. Any other code gives null.
     */
    public enum CompositeType {
        COMPOSITE_TYPE_TAB(1), COMPOSITE_TYPE_INNER(2);

        private int intValue;
        private static SparseArray<CompositeType> mappings;

        private static SparseArray<CompositeType> getMappings() {
            if (mappings == null) {
                synchronized (CompositeType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<CompositeType>();
                    }
                }
            }
            return mappings;
        }

        CompositeType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static CompositeType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3, with AUTO_FIT_NONE as 1. This follows the rule used by most enums here, where
     * no code is 0, so forValue(0) gives null.
     */
    public enum AutoFit {
        AUTO_FIT_NONE(1), AUTO_FIT_AS_CONTROL(2), AUTO_FIT_AS_CALLED_FORM(3);

        private int intValue;
        private static SparseArray<AutoFit> mappings;

        private static SparseArray<AutoFit> getMappings() {
            if (mappings == null) {
                synchronized (AutoFit.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<AutoFit>();
                    }
                }
            }
            return mappings;
        }

        AutoFit(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static AutoFit forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * AUTOMATICALLY is 1 and MANUAL is 2. Lookup goes through the table that the constructors
     * fill.
     */
    public enum TabbingOrderType {
        AUTOMATICALLY(1), MANUAL(2);

        private int intValue;
        private static SparseArray<TabbingOrderType> mappings;

        private static SparseArray<TabbingOrderType> getMappings() {
            if (mappings == null) {
                synchronized (TabbingOrderType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TabbingOrderType>();
                    }
                }
            }
            return mappings;
        }

        TabbingOrderType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static TabbingOrderType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3, with BORDER_TYPE_NONE last at 3 rather than first. A code of 1 therefore means
     * thin, not none.
     */
    public enum MgBorderStyle {
        BORDER_TYPE_THIN(1), BORDER_TYPE_THICK(2), BORDER_TYPE_NONE(3);

        private int intValue;
        private static SparseArray<MgBorderStyle> mappings;

        private static SparseArray<MgBorderStyle> getMappings() {
            if (mappings == null) {
                synchronized (MgBorderStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgBorderStyle>();
                    }
                }
            }
            return mappings;
        }

        MgBorderStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgBorderStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Unlike most enums here, the codes start at 0, so forValue(0) returns FRAMESET_STYLE_NONE
     * instead of null. forValue(3) returns null.
     */
    public enum FrameSetStyle {
        FRAMESET_STYLE_NONE(0), FRAMESET_STYLE_VERTICAL(1), FRAMESET_STYLE_HORIZONTAL(2);

        private int intValue;
        private static SparseArray<FrameSetStyle> mappings;

        private static SparseArray<FrameSetStyle> getMappings() {
            if (mappings == null) {
                synchronized (FrameSetStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<FrameSetStyle>();
                    }
                }
            }
            return mappings;
        }

        FrameSetStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static FrameSetStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 4, with CTRL_SUBFORM_NONE last at 4. forValue(3) returns CTRL_SUBFORM_FORM.
     */
    public enum SubformType {
        CTRL_SUBFORM_PROGRAM(1), CTRL_SUBFORM_SUBTASK(2), CTRL_SUBFORM_FORM(3), CTRL_SUBFORM_NONE(4);

        private int intValue;
        private static SparseArray<SubformType> mappings;

        private static SparseArray<SubformType> getMappings() {
            if (mappings == null) {
                synchronized (SubformType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<SubformType>();
                    }
                }
            }
            return mappings;
        }

        SubformType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static SubformType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * This DEFAULT belongs to StartupMode, code 1, and is unrelated to AnimationType.DEFAULT,
     * which also has code 1. Both must be qualified with their enum name when imported together.
     */
    public enum StartupMode {
        DEFAULT(1), MAXIMIZE(2), MINIMIZE(3);

        private int intValue;
        private static SparseArray<StartupMode> mappings;

        private static SparseArray<StartupMode> getMappings() {
            if (mappings == null) {
                synchronized (StartupMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<StartupMode>();
                    }
                }
            }
            return mappings;
        }

        StartupMode(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static StartupMode forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 4. MENU_STYLE_NAVIGATION_DRAWER is 4, and forValue(5) gives null.
     */
    public enum MenuStyle {
        MENU_STYLE_PULLDOWN(1), MENU_STYLE_CONTEXT(2), MENU_STYLE_TOOLBAR(3), MENU_STYLE_NAVIGATION_DRAWER(4);

        private int intValue;
        private static SparseArray<MenuStyle> mappings;

        private static SparseArray<MenuStyle> getMappings() {
            if (mappings == null) {
                synchronized (MenuStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MenuStyle>();
                    }
                }
            }
            return mappings;
        }

        MenuStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MenuStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * SINGLE is 1 and MULTIPLE is 2. Lookup goes through the SparseArray that the constructors
     * fill.
     */
    public enum ListBoxSelectionMode {
        SINGLE(1), MULTIPLE(2);

        private int intValue;
        private static SparseArray<ListBoxSelectionMode> mappings;

        private static SparseArray<ListBoxSelectionMode> getMappings() {
            if (mappings == null) {
                synchronized (ListBoxSelectionMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ListBoxSelectionMode>();
                    }
                }
            }
            return mappings;
        }

        ListBoxSelectionMode(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static ListBoxSelectionMode forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Carries no stored code. Each command's value is its position in this list, so OPEN_FORM is
     * 0, CREATE_PLACEMENT_LAYOUT is 1 and EXECUTE_LAYOUT is 2. Inserting, removing or reordering a
     * constant shifts the value of every constant after it, so any code already stored or passed
     * around would then name a different command. Appending at the end keeps existing codes
     * unchanged.
     */
    public enum CommandType {
        OPEN_FORM, CREATE_PLACEMENT_LAYOUT, EXECUTE_LAYOUT, SUSPEND_LAYOUT, TRIGGER_PLACEMENT_LAYOUT, CREATE_LABEL, CREATE_EDIT, CREATE_DATE_PICKER, CREATE_BUTTON, CREATE_COMBO_BOX, CREATE_LIST_BOX, CREATE_RADIO_CONTAINER, CREATE_RADIO_BUTTON, CREATE_IMAGE, CREATE_CHECK_BOX, CREATE_TAB, CREATE_TABLE, CREATE_COLUMN, CREATE_SUB_FORM, CREATE_BROWSER, CREATE_GROUP, CREATE_RICH_EDIT, CREATE_RICH_TEXT, CREATE_LINE, CREATE_DOTNET, DISPOSE_OBJECT, CREATE_FRAME_FORM, CREATE_CONTAINER, PROP_SET_TEXT, PROP_SET_READ_ONLY, PROP_SET_TEXT_SIZE_LIMIT, PROP_SET_ITEMS_LIST, PROP_SET_IMAGE_FILE_NAME, PROP_SET_IMAGE_DATA, PROP_SET_IMAGE_LIST, PROP_SET_DEFAULT_BUTTON, PROP_SET_FONT, PROP_SET_BACKGOUND_COLOR, PROP_SET_FOREGROUND_COLOR, PROP_SET_ALTENATING_COLOR, PROP_SET_COLOR_BY, PROP_SET_TOOLTIP, PROP_SET_VISIBLE, PROP_SET_ENABLE, PROP_SET_MENU_ENABLE, PROP_SET_VISIBLE_LINES, PROP_SET_WALLPAPER, PROP_SET_PLACEMENT, PROP_SET_BOUNDS, PROP_SET_MIN_WIDTH, PROP_SET_MIN_HEIGHT, PROP_SET_RIGHT_TO_LEFT, PROP_SET_CHECKED, PROP_SET_SELECTION, PROP_SET_LAYOUT_NUM_COLUMN, PROP_SET_LINE_VISIBLE, PROP_SET_RESIZABLE, PROP_SET_ROW_HEIGHT, PROP_SET_TITLE_HEIGHT, PROP_SET_BOTTOM_POSITION_INTERVAL, PROP_SET_ALLOW_REORDER, PROP_SET_SORTABLE_COLUMN, PROP_SET_COLUMN_PLACMENT, PROP_SET_ICON_FILE_NAME, SET_WINDOW_STATE, SET_COLUMN_ORG_WIDTH, SET_COLUMN_START_POS, SET_TABLE_ITEMS_COUNT, SET_TABLE_VIRTUAL_ITEMS_COUNT, SET_TABLE_VSCROLL_THUMB_POS, SET_TABLE_INCLUDES_FIRST, SET_TABLE_INCLUDES_LAST, SET_TABLE_TOP_INDEX, SET_SELECTION_INDEX, INVALIDATE_TABLE, REFRESH_TABLE, REFRESH_TMP_EDITOR, UPDATE_TMP_EDITOR_INDEX, CREATE_TABLE_ROW, UNDO_CREATE_TABLE_ROW, SET_TABLE_ROW_VISIBILITY, VALIDATE_TABLE_ROW, INSERT_ROWS, REMOVE_ROWS, CLEAR_TABLE_COLUMNS_SORT_MARK, PROP_SET_URL, PROP_SET_ROW_HIGHLIGHT_BGCOLOR, PROP_SET_ROW_HIGHLIGHT_FGCOLOR, PROP_SET_GRADIENT_COLOR, PROP_SET_GRADIENT_STYLE, SELECT_TEXT, MOVE_ABOVE, SET_FOCUS, WRITE_TO_MESSAGE_BOX, CLOSE_FORM, REMOVE_SUBFORM_CONTROLS, START_TIMER, STOP_TIMER, BEEP, PROP_SET_MENU, PROP_RESET_MENU, CREATE_MENU, REFRESH_MENU_ACTIONS, CREATE_MENU_ITEM, DELETE_MENU_ITEM, DELETE_MENU, CREATE_TOOLBAR, DELETE_TOOLBAR, CREATE_TOOLBAR_ITEM, DELETE_TOOLBAR_ITEM, CREATE_STATUS_BAR, PROP_SET_SB_PANE_WIDTH, CREATE_SB_LABEL, CREATE_SB_IMAGE, PROP_SET_AUTO_WIDE, CREATE_TREE, CREATE_TREE_NODE, MOVE_TREE_NODE, SET_EXPANDED, SET_CHILDREN_RETRIEVED, DELETE_TREE_NODE, CREATE_FRAME_SET, PROP_HORIZONTAL_PLACEMENT, PROP_VERTICAL_PLACEMENT, SHOW_TMP_EDITOR, PROP_SET_TRANSLATOR, PROP_SET_HORIZANTAL_ALIGNMENT, PROP_SET_VERTICAL_ALIGNMENT, PROP_SET_MULTILINE_WORDWRAP_SCROLL, PROP_SET_MULTILINE_VERTICAL_SCROLL, PROP_SET_MULTILINE_ALLOW_CR, PROP_SET_MULTILINE, PROP_SET_PASSWORD_EDIT, PROP_SET_STYLE_3D, PROP_SET_CHECKBOX_MAIN_STYLE, PROP_SET_BORDER, PROP_SET_MINBOX, PROP_SET_MAXBOX, PROP_SET_SYSTEM_MENU, PROP_SET_FORM_BORDER_STYLE, ORDER_MG_SPLITTER_CONTAINER_CHILDREN, PROP_SHOW_FULL_ROW, PROP_HOT_TRACK, PROP_SHOW_BUTTONS, PROP_LINES_AT_ROOT, PROP_SHOW_LINES, PROP_SHOW_SCROLLBAR, PROP_COLUMN_DIVIDER, PROP_LINE_DIVIDER, PROP_ROW_HIGHLITING_STYLE, PROP_SET_LINE_STYLE, PROP_SET_LINE_WIDTH, PROP_SET_LINE_DIRECTION, SET_ENV_ACCESS_TEST, PROP_TAB_CONTROL_SIDE, PROP_SET_STARTUP_POSITION, PROP_SET_RADIO_BUTTON_APPEARANCE, PROP_SET_THREE_STATE, PROP_SET_CHECK_BOX_CHECKED, PROP_SET_HOVERING_COLOR, PROP_SET_VISITED_COLOR, PROP_SET_EXPANDED_IMAGEIDX, PROP_SET_COLLAPSED_IMAGEIDX, PROP_SET_PARKED_IMAGEIDX, PROP_SET_PARKED_COLLAPSED_IMAGEIDX, PROP_SET_IMAGE_LIST_INDEXES, PROP_SET_TAB_SIZE_MODE, COMBO_DROP_DOWN, SET_ACTIVETE_KEYBOARD_LAYOUT, SET_TAG_DATA_LINK_VISITED, UPDATE_MENU_VISIBILITY, ALLOW_UPDATE, SET_ALIGNMENT, BULLET, INDENT, UNINDENT, CHANGE_COLOR, CHANGE_FONT, CHANGE_COLUMN_SORT_MARK, SET_CURRENT_CURSOR, SET_FRAMES_WIDTH, SET_FRAMES_HEIGHT, SET_WINDOWSTATE, REORDER_COLUMNS, RESTORE_COLUMNS, PROP_SET_ALLOW_DRAG, PROP_SET_ALLOW_DROP, SETDATA_FOR_DRAG, PERFORM_DRAGDROP, SET_FORMSTATE_APPLIED, ACTIVATE_FORM, SUSPEND_PAINT, RESUME_PAINT, PROP_SET_SELECTION_MODE, LOCK_WINDOW_UPDATE, BRING_PRINT_PREVIEW_FORM_TO_FRONT, PROCESS_PRESS_EVENT, PROP_SET_ORIENTATION, FORM_REQUEST_FOCUS, PROP_SET_TITLE_BAR_COLOR_BACKGROUND, PROP_SET_TITLE_BAR_COLOR_FOREGROUND, PROP_SET_BORDER_COLOR, PROP_SET_CORNER_RADIUS, PROP_SET_BORDER_WIDTH, PROP_SET_BORDER_FOCUS_WIDTH, PROP_SET_BORDER_FOCUS_COLOR, PROP_USE_PICKER, PROP_USE_EDITDIALOG, PROP_HINT, SET_FORM_VISIBLE, DATE_PICKER_OPEN, EDIT_DIALOG_OPEN, SET_GUI_TAB_ORDER, SET_TAB_LAYER_LIST, PROP_SET_KEYBOARD, PROP_SET_RETURN_KEY, PROP_SET_KEYBOARD_ALLOW_SUGGESTIONS, PROP_SET_MOBILE_IMAGE_LIST_FILE_NAME, PROP_SET_TITLE_COLOR_BGCOLOR, PROP_SET_TITLE_COLOR_FGCOLOR;

        public int getValue() {
            return this.ordinal();
        }

        /**
         * Indexes values() directly, so a negative value or one at or past the number of commands
         * throws ArrayIndexOutOfBoundsException.
         */
        public static CommandType forValue(int value) {
            return values()[value];
        }
    }

    /**
     * The currently supported modifiers in enum list of Modifiers
     */
    public enum Modifiers {
        /**
         * The codes are neither contiguous nor in declaration order, with MODIFIER_NONE at 32 and
         * the others between 65 and 90. This is why a keyed SparseArray is used rather than
         * indexing. forValue(66) returns null.
         */
        MODIFIER_ALT(65), MODIFIER_CTRL(67), MODIFIER_SHIFT(83), MODIFIER_NONE(32), MODIFIER_SHIFT_CTRL(88), MODIFIER_ALT_CTRL(89), MODIFIER_ALT_SHIFT(90);

        private int intValue;
        private static SparseArray<Modifiers> mappings;

        private static SparseArray<Modifiers> getMappings() {
            if (mappings == null) {
                synchronized (Modifiers.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<Modifiers>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Each of the seven codes is distinct, so every constant keeps its own table entry and
         * none overwrites another.
         */
        Modifiers(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Only the seven listed codes resolve. Any other int, including a sum of two
         * single-modifier codes, returns null.
         */
        public static Modifiers forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * The codes are scattered rather than following declaration order. For example,
     * CTRL_TYPE_TABLE is declared ninth but has code 65, and the status bar constants use 49 to
     * 51. Each code is distinct, so the table holds one entry per constant. Unused values such as
     * 72 or 77 give null from forValue.
     */
    public static enum ControlType {
        CTRL_TYPE_BUTTON(66), CTRL_TYPE_CHECKBOX(67), CTRL_TYPE_RADIO(82), CTRL_TYPE_COMBO(68), CTRL_TYPE_LIST(69), CTRL_TYPE_TEXT(84), CTRL_TYPE_GROUP(71), CTRL_TYPE_TAB(74), CTRL_TYPE_TABLE(65), CTRL_TYPE_COLUMN(75), CTRL_TYPE_LABEL(76), CTRL_TYPE_IMAGE(73), CTRL_TYPE_SUBFORM(70), CTRL_TYPE_BROWSER(87), CTRL_TYPE_STATUS_BAR(49), CTRL_TYPE_SB_LABEL(50), CTRL_TYPE_SB_IMAGE(51), CTRL_TYPE_TREE(78), CTRL_TYPE_FRAME_SET(80), CTRL_TYPE_CONTAINER(81), CTRL_TYPE_FRAME_FORM(85),

        CTRL_TYPE_RICH_EDIT(83), CTRL_TYPE_RICH_TEXT(86), CTRL_TYPE_LINE(88), CTRL_TYPE_DOTNET(89);

        private int intValue;
        private static SparseArray<ControlType> mappings;

        private static SparseArray<ControlType> getMappings() {
            if (mappings == null) {
                synchronized (ControlType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ControlType>();
                    }
                }
            }
            return mappings;
        }

        /**
         * Fills the shared table for the constants on both declaration lines. The second line is
         * still part of the same constant list, so its four constants register the same way.
         */
        ControlType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static ControlType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 11 run in order, then jump to 97 and 98 for the last two constants. forValue(12)
     * through forValue(96) therefore return null.
     */
    public enum WindowType {
        DEFAULT(1), SDI(2), CHILD_WINDOW(3), SPLITTER_CHILD_WINDOW(4), FLOATING(5), MODAL(6), APPLICATION_MODAL(7), TOOL(8), FIT_TO_MDI(9), MDI_CHILD(10), MDI_FRAME(11),

        LOGON_APPLICATION_WINDOW(97), TK_DOCK_CHILD(98);

        private int intValue;
        private static SparseArray<WindowType> mappings;

        private static SparseArray<WindowType> getMappings() {
            if (mappings == null) {
                synchronized (WindowType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<WindowType>();
                    }
                }
            }
            return mappings;
        }

        WindowType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * The SparseArray copes with the gap between 11 and 97 without allocating space for the
         * unused codes.
         */
        public static WindowType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 14, in declaration order from ARROW to UPARROW. A code outside that range gives
     * null from forValue.
     */
    public enum MgCursors
    {
        ARROW(1), WAITCURSOR(2), HAND(3), APPSTARTING(4), CROSS(5), HELP(6), IBEAM(7), NO(8), SIZEALL(9), SIZENESW(10), SIZENS(11), SIZENWSE(12), SIZEWE(13), UPARROW(14);

        private int intValue;
        private static SparseArray<MgCursors> mappings;

        private static SparseArray<MgCursors> getMappings() {
            if (mappings == null) {
                synchronized (MgCursors.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgCursors>();
                    }
                }
            }
            return mappings;
        }

        MgCursors(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgCursors forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * ASC is 1 and DES is 2. Lookup goes through the table that the constructors fill.
     */
    public enum LineDirection {
        ASC(1), DES(2);

        private int intValue;
        private static SparseArray<LineDirection> mappings;

        private static SparseArray<LineDirection> getMappings() {
            if (mappings == null) {
                synchronized (LineDirection.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<LineDirection>();
                    }
                }
            }
            return mappings;
        }

        LineDirection(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static LineDirection forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 5, with NORMAL as 1 and DASHDOTDOT as 5.
     */
    public enum LineStyle {
        NORMAL(1), DASH(2), DOT(3), DASHDOT(4), DASHDOTDOT(5);

        private int intValue;
        private static SparseArray<LineStyle> mappings;

        private static SparseArray<LineStyle> getMappings() {
            if (mappings == null) {
                synchronized (LineStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<LineStyle>();
                    }
                }
            }
            return mappings;
        }

        LineStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static LineStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 4. HIGHLIGHT_NONE is 1, so a code of 0 does not mean none here and forValue(0)
     * returns null.
     */
    public enum RowHighLightType {
        HIGHLIGHT_NONE(1), HIGHLIGHT_FRAME(2), HIGHLIGHT_BACKGROUND(3), HIGHLIGHT_BACKGROUND_CONTROLS(4);

        private int intValue;
        private static SparseArray<RowHighLightType> mappings;

        private static SparseArray<RowHighLightType> getMappings() {
            if (mappings == null) {
                synchronized (RowHighLightType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<RowHighLightType>();
                    }
                }
            }
            return mappings;
        }

        RowHighLightType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static RowHighLightType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 6. The last constant's argument is wrapped onto the next line but is still 6.
     */
    public enum WindowPosition {
        WIN_POS_CUSTOMIZED(1), WIN_POS_DEFAULT(2), WIN_POS_CENTERED_TO_PARENT(3), WIN_POS_CENTERED_TO_MAGIC(4), WIN_POS_CENTERED_TO_DESKTOP(5), WIN_POS_WINDOWS_DEFAULT_LOCATION(
                6);

        private int intValue;
        private static SparseArray<WindowPosition> mappings;

        private static SparseArray<WindowPosition> getMappings() {
            if (mappings == null) {
                synchronized (WindowPosition.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<WindowPosition>();
                    }
                }
            }
            return mappings;
        }

        WindowPosition(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static WindowPosition forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 7. FORM_BORDER_STYLE_SIZABLE is 5 even though its argument is split across lines.
     */
    public enum MgFormBorderStyle {
        FORM_BORDER_STYLE_NONE(1), FORM_BORDER_STYLE_FIXED_SINGLE(2), FORM_BORDER_STYLE_FIXED_3D(3), FORM_BORDER_STYLE_FIXED_DIALOG(4), FORM_BORDER_STYLE_SIZABLE(
                5), FORM_BORDER_STYLE_FIXED_TOOL_WINDOW(6), FORM_BORDER_STYLE_SIZABLE_TOOL_WINDOW(7);

        private int intValue;
        private static SparseArray<MgFormBorderStyle> mappings;

        private static SparseArray<MgFormBorderStyle> getMappings() {
            if (mappings == null) {
                synchronized (MgFormBorderStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgFormBorderStyle>();
                    }
                }
            }
            return mappings;
        }

        MgFormBorderStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgFormBorderStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * CHECKBOX_MAIN_STYLE_BOX is 1 and CHECKBOX_MAIN_STYLE_BUTTON is 2.
     */
    public enum CheckBoxMainStyle {
        CHECKBOX_MAIN_STYLE_BOX(1), CHECKBOX_MAIN_STYLE_BUTTON(2);

        private int intValue;
        private static SparseArray<CheckBoxMainStyle> mappings;

        private static SparseArray<CheckBoxMainStyle> getMappings() {
            if (mappings == null) {
                synchronized (CheckBoxMainStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<CheckBoxMainStyle>();
                    }
                }
            }
            return mappings;
        }

        CheckBoxMainStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static CheckBoxMainStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 4, from CTRL_BUTTON_PUSH to CTRL_BUTTON_TEXT_ON_IMAGE.
     */
    public enum MgButtonStyle {
        CTRL_BUTTON_PUSH(1), CTRL_BUTTON_IMAGE(2), CTRL_BUTTON_HYPERTEXT(3), CTRL_BUTTON_TEXT_ON_IMAGE(4);

        private int intValue;
        private static SparseArray<MgButtonStyle> mappings;

        private static SparseArray<MgButtonStyle> getMappings() {
            if (mappings == null) {
                synchronized (MgButtonStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgButtonStyle>();
                    }
                }
            }
            return mappings;
        }

        MgButtonStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgButtonStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * COLUMN is 1 and TABLE is 2. Any other code gives null from forValue.
     */
    public enum ColorBy {
        COLUMN(1), TABLE(2);

        private int intValue;
        private static SparseArray<ColorBy> mappings;

        private static SparseArray<ColorBy> getMappings() {
            if (mappings == null) {
                synchronized (ColorBy.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ColorBy>();
                    }
                }
            }
            return mappings;
        }

        ColorBy(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static ColorBy forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3, with FIT_TO_TEXT as 1 and FILL_IN_LINE as 3.
     */
    public enum TabsWidth {
        FIT_TO_TEXT(1), FIXED(2), FILL_IN_LINE(3);

        private int intValue;
        private static SparseArray<TabsWidth> mappings;

        private static SparseArray<TabsWidth> getMappings() {
            if (mappings == null) {
                synchronized (TabsWidth.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<TabsWidth>();
                    }
                }
            }
            return mappings;
        }

        TabsWidth(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static TabsWidth forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes follow the order top, right, bottom, left, as 1 to 4. SIDE_TYPE_LEFT is therefore 4,
     * not 2.
     */
    public enum SideType {
        SIDE_TYPE_TOP(1), SIDE_TYPE_RIGHT(2), SIDE_TYPE_BOTTOM(3), SIDE_TYPE_LEFT(4);

        private int intValue;
        private static SparseArray<SideType> mappings;

        private static SparseArray<SideType> getMappings() {
            if (mappings == null) {
                synchronized (SideType.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<SideType>();
                    }
                }
            }
            return mappings;
        }

        SideType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static SideType forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 7, with CTRL_DIM_NO_BORDER last at 7.
     */
    public enum Style {
        CTRL_DIM_2D(1), CTRL_DIM_3D(2), CTRL_DIM_3D_SUNKEN(3), CTRL_DIM_WINDOWS_3D(4), CTRL_DIM_WINDOWS(5), CTRL_DIM_EMBOSS(6), CTRL_DIM_NO_BORDER(7);

        private int intValue;
        private static SparseArray<Style> mappings;

        private static SparseArray<Style> getMappings() {
            if (mappings == null) {
                synchronized (Style.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<Style>();
                    }
                }
            }
            return mappings;
        }

        Style(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static Style forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 16, with NONE as 1 and CENTER as 16. Several arguments are wrapped across lines
     * but keep their values, such as DIAGONAL_LEFT_SYMMETRIC at 9.
     */
    public enum MgGradientStyle {
        NONE(1), HORIZONTAL(2), HORIZONTAL_SYMMETRIC(3), HORIZONTAL_WIDE(4), VERTICAL(5), VERTICAL_SYMMETRIC(6), VERTICAL_WIDE(7), DIAGONAL_LEFT(8), DIAGONAL_LEFT_SYMMETRIC(
                9), DIAGONAL_RIGHT(10), DIAGONAL_RIGHT_SYMMETRIC(11), CORNER_TOP_LEFT(12), CORNER_TOP_RIGHT(13), CORNER_BOTTOM_LEFT(14), CORNER_BOTTOM_RIGHT(15), CENTER(16);

        private int intValue;
        private static SparseArray<MgGradientStyle> mappings;

        private static SparseArray<MgGradientStyle> getMappings() {
            if (mappings == null) {
                synchronized (MgGradientStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgGradientStyle>();
                    }
                }
            }
            return mappings;
        }

        MgGradientStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgGradientStyle forValue(int value) {
            return getMappings().get(value);
        }

        /**
         * Only four of the sixteen styles map to an orientation. HORIZONTAL gives TOP_BOTTOM,
         * VERTICAL gives LEFT_RIGHT, DIAGONAL_LEFT gives TL_BR and DIAGONAL_RIGHT gives TR_BL. The
         * other twelve, including NONE, the symmetric and wide variants, the corners and CENTER,
         * give null, so callers must handle null. A null argument throws NullPointerException at
         * the switch.
         */
        public static GradientDrawable.Orientation getOrientationFromMgGradientStyle(MgGradientStyle value) {
            GradientDrawable.Orientation orientation;
            switch (value) {
                case HORIZONTAL:
                    orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case VERTICAL:
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case DIAGONAL_LEFT:
                    orientation = GradientDrawable.Orientation.TL_BR;
                    break;
                case DIAGONAL_RIGHT:
                    orientation = GradientDrawable.Orientation.TR_BL;
                    break;
                // Reached by every style without its own case, and returns null rather than a
                // default orientation.
                default:
                    orientation = null;
                    break;
            }

            return orientation;
        }
    }

    /**
     * Codes 1 to 5, from CTRL_IMAGE_STYLE_TILED to CTRL_IMAGE_STYLE_DISTORTED.
     */
    public enum ImageStyle {
        CTRL_IMAGE_STYLE_TILED(1), CTRL_IMAGE_STYLE_COPIED(2), CTRL_IMAGE_STYLE_SCALE_FIT(3), CTRL_IMAGE_STYLE_SCALE_FILL(4), CTRL_IMAGE_STYLE_DISTORTED(5);

        private int intValue;
        private static SparseArray<ImageStyle> mappings;

        private static SparseArray<ImageStyle> getMappings() {
            if (mappings == null) {
                synchronized (ImageStyle.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<ImageStyle>();
                    }
                }
            }
            return mappings;
        }

        ImageStyle(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static ImageStyle forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3. MARK_ALL_TEXT and UNMARK_ALL_TEXT are 1 and 2, and MARK_SELECTION_TEXT is 3.
     */
    public enum MarkMode {
        MARK_ALL_TEXT(1), UNMARK_ALL_TEXT(2), MARK_SELECTION_TEXT(3);

        private int intValue;
        private static SparseArray<MarkMode> mappings;

        private static SparseArray<MarkMode> getMappings() {
            if (mappings == null) {
                synchronized (MarkMode.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MarkMode>();
                    }
                }
            }
            return mappings;
        }

        MarkMode(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MarkMode forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3. HORIZONTAL_SCROLL_BAR_WORD_WRAP is 3.
     */
    public enum HorizontalScrollBar {
        HORIZONTAL_SCROLL_BAR_YES(1), HORIZONTAL_SCROLL_BAR_NO(2), HORIZONTAL_SCROLL_BAR_WORD_WRAP(3);

        private int intValue;
        private static SparseArray<HorizontalScrollBar> mappings;

        private static SparseArray<HorizontalScrollBar> getMappings() {
            if (mappings == null) {
                synchronized (HorizontalScrollBar.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<HorizontalScrollBar>();
                    }
                }
            }
            return mappings;
        }

        HorizontalScrollBar(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static HorizontalScrollBar forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * CHECKED here has code 1, while MgCheckState.CHECKED has code 2. A raw int therefore means
     * different states in the two enums and must be resolved with the matching forValue.
     */
    public enum MgTwoStateButtonStates {
        CHECKED(1), DISABLED(2), NORMAL(3);

        private int intValue;
        private static SparseArray<MgTwoStateButtonStates> mappings;

        private static SparseArray<MgTwoStateButtonStates> getMappings() {
            if (mappings == null) {
                synchronized (MgCheckState.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgTwoStateButtonStates>();
                    }
                }
            }
            return mappings;
        }

        MgTwoStateButtonStates(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Resolves only 1 to 3. For example, forValue(2) returns DISABLED and forValue(4) returns
         * null.
         */
        public static MgTwoStateButtonStates forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Codes 1 to 3, with UNCHECKED as 1. A code of 0 resolves to null, not to unchecked.
     */
    public enum MgCheckState {
        UNCHECKED(1), CHECKED(2), INDETERMINATE(3); // mixed (checked and unchecked)

        private int intValue;
        private static SparseArray<MgCheckState> mappings;

        private static SparseArray<MgCheckState> getMappings() {
            if (mappings == null) {
                synchronized (MgCheckState.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<MgCheckState>();
                    }
                }
            }
            return mappings;
        }

        MgCheckState(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static MgCheckState forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * RADIO is 1 and BUTTON is 2. Any other code gives null from forValue.
     */
    public enum RadioButtonAppearance {
        RADIO(1), BUTTON(2);

        private int intValue;
        private static SparseArray<RadioButtonAppearance> mappings;

        private static SparseArray<RadioButtonAppearance> getMappings() {
            if (mappings == null) {
                synchronized (RadioButtonAppearance.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<RadioButtonAppearance>();
                    }
                }
            }
            return mappings;
        }

        RadioButtonAppearance(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static RadioButtonAppearance forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * TOP is 1, CENTER is 2 and BOTTOM is 3.
     */
    public enum AlignmentTypeVert {
        TOP(1), CENTER(2), BOTTOM(3);

        private int intValue;
        private static SparseArray<AlignmentTypeVert> mappings;

        private static SparseArray<AlignmentTypeVert> getMappings() {
            if (mappings == null) {
                synchronized (AlignmentTypeVert.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<AlignmentTypeVert>();
                    }
                }
            }
            return mappings;
        }

        AlignmentTypeVert(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static AlignmentTypeVert forValue(int value) {
            return getMappings().get(value);
        }
    }

    /**
     * Uses the same numbers as AlignmentTypeVert, so a code of 2 is CENTER on either axis. The int
     * alone does not say which axis it belongs to, and callers must pick the right forValue.
     */
    public enum AlignmentTypeHori {
        LEFT(1), CENTER(2), RIGHT(3);

        private int intValue;
        private static SparseArray<AlignmentTypeHori> mappings;

        private static SparseArray<AlignmentTypeHori> getMappings() {
            if (mappings == null) {
                synchronized (AlignmentTypeHori.class) {
                    if (mappings == null) {
                        mappings = new SparseArray<AlignmentTypeHori>();
                    }
                }
            }
            return mappings;
        }

        AlignmentTypeHori(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        public static AlignmentTypeHori forValue(int value) {
            return getMappings().get(value);
        }
    }
}
