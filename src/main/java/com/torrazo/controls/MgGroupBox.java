package com.torrazo.controls;

import android.content.Context;
import android.widget.TextView;

/**
 * A framed group of controls with a title. It holds controls and logical controls like a form.
 */
public class MgGroupBox extends ContainerLayout implements StyledView
{
	private final WidgetStyle _style = new WidgetStyle(this);
	private TextView _title;

	public MgGroupBox(Context context)
	{
		super(context);
		BorderVisible(true);
	}

	public WidgetStyle style()
	{
		return _style;
	}

	public void AddTitle()
	{
		_title = new TextView(getContext());
		addView(_title, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The title view (null before AddTitle).
	 */
	public TextView getTitle()
	{
		return _title;
	}
}
