/*
 * Handles menu events for the GUI layer. Before a context menu opens, it asks the runtime whether
 * to drop focus from the sender's form. On item selection, it reads the menu entry, resolves the
 * owning form and reports the selection. One shared instance is created lazily by getInstance, and
 * controls and forms are resolved through the ControlsMap singleton.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.MgNavigationDrawer;
import com.torrazo.controls.MyForm;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.gui.GuiMenuEntry;

public class MgMenuHandler extends HandlerBase {
	
	private static MgMenuHandler _instance;
    /**
     * Lazily creates the single instance on first call, with no synchronization.
     */
    public static MgMenuHandler getInstance() {
        if (_instance == null)
            _instance = new MgMenuHandler();
        return _instance;
    }
	
    @Override
	public void handleEvent(HandlerBase.EventType type, Object sender, Object e) throws Exception {
		switch (type) 
		{
		case MENU_OPENING: {
			com.torrazo.unipaas.gui.low.ControlsMap controlsMap = com.torrazo.unipaas.gui.low.ControlsMap.getInstance();
			// Senders with no map entry are ignored.
			MapData mapData = controlsMap.getMapData((View)sender);
	        if (mapData != null) 
	        {
	            GuiMgControl guiMgControl = mapData.getControl();
	            // When the runtime answers true, the focused control is removed from the sender's
	            // form.
	            if (com.torrazo.unipaas.Events.OnBeforeContextMenu(guiMgControl, mapData.getIdx())) {
	                GuiUtils.removeFocusingControl(GuiUtils.FindForm((View)sender));
	            }
	            
	        }
          break;
        }
		case MENU_ITEM_SELECTED:
		    onSelection(sender);
            break;
		default:
		    break;
		}
		
	    
	}
	
	/**
	 * Resolves the form from a form itself, from a navigation drawer's form, from a view's parent,
	 * or, for other objects, from the parent of the widget mapped to the menu's form.
	 */
	private View menuObjToForm (Object menuObj)
    {
        View form ;
        if (menuObj instanceof MyForm)
        form = (View)menuObj; 
        else if (menuObj instanceof MgNavigationDrawer)
            form = ((MgNavigationDrawer)menuObj).getForm();
        else if (menuObj instanceof View)
            form = (View)((View)menuObj).getParent();
       else
        {
            ControlsMap controlsMap = ControlsMap.getInstance();
            MapData mapData = controlsMap.getMapData(menuObj);
            MenuReference menuRef = mapData.getMenuReference();
            GuiMgForm guiMgForm = menuRef.GetMgForm();
            form = (View)((View)controlsMap.object2Widget(guiMgForm)).getParent();
        }

        return form;
    }
	/**
	 * On Selection - Handler for clicking on menu items
	 */
	private void onSelection(Object sender)
	{
	    // Reads the sender as a View with a TagData tag; senders whose tag holds no menu entry do
	    // nothing.
	    GuiMenuEntry guiMenuEntry = ((TagData)((View)sender).getTag()).guiMenuEntry();
	    if (guiMenuEntry != null)
	    {
	        View form = menuObjToForm(sender);
	        
	        // Always passed as false here.
	        boolean activatedFromMDIFrame = false ;

	        ControlsMap controlsMap = ControlsMap.getInstance();
	        GuiMgForm activeForm = controlsMap.getControlMapData(form).getForm();
	        Events.OnMenuSelection( guiMenuEntry, activeForm, activatedFromMDIFrame);
	    }
	}

}
