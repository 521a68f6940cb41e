package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.Control;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.util.Misc;

import java.util.ArrayList;
import java.util.Hashtable;

import junit.framework.Assert;

/**
 * Singleton map from a form or control to a list of its widgets, indexed by line. It is created on
 * first use with no locking.
 */
public class ControlsMap implements Cloneable {
	private static ControlsMap _instance;

	// map collection
	@SuppressWarnings("rawtypes")
	private Hashtable _controlsMapHash;

	/**
	 * c'tor
	 */
	private ControlsMap() {
		_controlsMapHash = new Hashtable();
	}

	public static ControlsMap getInstance() {
		if (_instance == null)
			_instance = new ControlsMap();

		return _instance;
	}

	/**
	 * Get a widget from idx. If an array does not exists, null will be return.
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @param idx
	 *            - index of the widget
	 * @return the widget, or null
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object object2Widget(Object obj, int idx) {
		ArrayList controlsArray;

		controlsArray = (ArrayList) _controlsMapHash.get(obj);

		// idx must not be negative, because ArrayList.get would throw. An unknown obj or an index
		// past the end returns null.
		if ((controlsArray != null) && (controlsArray.size() > idx))
			return controlsArray.get(idx);

		return null;
	}

	/**
	 * Get widget from map collection. In most cases obj has a single widget
	 * that's why we call object2Widget with 0 idx. In multiline controls (such
	 * as grid) you use explicitly with idx of method that receives idx.
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @return the widget, or null
	 */
	public Object object2Widget(Object obj) {
		return object2Widget(obj, 0);
	}

	/**
	 * Get a widget array from idx, if idx is -1 then it returns all associated
	 * wedgets with this object
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @param line
	 *            if -1 then returns the whole array, else the widget on line
	 *            idx
	 * @return the widgets
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList<Object> object2WidgetArray(Object obj, int line) {
		ArrayList<Object> controlsArray;

		// With -1 the stored list itself is returned, not a copy, or null if obj is unknown.
		// Otherwise a new one-element list is returned, holding null when that line has no widget.
		if (line == -1)
			controlsArray = (ArrayList) _controlsMapHash.get(obj);
		else {
			controlsArray = new ArrayList<Object>();
			controlsArray.add(object2Widget(obj, line));
		}

		return controlsArray;
	}

	/**
	 * Sets the Mg_Form or Mg_Control with index
	 * 
	 * @param obj
	 *            Mg_Form or Mg_Control
	 * @param idx
	 * @param widget
	 */
	public void setMapData(Object obj, int idx, Object widget) {
		// The widget's tag must already be a TagData. Form entries get MapData without an index.
		// Control entries are set only when the widget is a View, and otherwise the tag is left
		// untouched.
		if (obj instanceof GuiMgForm) {
			TagData tagData = (TagData) ((MyForm) widget).getTag();
			tagData.MapData(new MapData((GuiMgForm) obj)); // If the object is a
															// GuiMgForm then no
															// need to set the
															// idx
		} else if (obj instanceof GuiMgControl && widget instanceof View) {
			TagData tagData = (TagData) ((View) widget).getTag();
			tagData.MapData(new MapData((GuiMgControl) obj, idx));
		}
	}

	/**
	 * Add widget to a specific idx in map collection under Mg_Form or
	 * Mg_Control. If array does not exist then it will be created for this
	 * object
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @param idx
	 *            - index at which the widget is stored
	 * @param widget
	 *            - the widget
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void add(Object obj, int idx, Object widget) {
		Assert.assertTrue((obj instanceof GuiMgForm) || (obj instanceof GuiMgControl));

		ArrayList controlsArray = (ArrayList) _controlsMapHash.get(obj);

		if (controlsArray == null) {
			controlsArray = new ArrayList();
			_controlsMapHash.put(obj, controlsArray);
		}

		int size = controlsArray.size();

		// if ArrayList contains less controls than the given idx index,
		// add null objects to the ArrayList
		if (idx >= size) {
			for (int i = size; i <= idx; i++)
				controlsArray.add(null);
		}

		controlsArray.set(idx, widget);

		// Also writes the reverse link from the widget's tag back to obj and idx.
		setMapData(obj, idx, widget);
	}

	/**
	 * Add control to map collection under Mg_Control
	 * 
	 * @param obj
	 * @param widget
	 */
	public void add(Object obj, Object widget) {
		add(obj, 0, widget);
	}

	/**
	 * Add an object with a widget to the end of the map collection with
	 * specified MgControl (idx = array.size).
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @param widget
	 *            - the widget
	 */
	@SuppressWarnings({ "rawtypes" })
	public void addToEnd(Object obj, Object widget) {
		ArrayList controlsArray = (ArrayList) _controlsMapHash.get(obj);

		// Appends after the last slot. Example: a list of size 3 gives idx 3, and an unknown obj
		// gives idx 0.
		int idx = 0;

		if (controlsArray != null)
			idx = controlsArray.size();
			
		add(obj, idx, widget);
	}

	/**
	 * This method is intended for remove history, so if idx is the last idx in
	 * the array then all inner null objects should also be removed
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 * @param idx
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void remove(Object obj, int idx) {
		ArrayList controlsArray = (ArrayList) _controlsMapHash.get(obj);

		// obj must have a list and idx must be below its size.
		int size = controlsArray.size();
		Assert.assertTrue((controlsArray != null) && (size > idx));

		// The slot is nulled rather than removed, so later widgets keep their indices.
		controlsArray.set(idx, null); // set the control to null(can't be
										// removed)

		// if idx is the last, remove null object from the array tail
		if (idx == size - 1) {
			// Removing the last slot trims all trailing nulls. Example: [a, null, c] with idx 2
			// becomes [a]. If the list becomes empty, its key is dropped.
			for (int i = size - 1; i >= 0; i--) {
				if (controlsArray.get(i) == null)
					controlsArray.remove(i);
				else
					// stop
					break;
			}
		}

		// array is clean - we can remove MgControl
		if (controlsArray.size() == 0)
			_controlsMapHash.remove(obj);
	}

	/**
	 * Remove an array from map collection
	 * 
	 * @param obj
	 *            - MgControl or MgForm
	 */
	public void remove(Object obj) {
		Assert.assertTrue(_controlsMapHash.get(obj) != null);
		_controlsMapHash.remove(obj);
	}

	/**
	 * Remove objects(array's items) from start idx.
	 * 
	 * @param obj
	 *            - mgcontrol
	 * @param startingIdx
	 *            - starting idx from which we start to remove objects.
	 */
	public void removeFromIdx(Object obj, int startingIdx) {
		Assert.assertTrue(_controlsMapHash.get(obj) != null);
		
		@SuppressWarnings("unchecked")
		ArrayList<Object> controlsArray = (ArrayList<Object>) _controlsMapHash.get(obj);
		
		int size = controlsArray.size();
		
		// Cuts the list down to startingIdx entries. Example: size 5 and start 2 leaves 2. Unlike
		// remove(obj, idx), the key stays even if the list becomes empty.
		while (startingIdx<size){
			controlsArray.remove(startingIdx);
			size = controlsArray.size();
		}
	}

	/**
	 * Get the MgControl and idx from the widget tag
	 * 
	 * @param view
	 *            - widget
	 * @return <GuiMg_Control,idx> pair
	 */
	public MapData getMapData(Object view) {
		MapData retVal = null;
		TagData tagData = null;

		// Non-View objects and views whose tag is not a TagData yield null.
		if (view instanceof View) {
			tagData = ((View) view).getTag() instanceof TagData ? (TagData) ((View) view)
					.getTag() : null;
		}

		retVal = (tagData != null) ? tagData.MapData() : null;

		return retVal;
	}

	/**
	 * Get the MgControl and idx from the widget tag
	 * 
	 * @param control
	 *            - widget
	 * @return <GuiMg_Control,idx> pair
	 */
	public MapData getControlMapData(View control) {
		TagData tagData = (control.getTag() instanceof TagData) ? (TagData) control.getTag() : null;		

		return (tagData != null) ? tagData.MapData() : null;

	}

	/**
	 * The tag must be a TagData. Only the tag's link is cleared, and the entry in the map stays.
	 */
	public void removeMapData(View control) {
		((TagData) control.getTag()).MapData(null);
	}

	/**
	 * Check if a control is a WidgetAbst managed control. That is, if the
	 * control's tag is a TagData instance.
	 * 
	 * @param control
	 * @return true if the control's tag is a TagData
	 */
	public static boolean isMagicWidget(Control control) {
		return control.getTag() instanceof TagData;
	}

	/**
	 * Always throws, so the singleton is never copied through this method.
	 */
	public Object Clone() throws Exception {
		throw new Exception("CloneNotSupportedException");
	}

	@Override
	public String toString() {
		return Misc.CollectionToString(_controlsMapHash.values());
	}
}
