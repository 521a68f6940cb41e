/*
 * Routes picture box input into the shared event path. Touches with action value 1 become
 * MOUSE_DOWN events and long clicks go to the base class's onLongClick. Every event passing
 * through handleEvent then reaches DefaultHandler, and RESIZE refreshes the view's background
 * image first.
 */
package com.torrazo.unipaas.gui.low;

import android.view.MotionEvent;
import android.view.View;

import com.torrazo.controls.MgPictureBox;

public class PictureBoxHandler extends HandlerBase {

    private PictureBoxHandler() {
    }

    private static PictureBoxHandler _instance;

    public static PictureBoxHandler getInstance() {
        if (_instance == null) _instance = new PictureBoxHandler();
        return _instance;
    }

    public void addHandler(MgPictureBox pictureBox) {
        pictureBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == 1)
                    handleEvent(EventType.MOUSE_DOWN, view, motionEvent);

                // Returning false leaves the touch unconsumed, so the view's own touch processing,
                // including the long-click detection wired below, still runs.
                return false;
            }
        });

        pictureBox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return PictureBoxHandler.this.onLongClick(view);
            }
        });
    }

    public void handleEvent(EventType event, Object sender, Object e) {

        switch(event) {
            case RESIZE:
                // The background image is reset before the default handling runs.
                GuiUtils.setBackgroundImage((View)sender);
                break;
        }
        DefaultHandler.getInstance().handleEvent(event, sender, e);
   }

}
