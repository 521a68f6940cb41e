package com.torrazo.unipaas.gui.low;

import android.view.View;

import com.torrazo.controls.TableControl;
import com.torrazo.controls.TableItem;
import com.torrazo.controls.TableItemDisposeArgs;
import com.torrazo.unipaas.Events;

/**
 * This class handles all events of table control.
 * There is one table handler for all tables.
 */
public class TableHandler extends HandlerBase {

    private TableHandler() {
    }

    private static TableHandler _instance;

    public static TableHandler getInstance() {

        if (_instance == null)
            _instance = new TableHandler();
        return _instance;
    }

    public void addHandler(final TableControl table) {
     // Nothing to do here.
    }

    public void handleEvent(EventType event, Object sender, Object e)  throws Exception {
        // Cleared for events that must not reach the container handler: paint, erase, placement
        // layout, item dispose and disposed.
        boolean c = true; // wheather to run contained's handler at the end of the method ...
        TableControl table = (TableControl)sender;
        TableManager tableManager = GuiUtils.getTableManager(table);
        // Tables with no table manager get no handling at all, not even the default.
        if (tableManager == null) return;

        switch (event) {
            case PAINT_ITEM:
                c = false;
                break;
            case ERASE_ITEM:
                c = false;
                break;
            case RESIZE:
                tableManager.resize();
                break;
            case PLACEMENT_LAYOUT:
                View viewTemp = GuiUtils.FindForm(table);
                c = false;
                break;
            case BEFORE_REORDER:
                // The sender must have map data here, or this throws.
                Events.OnMouseDown(null, ControlsMap.getInstance().getMapData(
                        sender).getControl(), null, true, 0);
                break;
            case REORDER_ENDED:
                tableManager.refreshPage();
                break;
            case DISPOSE_ITEM:
                tableManager.cleanItem((TableItem) e);
                c = false;
                break; // Don't call contained's handler
            case DISPOSED:
                // The scroll listener is detached first, so disposal cannot trigger further row
                // requests.
                table.TableItems().setOnScrollListener(null);

                if (table.getItemsCount() > 0) {
                    // notify "TableDisposed" with the first item of the table
                    table.TableDisposed.invoke(table, new TableItemDisposeArgs(table.getItem(0)));
                }
         
                // update contained's
                DefaultHandler.getInstance().handleEvent(EventType.DISPOSED, table, null, null);
                // remove the table from the table controls of its form
                View containerForm = GuiUtils.FindForm(table);
                // The table must still be inside a form here, or this throws.
                TagData formTagData = (TagData) containerForm.getTag();
                formTagData.TableControls().remove(table);
                c = false;
                break;
            default:
                break;
        }
        // call default handler
        if (c)
            DefaultContainerHandler.getInstance().handleEvent(event, sender, e);
    }
}
