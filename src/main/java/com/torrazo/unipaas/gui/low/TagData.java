package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.PlacementData;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.KeyListener;
import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.editors.Editor;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;

import java.util.ArrayList;

/**
 * The tag of every engine widget: its link to the engine object (MapData) and the state the GUI
 * layer keeps about it. Form tags also hold the form-level state (focus, temporary editor,
 * tables).
 */
public class TagData {
	public String BrowserControlStatusText;
	public boolean EditTextAcceptReturn;
	/** one-shot: the next key-down is dropped */
	public boolean IgnoreKeyDown;
	public boolean IgnoreOnDropDownClosed;
	/** the view is the temporary editor of a logical control */
	public boolean IsEditor;
	public boolean IsInnerPanel;
	public boolean Minimized;
	/** set on touch release, read by the following click */
	public boolean OnMouseDown;
	public PlacementData PlacementData;
	/** form level: the editor currently shown over a logical control */
	public Editor TmpEditor;
	public int radioButtonIndex;

	private MapData _mapData;
	private ContainerManager _containerManager;
	private EditorSupportingPlacementLayout _placementLayout;
	private View _lastFocusedControl;
	private MapData _lastFocusedMapData;
	private MapData _focusingControl;
	private Object _lastBounds;
	private Rect _bounds;
	private boolean _enabled = true;
	private boolean _checkAutoWide;
	private boolean _isFormStateApplied;
	private int _selectingIdx = Integer.MIN_VALUE;
	private int _pbImagesNumber = 1;
	private BitmapDrawable _image;
	private String _imageFileName;
	private GuiEnums.ImageStyle _imageStyle;
	private boolean _ignoreTwiceClick;
	private String _ignoreTwiceClickWhenToValueIs;
	private String _ignoreTwiceClickWhenFromValueIs;
	private ArrayList<TableControl> _tableControls;
	private GuiMenuEntry _guiMenuEntry;

	MgSplitContainerData SplitContainerData;
	// key listener of a text box while it is read-only
	KeyListener OrgKeyListener;

	// the value a choice control is about to get by the user's selection
	String SuggestedValue;
	// link label state
	boolean LinkVisited;
	int VisitedFgColor, VisitedBgColor, HoveringFgColor, HoveringBgColor;

	public MapData MapData() {
		return _mapData;
	}

	public void MapData(MapData value) {
		_mapData = value;
	}

	public ContainerManager ContainerManager() {
		return _containerManager;
	}

	public void ContainerManager(ContainerManager value) {
		_containerManager = value;
	}

	public EditorSupportingPlacementLayout PlacementLayout() {
		return _placementLayout;
	}

	public void PlacementLayout(EditorSupportingPlacementLayout value) {
		_placementLayout = value;
	}

	public View LastFocusedControl() {
		return _lastFocusedControl;
	}

	public void LastFocusedControl(View value) {
		_lastFocusedControl = value;
	}

	public MapData LastFocusedMapData() {
		return _lastFocusedMapData;
	}

	public void LastFocusedMapData(MapData value) {
		_lastFocusedMapData = value;
	}

	/** form level: the control that got focus and waits for its mouse-down to report it */
	MapData FocusingControl() {
		return _focusingControl;
	}

	void FocusingControl(MapData value) {
		_focusingControl = value;
	}

	public Object LastBounds() {
		return _lastBounds;
	}

	public void LastBounds(com.magic.java.elemnts.Rectangle value) {
		_lastBounds = value;
	}

	/** the bounds last given to the view by GuiUtils.setBounds (null when never set) */
	public Rect Bounds() {
		return _bounds;
	}

	void Bounds(Rect value) {
		_bounds = value;
	}

	public boolean Enabled() {
		return _enabled;
	}

	public void Enabled(boolean value) {
		_enabled = value;
	}

	boolean CheckAutoWide() {
		return _checkAutoWide;
	}

	public void CheckAutoWide(boolean value) {
		_checkAutoWide = value;
	}

	public void IsFormStateApplied(boolean value) {
		_isFormStateApplied = value;
	}

	public int SelectingIdx() {
		return _selectingIdx;
	}

	public void SelectingIdx(int value) {
		_selectingIdx = value;
	}

	public int PBImagesNumber() {
		return _pbImagesNumber;
	}

	public void PBImagesNumber(int value) {
		_pbImagesNumber = value;
	}

	public BitmapDrawable Image() {
		return _image;
	}

	void Image(BitmapDrawable value) {
		_image = value;
	}

	public String ImageFileName() {
		return _imageFileName;
	}

	public void ImageFileName(String value) {
		_imageFileName = value;
	}

	public GuiEnums.ImageStyle ImageStyle() {
		return _imageStyle;
	}

	public void ImageStyle(GuiEnums.ImageStyle value) {
		_imageStyle = value;
	}

	public boolean IgnoreTwiceClick() {
		return _ignoreTwiceClick;
	}

	public void IgnoreTwiceClick(boolean value) {
		_ignoreTwiceClick = value;
	}

	public String IgnoreTwiceClickWhenToValueIs() {
		return _ignoreTwiceClickWhenToValueIs;
	}

	public void IgnoreTwiceClickWhenToValueIs(String value) {
		_ignoreTwiceClickWhenToValueIs = value;
	}

	public String IgnoreTwiceClickWhenFromValueIs() {
		return _ignoreTwiceClickWhenFromValueIs;
	}

	public void IgnoreTwiceClickWhenFromValueIs(String value) {
		_ignoreTwiceClickWhenFromValueIs = value;
	}

	/** form level: the tables of the form */
	public ArrayList<TableControl> TableControls() {
		if (_tableControls == null)
			_tableControls = new ArrayList<TableControl>();
		return _tableControls;
	}

	public GuiMenuEntry guiMenuEntry() {
		return _guiMenuEntry;
	}

	public void guiMenuEntry(GuiMenuEntry value) {
		_guiMenuEntry = value;
	}
}
