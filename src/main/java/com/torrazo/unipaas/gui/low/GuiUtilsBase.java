package com.torrazo.unipaas.gui.low;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.magic.java.elemnts.ContentAlignmentEnum.ContentAlignment;
import com.magic.java.elemnts.Font;
import com.magic.java.elemnts.ImageList;
import com.magic.java.elemnts.Rectangle;
import com.magic.java.elemnts.Size;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgCheckBox;
import com.torrazo.controls.MgComboBox;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgLinkLabel;
import com.torrazo.controls.MgLabel;
import com.torrazo.controls.MgPictureBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MgTwoStateButton;
import com.torrazo.controls.MgWebBrowser;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.controls.Wallpaper;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.R;
import com.torrazo.richclient.SegmentedControl.MgRadioPanel;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.MgControl;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.util.StorageAttribute_Class;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Static helpers of the GUI layer: widget creation (with their handlers), tag data, geometry,
 * properties and images.
 */
public class GuiUtilsBase {
	public static boolean AccessTest;
	public static Character _charPass = '*';

	public static void CreateTagData(View control) {
		if (!(control.getTag() instanceof TagData))
			control.setTag(new TagData());
	}

	static TagData tagData(View control) {
		return (TagData)control.getTag();
	}

	/**
	 * Marks that a touch on the control was released: the click that follows is a real click.
	 */
	public static void SetOnClickOnTagData(View control, boolean value) {
		tagData(control).OnMouseDown = value;
	}

	public static void setImageInfoOnTagData(Object control, BitmapDrawable image, String fileName,
			GuiEnums.ImageStyle imageStyle) {
		if (control instanceof View) {
			TagData tagData = tagData((View)control);
			tagData.Image(image);
			tagData.ImageFileName(fileName);
			tagData.ImageStyle(imageStyle);
		} else if (control instanceof LogicalControl)
			((LogicalControl)control).setImageInfo(fileName, image, imageStyle);
	}

	public static void setTagDataPBImagesNumber(int imagesNumber, View control) {
		tagData(control).PBImagesNumber(imagesNumber);
	}

	public static void setLinkVisitedOnTagData(MgLinkLabel control, boolean visited) {
		tagData(control).LinkVisited = visited;
		applyLinkColors(control);
	}

	public static void setVisitedColorOnTagData(MgLinkLabel control, int fgColor, int bgColor) {
		tagData(control).VisitedFgColor = fgColor;
		tagData(control).VisitedBgColor = bgColor;
		applyLinkColors(control);
	}

	/**
	 * Kept for pointer hovering; touch screens never hover.
	 */
	public static void setHoveringColorOnTagData(MgLinkLabel control, int fgColor, int bgColor) {
		tagData(control).HoveringFgColor = fgColor;
		tagData(control).HoveringBgColor = bgColor;
	}

	// a visited link shows the visited colors
	private static void applyLinkColors(MgLinkLabel control) {
		TagData tagData = tagData(control);
		if (tagData.LinkVisited) {
			control.setTextColor(tagData.VisitedFgColor);
			control.setBackgroundColor(tagData.VisitedBgColor);
		}
	}

	public static void setSuggestedValueOfChoiceControlOnTagData(View control, String value) {
		tagData(control).SuggestedValue = value;
	}

	/**
	 * Records where the user touched the control, for the engine's last-click functions.
	 */
	public static void saveLastClickInfo(MapData mapData, View control, MotionEvent event) {
		GuiMgControl ctrl = mapData.getControl();
		Manager.LastClickedCtrlName(ctrl == null ? "" : ctrl.getName(mapData.getIdx()));
		Manager.setClickProps((int)event.getX(), (int)event.getY(), (int)event.getRawX(), (int)event.getRawY());
	}

	/**
	 * Keeps the control that got focus on the form, until its mouse-down reports the focus.
	 */
	public static void saveFocusingControl(View form, MapData mapData) {
		tagData(form).FocusingControl(mapData);
	}

	public static boolean isFocusingControl(View form, MapData mapData) {
		if (form == null)
			return false;
		MapData focusing = tagData(form).FocusingControl();
		return focusing != null && focusing.getControl() == mapData.getControl() && focusing.getIdx() == mapData.getIdx();
	}

	public static void removeFocusingControl(View form) {
		if (form != null)
			tagData(form).FocusingControl(null);
	}

	/**
	 * The form (top window view) that contains the control, the control itself when it is a form;
	 * null when the control is not inside a form.
	 */
	public static View FindForm(View control) {
		View view = control;
		while (view != null && !(view instanceof MyForm))
			view = view.getParent() instanceof View ? (View)view.getParent() : null;
		return view;
	}

	/**
	 * The widget when it is a form, else null.
	 */
	public static View getForm(Object widget) {
		return widget instanceof MyForm ? (View)widget : null;
	}

	/**
	 * The view that holds a container's children: its inner panel when it has one.
	 */
	public static View getInnerControl(View control) {
		if (control instanceof ViewGroup && ((ViewGroup)control).getChildCount() > 0) {
			View first = ((ViewGroup)control).getChildAt(0);
			if (first.getTag() instanceof TagData && tagData(first).IsInnerPanel)
				return first;
		}
		return control;
	}

	public static ContainerManager getContainerManager(View control) {
		return control != null && control.getTag() instanceof TagData ? tagData(control).ContainerManager() : null;
	}

	public static TableManager getTableManager(TableControl table) {
		return (TableManager)getContainerManager(table);
	}

	public static TableManager getItemsManager(View control) {
		return (TableManager)getContainerManager(control);
	}

	public static MgSplitContainerData getMgSplitContainerData(View control) {
		TagData tagData = tagData(control);
		if (tagData.SplitContainerData == null)
			tagData.SplitContainerData = new MgSplitContainerData();
		return tagData.SplitContainerData;
	}

	/**
	 * True for a frame whose parent is a split container not inside another split container.
	 */
	public static boolean isDirectChildOfOutmostMgSplitContainer(View control) {
		if (!(control.getParent() instanceof MgSplitContainer))
			return false;
		for (Object parent = ((View)control.getParent()).getParent(); parent instanceof View; parent = ((View)parent).getParent())
			if (parent instanceof MgSplitContainer)
				return false;
		return true;
	}

	/**
	 * A widget is disposed once it has lost its tag data (DefaultHandler clears it).
	 */
	public static boolean isDisposed(View control) {
		return control == null || !(control.getTag() instanceof TagData);
	}

	/**
	 * Controls drawn by the GUI layer instead of being views: lines, and the controls of table rows.
	 */
	public static boolean isOwnerDrawControl(GuiMgControl ctrl) {
		if (ctrl.isLineControl())
			return true;
		boolean inTable = ctrl instanceof MgControl && ((MgControl)ctrl).getParentTable() != null;
		return inTable && (ctrl.isLabel() || ctrl.isTextControl() || ctrl.isImageControl() || ctrl.isButton()
				|| ctrl.isCheckBox() || ctrl.isComboBox());
	}

	public static TableControl createTableControl(GuiMgControl ctrl, ArrayList<GuiMgControl> children,
			int columnsCount, int style, Object area) {
		TableControlUnlimitedItems table = new TableControlUnlimitedItems(activity());
		CreateTagData(table);
		new TableManagerUnlimitedItems(table, ctrl, children, 0, columnsCount);
		TableHandler.getInstance().addHandler(table);
		return table;
	}

	/**
	 * A push or image button; a hypertext button is a link label.
	 */
	public static View createButton(GuiEnums.MgButtonStyle buttonStyle, Context context) {
		View button;
		if (buttonStyle == GuiEnums.MgButtonStyle.CTRL_BUTTON_HYPERTEXT) {
			button = new MgLinkLabel(context);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DefaultHandler.getInstance().ClickHandler(v, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			button = new MgButton(context);
			ButtonHandler.getInstance().addHandler(button);
		}
		CreateTagData(button);
		return button;
	}

	public static MgTabControl createTab(Context context) {
		return new MgTabControl(context);
	}

	public static Subform createSubFormControl(View parent, boolean hasCaption) {
		Subform subform = new Subform(parent.getContext(), hasCaption);
		CreateTagData(subform);
		new BasicControlsManager(subform);
		SubformPanelHandler.getInstance().addHandler(subform);
		return subform;
	}

	public static MgWebBrowser createBrowserControl(Context context) {
		MgWebBrowser browser = new MgWebBrowser(context);
		BrowserHandler.getInstance().addHandler(browser);
		return browser;
	}

	public static MgCheckBox createCheckBox(Context context) {
		MgCheckBox checkBox = new MgCheckBox(context);
		ButtonHandler.getInstance().addHandler(checkBox);
		return checkBox;
	}

	public static MgTwoStateButton createCheckBoxImageButton(Context context) {
		MgTwoStateButton button = new MgTwoStateButton(context);
		ButtonHandler.getInstance().addHandler(button);
		return button;
	}

	public static MgRadioPanel createRadioContainer(Context context, boolean isImageButton) {
		return new MgRadioPanel(context, isImageButton);
	}

	/**
	 * A label reports a tap as a mouse-down and a long press as a press.
	 */
	public static MgLabel createLabelControl(Context context) {
		MgLabel label = new MgLabel(context);
		label.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					DefaultHandler.getInstance().handleEvent(HandlerBase.EventType.MOUSE_DOWN, v, event);
				return false;
			}
		});
		label.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return DefaultHandler.getInstance().onLongClick(v);
			}
		});
		return label;
	}

	public static MgTextBox createTextControl(boolean renderAsView, GuiEnums.DockingStyle dockingStyle, Context context,
			StorageAttribute_Class.StorageAttribute dataType) {
		MgTextBox textBox = new MgTextBox(context);
		TextBoxHandler.getInstance().addHandler(textBox);
		return textBox;
	}

	public static MgPictureBox createImageControl(Context context) {
		MgPictureBox pictureBox = new MgPictureBox(context);
		PictureBoxHandler.getInstance().addHandler(pictureBox);
		return pictureBox;
	}

	public static MgComboBox createComboBox(Context context) {
		MgComboBox comboBox = new MgComboBox(context);
		ComboHandler.getInstance().addHandler(comboBox);
		comboBox.setOnItemSelectedListener(ComboHandler.getInstance().SelectedIndexChangedHandler);
		return comboBox;
	}

	private static Activity activity() {
		return CoreApplication.getInstance().currentActivity;
	}

	/**
	 * The bounds the view was given (layout margins and size); the laid out ones when its layout
	 * params hold no fixed size.
	 */
	public static Rect getBounds(View control) {
		ViewGroup.LayoutParams lp = control.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams && lp.width >= 0 && lp.height >= 0)
			return getRectFromLayoutParams(control);
		return new Rect(control.getLeft(), control.getTop(), control.getRight(), control.getBottom());
	}

	/**
	 * Sets position and size through the view's layout params; saveBounds keeps them on the tag
	 * to be applied again later.
	 */
	public static void setBounds(View control, Rect rect, boolean saveBounds) {
		ViewGroup.LayoutParams lp = control.getLayoutParams();
		if (lp == null)
			lp = new ViewGroup.MarginLayoutParams(rect.width(), rect.height());
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams)lp).leftMargin = rect.left;
			((ViewGroup.MarginLayoutParams)lp).topMargin = rect.top;
		}
		lp.width = rect.width();
		lp.height = control instanceof TableControl ? getTableManager((TableControl)control).tableHeight(rect.height()) : rect.height();
		control.setLayoutParams(lp);
		if (control instanceof TableControl) { // its row list is as wide and high as the table, as the engine's bounds set it
			ViewGroup.LayoutParams rowsParams = ((TableControl)control).TableItems().getLayoutParams();
			rowsParams.width = lp.width;
			rowsParams.height = lp.height;
			((TableControl)control).TableItems().setLayoutParams(rowsParams);
		}
		if (saveBounds)
			tagData(control).Bounds(new Rect(rect));
	}

	/**
	 * The bounds placement starts from: those last set on the view.
	 */
	public static Rect getSavedBounds(View control) {
		Rect saved = control.getTag() instanceof TagData ? tagData(control).Bounds() : null;
		return saved != null ? new Rect(saved) : getBounds(control);
	}

	public static Rect getRectFromLayoutParams(View control) {
		ViewGroup.LayoutParams lp = control.getLayoutParams();
		if (!(lp instanceof ViewGroup.MarginLayoutParams))
			return new Rect();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
		return new Rect(mlp.leftMargin, mlp.topMargin, mlp.leftMargin + mlp.width, mlp.topMargin + mlp.height);
	}

	public static Rectangle copyRect(Rectangle rect) {
		return new Rectangle(rect);
	}

	/**
	 * Distance of p from the segment a-b.
	 */
	public static double ShortestDistance(Point p, Point a, Point b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double lengthSquared = dx * dx + dy * dy;
		double t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
		t = Math.max(0, Math.min(1, t));
		return Math.hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy));
	}

	public static void setEnabled(View control, boolean enabled) {
		tagData(control).Enabled(enabled);
		control.setEnabled(enabled);
		if (control instanceof MgRadioPanel && ((MgRadioPanel)control).getItems() != null)
			((MgRadioPanel)control).setEnableRadioButtons(enabled);
	}

	public static void setVisible(View control, boolean visible) {
		control.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public static void setFont(View control, Font font) {
		if (font == null)
			return;
		if (control instanceof TextView) {
			((TextView)control).setTypeface(font.typeface());
			((TextView)control).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, font.TextSize());
		} else if (control instanceof MgRadioPanel)
			((MgRadioPanel)control).setFont(font);
	}

	/**
	 * A form shows the text as its window title, a group box as its title; a two-state button in
	 * both states.
	 */
	public static void setText(View control, String text) throws Exception {
		if (control instanceof MyForm)
			((Activity)control.getContext()).setTitle(text);
		else if (control instanceof MgTwoStateButton) {
			((MgTwoStateButton)control).setTextOn(text);
			((MgTwoStateButton)control).setTextOff(text);
			((MgTwoStateButton)control).setText(text);
		} else if (control instanceof TextView)
			((TextView)control).setText(text);
		else if (control instanceof MgGroupBox)
			((MgGroupBox)control).getTitle().setText(text);
	}

	/**
	 * The value of a widget as the engine reads it: the text, the selected index, or "1"/"0" for a
	 * check box.
	 */
	public static String getValue(View control) {
		if (control instanceof MgComboBox)
			return String.valueOf(((MgComboBox)control).getSelectedItemPosition());
		if (control instanceof CompoundButton)
			return ((CompoundButton)control).isChecked() ? "1" : "0";
		if (control instanceof TextView)
			return ((TextView)control).getText().toString();
		if (control instanceof MgTabControl)
			return String.valueOf(((MgTabControl)control).getViewPager().getCurrentItem());
		if (control instanceof MgRadioPanel)
			return String.valueOf(((MgRadioPanel)control).getSelectedSegmentIndex());
		return "";
	}

	public static void setFocus(View control) {
		control.requestFocus();
	}

	public static void setContentAlignment(Object control, ContentAlignment contentAlignment) {
		if (control instanceof LogicalControl)
			((LogicalControl)control).ContentAlignment(contentAlignment);
		else if (control instanceof TextView) {
			((TextView)control).setGravity(contentAlignment.ToGravity());
			((TextView)control).setTag(R.id.ContentAlignment, contentAlignment);
		}
	}

	public static ContentAlignment getContentAligmentForSetHorAligment(Object control, GuiEnums.AlignmentTypeHori align) {
		ContentAlignment current = getContentAlignment(control);
		return contentAlignment(current.name().substring(0, current.name().length() - horizontalName(current).length()),
				align == GuiEnums.AlignmentTypeHori.RIGHT ? "Right" : align == GuiEnums.AlignmentTypeHori.CENTER ? "Center" : "Left");
	}

	public static ContentAlignment getContentAligmentForSetVerAligment(Object control, GuiEnums.AlignmentTypeVert align) {
		ContentAlignment current = getContentAlignment(control);
		return contentAlignment(align == GuiEnums.AlignmentTypeVert.TOP ? "Top" : align == GuiEnums.AlignmentTypeVert.BOTTOM ? "Bottom" : "Middle",
				horizontalName(current));
	}

	private static String horizontalName(ContentAlignment alignment) {
		String name = alignment.name();
		return name.endsWith("Left") ? "Left" : name.endsWith("Right") ? "Right" : "Center";
	}

	private static ContentAlignment contentAlignment(String vertical, String horizontal) {
		return ContentAlignment.valueOf(vertical + horizontal);
	}

	// the alignment the control has now (MiddleLeft when never set)
	private static ContentAlignment getContentAlignment(Object control) {
		Object alignment = null;
		if (control instanceof LogicalControl)
			alignment = ((LogicalControl)control).ContentAlignment();
		else if (control instanceof MgRadioPanel)
			alignment = ((MgRadioPanel)control).getVerticalContentAlignment() != null ? ((MgRadioPanel)control).getVerticalContentAlignment()
					: ((MgRadioPanel)control).getHorizontalContentAlignment();
		else if (control instanceof View)
			alignment = ((View)control).getTag(R.id.ContentAlignment);
		return alignment instanceof ContentAlignment ? (ContentAlignment)alignment : ContentAlignment.MiddleLeft;
	}

	public static void setStyle3D(Object control, int style) {
		if (control instanceof LogicalControl)
			((LogicalControl)control).Style(GuiEnums.Style.forValue(style));
	}

	/**
	 * The flag is the single-line state, as LogicalControl.setTextProperties passes it.
	 */
	public static void setMultiLine(MgTextBox textBox, boolean singleLine) {
		textBox.SingleLine(singleLine);
	}

	/**
	 * Whether Enter adds a new line; otherwise the keyboard offers its action key instead.
	 */
	public static void setMultilineAllowCR(MgTextBox textBox, boolean allowCR) {
		tagData(textBox).EditTextAcceptReturn = allowCR;
		int inputType = textBox.GetInputType();
		textBox.setRawInputType(allowCR ? inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE
				: inputType & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}

	public static void setPasswordEdit(MgTextBox textBox, boolean passwordEdit) {
		textBox.setTransformationMethod(passwordEdit ? PasswordTransformationMethod.getInstance()
				: textBox.SingleLine() ? SingleLineTransformationMethod.getInstance() : null);
	}

	/**
	 * A read-only text box keeps its focus and selection but takes no typing.
	 */
	public static void setReadOnly(MgTextBox textBox, boolean readOnly) {
		TagData tagData = tagData(textBox);
		if (readOnly && textBox.getKeyListener() != null) {
			tagData.OrgKeyListener = textBox.getKeyListener();
			textBox.setKeyListener(null);
		} else if (!readOnly && tagData.OrgKeyListener != null) {
			textBox.setKeyListener(tagData.OrgKeyListener);
			tagData.OrgKeyListener = null;
		}
	}

	/**
	 * Raises the wide event when the caret of an auto-wide box reaches the end of text that fills
	 * the box.
	 */
	public static void checkAutoWide(GuiMgControl ctrl, MgTextBox textBox, String value) {
		if (!tagData(textBox).CheckAutoWide() || textBox.getSelectionEnd() < value.length())
			return;
		int room = textBox.getWidth() - textBox.getTotalPaddingLeft() - textBox.getTotalPaddingRight();
		if (textBox.getPaint().measureText(value) >= room)
			Events.OnWide(ctrl);
	}

	/**
	 * Selects an item without reporting it to the engine as the user's selection (the listener
	 * is off while selecting, the notification that follows the layout is dropped once).
	 */
	public static void setSelect(MgComboBox comboBox, int idx) {
		if (comboBox.getSelectedItemPosition() == idx)
			return;
		ignoreSelectionOf(comboBox, idx);
		comboBox.setOnItemSelectedListener(null);
		comboBox.setSelection(idx);
		comboBox.setOnItemSelectedListener(ComboHandler.getInstance().SelectedIndexChangedHandler);
	}

	// the combo handler drops the selection event of this value once
	private static void ignoreSelectionOf(MgComboBox comboBox, int idx) {
		TagData tagData = tagData(comboBox);
		tagData.IgnoreTwiceClick(true);
		tagData.IgnoreTwiceClickWhenFromValueIs(String.valueOf(idx));
	}

	public static void setItemsList(View control, String[] items) {
		if (control instanceof MgComboBox) {
			MgComboBox comboBox = (MgComboBox)control;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(comboBox.getContext(),
					android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ignoreSelectionOf(comboBox, 0);
			comboBox.setAdapter(adapter);
		} else if (control instanceof MgRadioPanel)
			((MgRadioPanel)control).setItems(new ArrayList<String>(Arrays.asList(items)));
		else if (control instanceof MgTabControl)
			((MgTabControl)control).setItems(items);
	}

	public static boolean checkBoxCheckStates2CheckBoxCheckState(GuiEnums.MgCheckState checkState) {
		return checkState == GuiEnums.MgCheckState.CHECKED;
	}

	/**
	 * Checks the box without reporting it to the engine.
	 */
	public static void setCheckBoxCheckState(MgCheckBox checkBox, boolean checked) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(checked);
		checkBox.setOnCheckedChangeListener(ButtonHandler.getInstance().CheckedStateChangedHandler);
	}

	public static void setCheckBoxImageButtonCheckState(MgTwoStateButton button, boolean checked) {
		button.setOnCheckedChangeListener(null);
		button.setChecked(checked);
		button.setOnCheckedChangeListener(ButtonHandler.getInstance().TwoSateBtnCheckedStateChangedHandler);
	}

	public static void SetCheckedRadio(MgRadioPanel radioPanel, int idx) {
		radioPanel.setSelectedSegmentIndex(idx);
	}

	public static void setOrientation(MyForm form, GuiEnums.ScreenOrientation orientation) throws Exception {
		int requested = orientation == GuiEnums.ScreenOrientation.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: orientation == GuiEnums.ScreenOrientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		((Activity)form.getContext()).setRequestedOrientation(requested);
	}

	/**
	 * Shows the part of an image button's strip that fits its state: 1 pressed, 2 disabled,
	 * 3 normal (part 0 when the strip is shorter).
	 */
	public static void RefreshButtonImage(View button) {
		TagData tagData = tagData(button);
		MapData mapData = tagData.MapData();
		if (tagData.ImageFileName() == null || mapData == null || mapData.getControl() == null
				|| !mapData.getControl().IsImageButton())
			return;
		ImageList images = getImageListItemForControl(tagData.ImageFileName(), tagData.PBImagesNumber());
		if (images == null)
			return;
		int part = tagData.OnMouseDown ? 1 : !button.isEnabled() ? 2 : 3;
		GuiUtils.setBackground(button, images.get(part < images.size() ? part : 0));
	}

	/**
	 * Loads an image file; with scale it is sized for a w x h area according to the style.
	 */
	public static BitmapDrawable getImageFromFile(String fileName, int width, int height, GuiEnums.ImageStyle style,
			boolean scale) {
		if (fileName == null || fileName.length() == 0)
			return null;
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null)
			return null;
		BitmapDrawable image = new BitmapDrawable(activity().getResources(), bitmap);
		if (scale && width > 0 && height > 0 && style != GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_TILED) {
			Size size = ImageSize(image, style, new Size(width, height));
			if (size.Width() > 0 && size.Height() > 0)
				image = new BitmapDrawable(activity().getResources(),
						Bitmap.createScaledBitmap(bitmap, size.Width(), size.Height(), true));
		}
		if (style == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_TILED)
			image.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return image;
	}

	/**
	 * The size an image is shown in within an area: stretched (distorted), kept in proportion
	 * inside (fit) or covering (fill), the whole area (tiled), or its own size (copied).
	 */
	public static Size ImageSize(Drawable image, GuiEnums.ImageStyle style, Size area) {
		int width = image.getIntrinsicWidth(), height = image.getIntrinsicHeight();
		if (style == null || width <= 0 || height <= 0)
			return new Size(width, height);
		switch (style) {
			case CTRL_IMAGE_STYLE_DISTORTED:
			case CTRL_IMAGE_STYLE_TILED:
				return new Size(area.Width(), area.Height());
			case CTRL_IMAGE_STYLE_SCALE_FIT:
			case CTRL_IMAGE_STYLE_SCALE_FILL:
				double xRatio = (double)area.Width() / width, yRatio = (double)area.Height() / height;
				double ratio = style == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT ? Math.min(xRatio, yRatio) : Math.max(xRatio, yRatio);
				return new Size((int)(width * ratio), (int)(height * ratio));
			default:
				return new Size(width, height);
		}
	}

	/**
	 * Cuts an image strip into count equal parts.
	 */
	public static ImageList getImageListItemForControl(String fileName, int count) {
		Bitmap strip = fileName == null ? null : BitmapFactory.decodeFile(fileName);
		if (strip == null)
			return null;
		count = Math.max(1, count);
		int partWidth = strip.getWidth() / count;
		ImageList images = new ImageList();
		for (int i = 0; i < count; i++)
			images.add(new BitmapDrawable(activity().getResources(),
					Bitmap.createBitmap(strip, i * partWidth, 0, partWidth, strip.getHeight())));
		return images;
	}

	/**
	 * Shows an image (or the image file, when no image is given) on a widget or a logical control.
	 * isImageList: the image is a strip of state images (buttons).
	 */
	public static void SetImageToControl(BitmapDrawable image, String fileName, boolean isImageList, Object control,
			GuiEnums.ImageStyle style) {
		if (control instanceof LogicalControl) {
			((LogicalControl)control).setImageInfo(fileName, image, style);
			return;
		}
		View view = (View)control;
		setImageInfoOnTagData(view, image, fileName, style);
		if (view instanceof MgRadioPanel) {
			((MgRadioPanel)view).setImage();
			return;
		}
		if ((view instanceof MgButton || view instanceof MgTwoStateButton) && isImageList) {
			RefreshButtonImage(view);
			return;
		}
		// a tab control shows the parts of its strip on its tabs
		if (view instanceof MgTabControl)
			return;
		if (image == null)
			image = getImageFromFile(fileName, view.getWidth(), view.getHeight(), style, true);
		// a form shows its image on its wallpaper
		if (view instanceof MyForm && ((MyForm)view).getChildAt(0) instanceof Wallpaper)
			view = ((MyForm)view).getChildAt(0);
		if (view instanceof ImageView) {
			((ImageView)view).setScaleType(scaleType(style));
			((ImageView)view).setImageDrawable(image);
		} else
			GuiUtils.setBackground(view, image);
	}

	private static ImageView.ScaleType scaleType(GuiEnums.ImageStyle style) {
		if (style == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT)
			return ImageView.ScaleType.FIT_CENTER;
		if (style == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_SCALE_FILL)
			return ImageView.ScaleType.CENTER_CROP;
		if (style == GuiEnums.ImageStyle.CTRL_IMAGE_STYLE_DISTORTED)
			return ImageView.ScaleType.FIT_XY;
		return ImageView.ScaleType.MATRIX;
	}

	/**
	 * Shows the image kept on the widget's tag at the widget's current size.
	 */
	public static void setBackgroundImage(View control) {
		GuiUtils.prepareImageForControl(control, false, control.getWidth(), control.getHeight());
	}

	/**
	 * Prepares the image a logical image control paints.
	 */
	public static void setBackgroundImage(LgImage lgImage) {
		if (lgImage.ImageFileName() != null) {
			Rectangle rect = lgImage.getRectangle();
			lgImage._displayImage = getImageFromFile(lgImage.ImageFileName(), rect == null ? 0 : rect.Width(),
					rect == null ? 0 : rect.Height(), lgImage.ImageStyle(), false);
		} else
			lgImage._displayImage = lgImage.OrgImage();
	}

	/**
	 * A null colour is the default text colour (black), or transparent where transparency is
	 * supported.
	 */
	public static int mgColor2Color(MgColor color, boolean supportTransparency) {
		if (color == null)
			return supportTransparency ? Color.TRANSPARENT : Color.BLACK;
		int alpha = !supportTransparency ? 255 : color.getIsTransparent() ? 0 : color.getAlpha();
		return Color.argb(alpha, color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * Painted (logical) controls and display-only widgets may be transparent; entry widgets may not.
	 */
	public static boolean supportTransparency(Object control) {
		return !(control instanceof MgTextBox || control instanceof MgComboBox);
	}

	/**
	 * Draws the border of a style: a line for 2D styles, light and dark edges for 3D ones
	 * (reversed when sunken).
	 */
	public static void paintBorder(Canvas canvas, Rect rect, int color, GuiEnums.Style style, boolean focused) {
		if (style == null || style == GuiEnums.Style.CTRL_DIM_NO_BORDER)
			return;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(focused ? 2 : 1);
		int right = rect.right - 1, bottom = rect.bottom - 1;
		if (style == GuiEnums.Style.CTRL_DIM_2D || style == GuiEnums.Style.CTRL_DIM_WINDOWS) {
			paint.setColor(color);
			canvas.drawRect(rect.left, rect.top, right, bottom, paint);
			return;
		}
		boolean sunken = style == GuiEnums.Style.CTRL_DIM_3D_SUNKEN;
		paint.setColor(sunken ? Color.DKGRAY : Color.WHITE);
		canvas.drawLine(rect.left, rect.top, right, rect.top, paint);
		canvas.drawLine(rect.left, rect.top, rect.left, bottom, paint);
		paint.setColor(sunken ? Color.WHITE : Color.DKGRAY);
		canvas.drawLine(rect.left, bottom, right, bottom, paint);
		canvas.drawLine(right, rect.top, right, bottom, paint);
	}

	/**
	 * Draws text aligned in a rectangle, on several lines when multiLine (wrapping words when
	 * wordWrap).
	 */
	public static void printText(Canvas canvas, Rect rect, int color, Typeface typeface, String text, boolean multiLine,
			ContentAlignment alignment, boolean rightToLeft, boolean underline, boolean clip, boolean strikeOut,
			boolean wordWrap) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTypeface(typeface);
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeOut);
		int gravity = alignment.ToGravity();
		int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		if (rightToLeft && horizontal != Gravity.CENTER_HORIZONTAL)
			horizontal = horizontal == Gravity.LEFT ? Gravity.RIGHT : Gravity.LEFT;
		canvas.save();
		if (clip)
			canvas.clipRect(rect);
		if (multiLine) {
			Layout.Alignment layoutAlignment = horizontal == Gravity.CENTER_HORIZONTAL ? Layout.Alignment.ALIGN_CENTER
					: horizontal == Gravity.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
			int width = wordWrap ? Math.max(1, rect.width()) : Math.max(1, (int)Math.ceil(Layout.getDesiredWidth(text, paint)));
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(layoutAlignment).build();
			int top = vertical == Gravity.TOP ? rect.top : vertical == Gravity.BOTTOM ? rect.bottom - layout.getHeight()
					: rect.top + (rect.height() - layout.getHeight()) / 2;
			int left = wordWrap || horizontal == Gravity.LEFT ? rect.left : horizontal == Gravity.RIGHT ? rect.right - width
					: rect.left + (rect.width() - width) / 2;
			canvas.translate(left, top);
			layout.draw(canvas);
		} else {
			float textWidth = paint.measureText(text);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			float x = horizontal == Gravity.RIGHT ? rect.right - textWidth
					: horizontal == Gravity.CENTER_HORIZONTAL ? rect.left + (rect.width() - textWidth) / 2 : rect.left;
			float y = vertical == Gravity.TOP ? rect.top - metrics.ascent : vertical == Gravity.BOTTOM ? rect.bottom - metrics.descent
					: rect.top + (rect.height() - metrics.descent - metrics.ascent) / 2;
			canvas.drawText(text, x, y, paint);
		}
		canvas.restore();
	}

	/**
	 * Fills a rectangle with the background colour, or with a gradient between two colours; then
	 * draws the border when asked.
	 */
	public static void FillRectAccordingToGradientStyle(Canvas canvas, Rect rect, int bgColor, int fgColor,
			GuiEnums.Style style, boolean fill, boolean drawBorder, int gradientFrom, int gradientTo,
			GuiEnums.MgGradientStyle gradientStyle) {
		GradientDrawable.Orientation orientation = gradientStyle == null ? null
				: GuiEnums.MgGradientStyle.getOrientationFromMgGradientStyle(gradientStyle);
		if (orientation != null) {
			GradientDrawable gradient = new GradientDrawable(orientation, new int[] { gradientFrom, gradientTo });
			gradient.setBounds(rect);
			gradient.draw(canvas);
		} else if (fill) {
			Paint paint = new Paint();
			paint.setColor(bgColor);
			canvas.drawRect(rect, paint);
		}
		if (drawBorder)
			paintBorder(canvas, rect, fgColor, style, false);
	}

	/**
	 * Puts the columns in the given display order (order[i] = the column shown at position i).
	 */
	public static void reorderColumnManager(TableManager tableManager, int[] order) {
		tableManager.reorderColumns(order);
	}

	public static void setWidthColumns(TableManager tableManager, int[] widths) {
		tableManager.setColumnsWidth(widths);
	}

	public static Integer[] getSortOrder(TableManager tableManager) {
		return tableManager.getSortOrder();
	}
}
