/*
 * Lays out each page of a tab control once the control's placement layout exists. Until then it
 * reposts the same event every 100 ms. Every other event goes to DefaultHandler.
 */
package com.torrazo.unipaas.gui.low;

import android.os.Handler;
import android.view.View;

import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.TabPage;

import junit.framework.Assert;

/**
 * This class handles events of TabControl.
 */
public class TabHandler extends HandlerBase{
    
    private static TabHandler instance;
    
    public static TabHandler getInstance() {
        
        if (instance == null)
            instance = new TabHandler();
        return instance;
    }
    
    @Override
    public void handleEvent(EventType event, Object sender, Object e) {
        
        switch (event) {

            case PLACEMENT_LAYOUT:
                Assert.assertTrue("TabHandler was used for a non-tab control!", sender instanceof MgTabControl);
                final MgTabControl tabControl = (MgTabControl)sender; 
                TagData tagData = (TagData)((View)sender).getTag();

                // The tab control's own placement layout serves only as a readiness check; each
                // page is laid out through the layout stored on that page's tag data.
                EditorSupportingPlacementLayout placementLayout = tagData.PlacementLayout();

                // if placement layout is not initialized yet - we need to wait for it Initialized and then layout it
                if (placementLayout != null) {
                    for (TabPage tabPage : tabControl.getTabPages()) {
                        ((TagData)tabPage.getTag()).PlacementLayout().layout(tabPage, e);
                    }
                } else {
                    // A Handler built without a looper argument binds to the current thread's
                    // looper, so the retry runs on this thread. The retry passes null instead of
                    // the original e, and it repeats every 100 ms while the layout stays null.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TabHandler.getInstance().handleEvent(EventType.PLACEMENT_LAYOUT, tabControl, null);
                        }
                    }, 100);
                }
                break;

            default:
                DefaultHandler.getInstance().handleEvent(event, sender, e);
                break;
        }
    }
}
