/*
 * Creates the app's Android views and logical controls from GUI command types, attaches them to
 * their parent tab page, form or group box, and gives UI helpers for images, colours, keyboard
 * settings, orientation, screen size and unit conversion. createControl is the main path: it picks
 * an owner-drawn logical control or a concrete view, optionally attaches TagData, and then places
 * the result in its parent. Unit conversion uses a pixels-per-inch pair that is read once from the
 * current activity's display and cached in a static field. Most helpers read CoreApplication's
 * current activity, so they need one to be set.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementDrivenLogicalControl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.magic.java.elemnts.Size;
import com.torrazo.controls.FormBase;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.util.Logger;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GuiUtils extends GuiUtilsBase {

	/**
	 * Cached [x, y] pixels per inch. It stays null until the first getX/getYDisplayPixelsPerInch
	 * call fills it and is never refreshed after that.
	 */
	static float[] xyPpi = null;


	public static View createGroupBox(Context ParentContext) {
		// Adds the title, builds a BasicControlsManager on the box and registers the box with the
		// GroupHandler singleton before returning it.
		MgGroupBox item = new MgGroupBox(ParentContext);
		item.AddTitle();
		// TAGS: need here to create tag?
		new BasicControlsManager(item);
		GroupHandler.getInstance().addHandler(item);

		return item;
	}

	public static Object createSimpleControlForEditor(GuiEnums.CommandType controlType, View parnet, GuiMgControl guiMgControl){

		// Passing elementAsParent as true means createControl never takes the owner-drawn branch,
		// so a concrete view or column is always built. Docking NONE and renderAsView true are
		// fixed here.
		return createControl(controlType, 0, parnet, guiMgControl, null, null, 0, 
				false, true, null, 0, null, true, GuiEnums.DockingStyle.NONE);
	}

	public static Object createControl(GuiEnums.CommandType controlType, int style, View parnet, GuiMgControl guiMgControl, ArrayList<String> colsProperties, ArrayList<GuiMgControl> ctrlList, int currentMode, boolean isContainerHasCaption, boolean elementAsParent, Type tableRepositionManager, int tmrId, Object area, boolean renderAsView, GuiEnums.DockingStyle dockingStyle){
		boolean tagHasBeenCreated = true;
		Object result = null;

		// An owner-drawn control becomes a LogicalControl rather than a view of its own, unless
		// the caller asks for a real element. TagData is not created for it.
		if (isOwnerDrawControl(guiMgControl) && !elementAsParent) {
			if (parnet instanceof MgTabControl) {
				// Tab layers are 1-based. Pages are added until index layer-1 exists: with one
				// page and layer 3, two TabPages are appended before page 2 (index) is used.
				int layer = ((MgControlBase)guiMgControl).findTabLayer();
				while (((MgTabControl)parnet).getTabPages().size() < layer)
					((MgTabControl)parnet).getTabPages().add(new TabPage(parnet.getContext(), (MgTabControl)parnet));
				result = LogicalControl.createControl(controlType, guiMgControl, (View)((MgTabControl)parnet).getTabPages().get(layer-1), 0, 0);
			}
			else
				result = LogicalControl.createControl(controlType, guiMgControl, parnet, 0, 0);
			tagHasBeenCreated = false;
		}
		else {

			// Types not listed here leave result null. A false tagHasBeenCreated skips the
			// CreateTagData call below, and a true one requires the result to be a View.
			switch (controlType) {
				case CREATE_TABLE:
					result = createTableControl(guiMgControl, ctrlList, currentMode, style, area);
					// The table is recorded in the TagData of the enclosing form found from the
					// parent, so that form's tag must be a TagData.
					View tableFormView = FindForm(parnet);
					// TAGS: need to be moved to createTableControl
					((TagData)tableFormView.getTag()).TableControls().add((TableControl)result);
					tagHasBeenCreated = false;
					break;

				case CREATE_COLUMN:
					// The parent must be the TableControl. The column index is the control's
					// 1-based layer minus one.
					TableManager tableManager = getTableManager((TableControl)parnet);
					LgColumn lgColumn = tableManager.createColumn(guiMgControl, guiMgControl.getLayer()-1);
					result = lgColumn;
					tagHasBeenCreated = false;
					break;

				case CREATE_GROUP:
					result = createGroupBox(parnet.getContext());
					tagHasBeenCreated = false;
					break;

				case CREATE_BUTTON:
					tagHasBeenCreated = false;
					result = createButton(guiMgControl.getButtonStyle(), parnet.getContext());
					break;

				case CREATE_TAB:
					result = createTab(parnet.getContext());
					break;

				case CREATE_SUB_FORM:
					result = createSubFormControl(parnet, isContainerHasCaption);
					tagHasBeenCreated = false;
					break;

				case CREATE_BROWSER:
					result = createBrowserControl(parnet.getContext());
					break;

				case CREATE_CHECK_BOX:
					// A checkbox with an image-file property becomes an image button instead of a
					// standard checkbox.
					if (((MgControlBase)guiMgControl).checkIfExistProp(Property.PROP_TYPE_IMAGE_FILENAME)) {
						result = createCheckBoxImageButton(parnet.getContext());
						break;
					}
					result = createCheckBox(parnet.getContext());
					break;

				case CREATE_RADIO_CONTAINER:
					result = createRadioContainer(parnet.getContext(), ((MgControlBase)guiMgControl).checkIfExistProp(Property.PROP_TYPE_IMAGE_FILENAME));
					break;

				case CREATE_LABEL:
					result = createLabelControl(parnet.getContext());
					break;

				case CREATE_EDIT:
					result = createTextControl(renderAsView, dockingStyle, parnet.getContext(), guiMgControl.getDataType());
					break;

				case CREATE_IMAGE:
					result = createImageControl(parnet.getContext());
					break;

				case CREATE_COMBO_BOX:
					result = createComboBox(parnet.getContext());
					break;


			}
		}
		assert (result != null);
		if (tagHasBeenCreated)
			CreateTagData((View)result);
		// Placement happens after creation. In a tab control the view goes on page layer-1,
		// padding pages as above. Form and group-box parents get the view added directly. Other
		// parents, and results that are not views such as columns or logical controls, are not
		// attached here.
		if (parnet instanceof MgTabControl && result instanceof View) {
			int layer = ((MgControlBase)guiMgControl).findTabLayer();
			while (((MgTabControl)parnet).getTabPages().size() < layer)
				((MgTabControl)parnet).getTabPages().add(new TabPage(parnet.getContext(), (MgTabControl)parnet));
			((MgTabControl)parnet).getTabPages().get(layer-1).addView((View)result);
		}
		else {
			if ((parnet instanceof FormBase|| parnet instanceof MgGroupBox) && result instanceof View) {
				((ViewGroup)parnet).addView((View)result);
			}
		}
		return result;
	}

	public static MyForm getActiveForm() {
		// Returns null whenever the current activity is not an EmptyWindow, including when none is
		// set.
		if (CoreApplication.getInstance().currentActivity instanceof EmptyWindow) {
			EmptyWindow emptyWinodow = (EmptyWindow)CoreApplication.getInstance().currentActivity;
	    	return emptyWinodow.getForm();
		}
		return null;
	}



	public static void setRightToLeft(View control, boolean rightToLeftval) {
	}

	public static void setBorder(Object obj, boolean showBorder) {
	}

	public static char getCharPass() {
		if (_charPass==null) {
		}
		return _charPass;
	}


	/**
	 * Returns the text extent for a given control
	 *
	 * @param font
	 * @param text   The text string
	 * @param control  The control where the text will be rendered or null
	 *
	 */
	public static Size getTextExt(Typeface font, String text, View control) {
		// A null control or text, or a control that is not a TextView, yields the new Size
		// unchanged.
		Size result = new Size();
		if (control == null || text == null)
			return result;
		if (control instanceof TextView) {
			TextView control2 = (TextView) control;
			// Measures with a copy of the TextView's paint, so the view's own paint is not
			// altered. getTextBounds gives the tight glyph box, not the line height.
			Paint paint = new Paint(control2.getPaint());
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			result.Width(bounds.width());
			result.Height(bounds.height());
		}

		return result;
	}

	public static void setSelectionForTabControl(int pageNum, MgTabControl mgTabControl) {
		// The flag is false only while setCurrentItem runs and is true afterwards. The pager is
		// moved only when its current page differs from pageNum.
		mgTabControl.magicSelectingHandler = false ;
		mgTabControl.magicSelectingHandler = true;
		if (mgTabControl.getViewPager().getCurrentItem() != pageNum) {
			mgTabControl.magicSelectingHandler = false;
			mgTabControl.getViewPager().setCurrentItem(pageNum);
			mgTabControl.magicSelectingHandler = true;
		}
	}

	public static BitmapDrawable GetImageFromBinary(byte[] imageData) {
		BitmapDrawable bmImg = null;
		try {
			// Null or empty data returns null. Any exception from decoding is logged and also
			// returns null.
			if (imageData != null && imageData.length > 0) {
				ByteArrayInputStream imageStream = new ByteArrayInputStream(
						imageData);
				bmImg = ImageUtils.FromStream(imageStream);
			}
		} catch (Exception ex) {
			Events.writeExceptionToLog(ex);
		}
		return bmImg;
	}

	public static int getDefaultBackgroundSystemColor(Context context) {
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
		// The fallback colour is used when the theme does not define colorBackground. recycle
		// returns the TypedArray to the system and must follow the read.
		final int backgroundcolor = a.getColor(0, 0xFF00FF);
		a.recycle();

		return backgroundcolor;
	}

	public static MgColor getDefaultMgBackgroundSystemColor(Context context) {

		int backgroundcolor = getDefaultBackgroundSystemColor(context);
		final MgColor mgColor = new MgColor();

		// Only red, green and blue are copied; the alpha of the theme colour is dropped.
		mgColor.setRed(Color.red(backgroundcolor));
		mgColor.setBlue(Color.blue(backgroundcolor));
		mgColor.setGreen(Color.green(backgroundcolor));

		return mgColor;
	}

	public static int ConvertToDPI(int DP, boolean Xaxis) {
		// Treats DP as units at 96 per inch and scales by the cached display density, truncating.
		// At 240 ppi, 10 becomes 25; at 160 ppi, 10 becomes 16 (16.66).
		return (Xaxis ? (int)(DP * getXDisplayPixelsPerInch() / 96)
				: (int)(DP * getYDisplayPixelsPerInch() / 96));
	}

	/**
	 * Inverse of ConvertToDPI; it rounds, so round trips keep the unit: at 240 ppi, 7 becomes 17
	 * (17.5), and 17 converts back to 7 (6.8).
	 */
	public static int ConvertFromDPI(int DP, boolean Xaxis) {
		return (Xaxis ? Math.round(DP * 96f / getXDisplayPixelsPerInch())
				: Math.round(DP * 96f / getYDisplayPixelsPerInch()));
	}

	public static boolean isViewFocused(View view) {
		// Compares by reference with the activity's focused view, so it is false when nothing has
		// focus.
		return view == CoreApplication.getInstance().currentActivity.getCurrentFocus();
	}

	public static void makeFormVisibleIfNeeded(MyForm myForm) {

		String sToLog = "GuiUtils" + "::" + "makeFormVisibleIfNeeded " ;

		// if form is not visible yet, show it with a fade-in
		if (myForm.getVisibility() != View.VISIBLE) {
			sToLog += " setting VIEW VISIBLE";
			Logger.getInstance().writeDevToLog(sToLog);
			Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			fadeIn.setDuration(400);
			// setAnimation only schedules the 400 ms fade, which starts when the now-visible form
			// is next drawn.
			myForm.setAnimation(fadeIn);
			myForm.setVisibility(View.VISIBLE);
			sToLog = "GuiUtils" + "::" + "makeVisible  CALLED!";
			Logger.getInstance().writeDevToLog(sToLog);
		}
	}

	public static void setViewVisibilyByOpacity(View view, boolean visible) {
		float opacity = visible ? 1 : 0;


		// A zero-length animation with fill-after holds the alpha, so the view keeps its layout
		// space and visibility state while appearing shown or hidden.
		AlphaAnimation alpha = new AlphaAnimation(opacity, opacity);
		alpha.setDuration(0); // Make animation instant
		alpha.setFillAfter(true); // Tell it to persist after the animation ends
		view.startAnimation(alpha);
	}

	public static int getDeviceDefaultOrientation(Activity activity) {

		WindowManager lWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration cfg = activity.getResources().getConfiguration();

		int lRotation = lWindowManager.getDefaultDisplay().getRotation();
		boolean lIsLand = false;

		// Finds the device's natural orientation. A landscape configuration at rotation 0 or 180,
		// or a portrait configuration at rotation 90 or 270, means the device is naturally
		// landscape. For example, rotation 90 in portrait gives ORIENTATION_LANDSCAPE.
		if (
				((lRotation == Surface.ROTATION_0 || lRotation == Surface.ROTATION_180) && cfg.orientation == Configuration.ORIENTATION_LANDSCAPE)
						||
						((lRotation == Surface.ROTATION_90 || lRotation == Surface.ROTATION_270) && cfg.orientation == Configuration.ORIENTATION_PORTRAIT)
				)
			lIsLand = true;

		return lIsLand ? Configuration.ORIENTATION_LANDSCAPE :	Configuration.ORIENTATION_PORTRAIT;

	}

	//calculate the size of form in case it's using the whole screen (like 'FULL SCREEN' form attribute)
	public static Rect getFormMaximumPhysicalSize(MyForm form) {
		// The root view's size is 0 before layout, so this gives a useful result only after the
		// form has been measured.
		int width = form.getRootView().getWidth() ;
		int height = form.getRootView().getHeight();

		Window win = CoreApplication.getInstance().currentActivity.getWindow();
		int top = win.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		if (top == 0) // fall back to the content view's top padding
			top = win.findViewById(Window.ID_ANDROID_CONTENT).getPaddingTop();

		height-= top; // subtracts the content view's top offset
		// Example: a 1080x1920 root with the content frame at top 75 gives Rect(0, 0, 1080, 1845).
		return new Rect(0, 0, width, height);
	}

	public static void updateTableRowDataToAdapterIfNeeded(FormBase form)
	{
		// Only direct children are scanned. Subforms are handled by recursion, since each Subform
		// is passed back in as a FormBase.
		if (form==null || !form.hasTable())
			return;
		for (int i = 0; i<form.getChildCount(); i++)
		{
			View currentView = form.getChildAt(i);
			if (currentView instanceof Subform ) {
				updateTableRowDataToAdapterIfNeeded((Subform)currentView);
			}
			else if (currentView instanceof TableControl)
			{
				TableControl tableControl = (TableControl)currentView;
				TableManager tableManager = GuiUtils.getTableManager(tableControl);
				// Fetches the selected row's logical controls from the list adapter and copies
				// each open text editor's current text into its LgText using setTextNoUpdate.
				int tableIndex = tableManager.getSelectionIndex();
				ListView tableItems = tableControl.TableItems();
				LgList lgControls = (LgList)tableItems.getAdapter().getItem(tableIndex);
				for (PlacementDrivenLogicalControl item : lgControls)
				{
					if (item instanceof LgText ) {
						if (((LgText)item).getEditorControl()!=null)
							((LgText)item).setTextNoUpdate(((MgTextBox)((LgText)item).getEditorControl()).getText().toString());
					}
				}
			}
		}
	}

	public static void forceLowerKeyboard(View view) {
		if (view != null)
		{
			// Hides the soft keyboard for the view's window. A null view does nothing.
			InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow((null == view.getWindowToken()) ? null : view.getWindowToken(), 0);
		}
	}

	public static void forceRaiseKeyboard(View view) {
	    // The Handler binds to the calling thread's Looper, so the caller needs one. The keyboard
	    // is raised after the current message finishes.
	    final Handler handler=new Handler();
	    Runnable r=new Runnable()
	    {
	    	public void run()
	    	{
	    		InputMethodManager imm  = (InputMethodManager) CoreApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	    		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly. The
	    		// InputMethodManager comes from the application context.
	    		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	    	}
	    };
	    handler.post(r);

	}

	public static View getLastFocusedControl() {
		// Assumes the current activity is an EmptyWindow. It returns null when the form has no
		// tag.
		EmptyWindow emptyWindow = (EmptyWindow)CoreApplication.getInstance().currentActivity;
		if (emptyWindow.getForm().getTag() != null)
			return ((TagData)emptyWindow.getForm().getTag()).LastFocusedControl();
		return null;
	}

	private static void getDisplayPixelsPerInch() {

		 DisplayMetrics dm = new DisplayMetrics();
		 // Reads metrics from the current activity's default display, so an activity must be set
		 // at the first call.
		 CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		float customeDeviceDpi = CoreApplication.getInstance().MainAct.getCustomDeviceDpi();
		// A custom device dpi other than -1 overrides both axes with one value.
		if (customeDeviceDpi != -1)
			xyPpi = new float[]{customeDeviceDpi, customeDeviceDpi};
		else
		{
			float xdpi = dm.xdpi;
			float ydpi = dm.ydpi;
			int densityDPI = dm.densityDpi;

			if (xdpi == 72 && ydpi == 72){  // 72 dpi on both axes: use the density instead
				xyPpi = new float[]{densityDPI, densityDPI};
			}
			else{

				xyPpi = new float[]{xdpi, ydpi};
			}
		}
		// Logs the raw display values and the custom setting, not the cached values chosen above.
		Logger.getInstance().writeDevToLog("GuiUtils::getDisplayPixelsPerInch  device dpi: [%f,%f], custom dpi: %f", dm.xdpi, dm.ydpi, customeDeviceDpi);


	}

	public static float getXDisplayPixelsPerInch() {
		// Fills the shared cache on first use; later calls return the same x value.
		if (xyPpi == null) {
			getDisplayPixelsPerInch();
		}
		return xyPpi[0];
	}

	public static float getYDisplayPixelsPerInch() {
		// Uses the same lazily filled cache as the x getter and returns its y value.
		if (xyPpi == null) {
			getDisplayPixelsPerInch();
		}
		return xyPpi[1];
	}

	public static void prepareImageForControl(View control, boolean setToolTip,
	                                          int controlWidth, int controlHeight) {

		// The control's tag must be a TagData. When it has an image file name, the file is loaded
		// at the control's size and style; otherwise the in-memory image is used. Nothing is set
		// when neither gives a bitmap.
		TagData tg = (TagData) control.getTag();
		GuiEnums.ImageStyle imgStyle = tg.ImageStyle();
		BitmapDrawable bmImg;
		if (tg.ImageFileName() != null) {
			bmImg = getImageFromFile(tg.ImageFileName(), controlWidth, controlHeight, imgStyle, true);
		}
		else
			bmImg = tg.Image();
		if (bmImg != null) {
			SetImageToControl(bmImg, tg.ImageFileName(), setToolTip, control, imgStyle);
		}
	}

	public static FrameLayout getTopLayout(View control) {

        // The control's context must be an Activity. The returned view is that activity's
        // android.R.id.content frame.
        Activity activity = (Activity) control.getContext();
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        return (FrameLayout) decor;
    }

	/**
	 * Get size of the image
	 * @param path - path to the image
	 */
	public static Size getImageSize(String path) {
		Size imgSize = new Size();

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the image header, so no pixels are allocated. If decoding
		// fails, BitmapFactory sets outWidth and outHeight to -1, which is returned as the size.
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, bmOptions);
		int imageWidth = bmOptions.outWidth;
		int imageHeight = bmOptions.outHeight;

		imgSize.Width(imageWidth);
		imgSize.Height(imageHeight);

		return imgSize;
	}

	public static boolean isLightTheme() {
		TypedValue typedValue = new TypedValue();
		// If the attribute does not resolve, typedValue.data stays 0 and the result is false.
		CoreApplication.getInstance().currentActivity.getTheme().resolveAttribute(R.attr.isLightTheme, typedValue, true);
		return typedValue.data != 0;
	}

	public static boolean disableFormInEditMode() {
		// The edit flag is read and always cleared. The result is true, and the spinner is
		// started, only when the form was in edit mode and is now disabled. In every other case
		// the result is false.
		boolean formInEdit = CoreApplication.getInstance().getFilter().getFormInEdit();
		CoreApplication.getInstance().getFilter().setFormInEdit(false);
		
		// If the form isn't enabled and it was in edit mode,
		// turn on the spinner and return true; otherwise return false.
		if (!CoreApplication.getInstance().getFilter().getIsFormEnabled() && formInEdit) {
			CoreApplication.getInstance().getFilter().invokeSpinner(true, 0);
			formInEdit = true;
		}
		else
			formInEdit = false;
		return formInEdit;
	}

	public static void setAllowSuggestionsOff(MgTextBox control) {
		// Acts only on text-class input types. The no-suggestions and visible-password flags are
		// ORed onto the current type, and the typeface is reset to default after that change.
		if ((control.GetInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			control.setInputType(control.GetInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			control.setTypeface(Typeface.DEFAULT);
		}

	}

	public static void setKeyboardType(MgTextBox control, String keyboardType) {
		// Matching ignores case and the argument must not be null. An unknown value leaves the
		// input type unchanged, and numeric and numberpad give the same number class.
		if (keyboardType.equalsIgnoreCase("numeric"))
			control.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (keyboardType.equalsIgnoreCase("url"))
			control.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		else if (keyboardType.equalsIgnoreCase("numberpad"))
			control.setInputType(InputType.TYPE_CLASS_NUMBER);
		else if (keyboardType.equalsIgnoreCase("phonepad"))
			control.setInputType(InputType.TYPE_CLASS_PHONE);
		else if (keyboardType.equalsIgnoreCase("namephonepad"))
			control.setInputType(InputType.TYPE_CLASS_TEXT);
		else if (keyboardType.equalsIgnoreCase("email"))
			control.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	public static void setKeyboardReturnkey(MgTextBox control, String returnKeyType) {
		// Matching ignores case. An unknown value leaves the IME options unchanged, yet the return
		// key is still marked as set below.
		if (returnKeyType.equalsIgnoreCase("go"))
			control.setImeOptions(EditorInfo.IME_ACTION_GO);
		else if (returnKeyType.equalsIgnoreCase("next"))
			control.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		else if (returnKeyType.equalsIgnoreCase("previous"))
			control.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
		else if (returnKeyType.equalsIgnoreCase("search"))
			control.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		else if (returnKeyType.equalsIgnoreCase("done"))
			control.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		control.setIsReturnKeySet(true);
	}


	@SuppressLint("NewApi")
	public static void setBackground(View control, Drawable drawable) {
		// setBackground exists only from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable. NewApi is suppressed because of this runtime check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			control.setBackgroundDrawable(drawable);
		else
			control.setBackground(drawable);
	}
}
