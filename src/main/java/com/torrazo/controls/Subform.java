package com.torrazo.controls;

import android.content.Context;
import android.widget.TextView;

/**
 * A subform control: a form inside a form. Its first child is its caption, shown only when it has
 * one, and stays when the subform's controls are removed.
 */
public class Subform extends FormBase
{
	/** a layout was asked for before the subform had its placement layout */
	public boolean layoutSuspended;

	public Subform(Context context, boolean hasCaption)
	{
		super(context);
		TextView caption = new TextView(context);
		caption.setVisibility(hasCaption ? VISIBLE : GONE);
		addView(caption, 0);
	}
}
