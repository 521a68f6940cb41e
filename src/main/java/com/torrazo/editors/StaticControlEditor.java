package com.torrazo.editors;

import android.view.View;

import com.magic.java.elemnts.Rectangle;
import com.torrazo.unipaas.gui.low.GuiUtilsBase;

/**
 * The editor a container shows over one of its logical controls: a real view placed on the
 * control's rectangle.
 */
public class StaticControlEditor extends Editor
{
	public BoundsComputer BoundsComputer;

	public StaticControlEditor(View parentControl)
	{
		super(parentControl);
	}

	@Override
	public Rectangle Bounds()
	{
		return BoundsComputer != null ? BoundsComputer.getRectangle() : null;
	}

	@Override
	public boolean isHidden()
	{
		return Control() == null || Control().getVisibility() != View.VISIBLE;
	}

	/**
	 * Places the editor's view, by its layout margins, on the control and shows it.
	 */
	@Override
	public void Layout()
	{
		Rectangle bounds = Bounds();
		if (Control() == null || IsDisposed() || bounds == null)
			return;
		GuiUtilsBase.setBounds(Control(), bounds.Bounds(), false);
		Control().setVisibility(View.VISIBLE);
	}

	@Override
	public void Hide()
	{
		if (Control() != null)
			Control().setVisibility(View.GONE);
	}
}
