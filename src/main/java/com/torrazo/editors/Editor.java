package com.torrazo.editors;

import android.view.View;

import com.magic.java.elemnts.Rectangle;

public abstract class Editor
{

    protected View control;

    /**
    * Returns true if GUI editor is disposed
    * 
    */
    private boolean isDisposed = false;

    /**
     * control starts null and is set only through Control(View); until then Layout returns at
     * once.
     */
    public Editor(View parentControl)
    {
        this.parentControl = parentControl;
    }

    public View Control() {
		return control;
	}

	public void Control(View value) {
		control = value;
	}

	public boolean IsDisposed() {
		return isDisposed;
	}

	/**
    * The control's parent control.
    * 
    */
    protected View parentControl;

    public abstract Rectangle Bounds();

    public abstract boolean isHidden();

    /**
    * Layout the Control. If no UI is defined, nothing is layout 
    * 
    */
    public void Layout()
    {
        if ((Control() == null) || (IsDisposed()))
        {
            return;
        }
    }

    /**
    * Cleanup before deletion
    * 
    */
    public void Dispose()
    {
        // After Dispose, Control() is null and IsDisposed() stays true, because nothing in this
        // class clears the flag.
        if (control != null )
        {
            control = null;
        }
        isDisposed = true;
    }

    public void Hide()
    {
    }
}
