/*
 * Handles container events. For placement layout it runs the EditorSupportingPlacementLayout
 * stored in the sender's tag, and for disposal it calls the container manager's Dispose. Every
 * event, handled or not, is then passed to DefaultHandler together with the given map data. The
 * sender must be a View whose tag is a TagData for layout to work.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

public class DefaultContainerHandler extends HandlerBase {
    private static DefaultContainerHandler _instance;
    
    public static DefaultContainerHandler getInstance() {
        if (_instance == null)
            _instance = new DefaultContainerHandler();
        
        return _instance;
    }
    
    private DefaultContainerHandler() {
    }
    
    @Override
    public void handleEvent(EventType type, Object sender, Object e) {
        handleEvent(type, (View)sender, e, null);
    }
    
    public void handleEvent(EventType type, View sender, Object e, MapData mapData) {
        MapData orgMapData = mapData;
        
        // The container manager is looked up for every event, although only DISPOSED uses it.
        ContainerManager containerManager = GuiUtils.getContainerManager(sender);
        switch (type) {
            case PLACEMENT_LAYOUT:        
                // lay out the container's controls by its placement layout
                EditorSupportingPlacementLayout placementLayout = ((TagData)sender.getTag()).PlacementLayout();
                // A container without a placement layout skips layout but still forwards the
                // event.
                if (placementLayout != null)
                    placementLayout.layout(sender, e);
                break;
            case DISPOSED:
                containerManager.Dispose();
                break;
            default:
                break;
        }
        
        // pass the event on to the default handler
        MapData data = mapData == null ? orgMapData : mapData;
        DefaultHandler.getInstance().handleEvent(type, sender, e, data);
    }
}
