package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The form of a task, shown in its window. A form of a task that neither is interactive nor opens a
 * window stays hidden.
 */
public class MyForm extends FormBase
{
	/** closed before it was opened */
	public boolean isAborted;
	/** a container of the form was resized */
	public boolean placementNeeded;
	private boolean _isPopup;

	public MyForm(Context activity, boolean isOpenWinOrInteractive)
	{
		super(activity);
		setVisibility(isOpenWinOrInteractive ? VISIBLE : INVISIBLE);
	}

	public void SetisPopup(boolean value)
	{
		_isPopup = value;
	}

	public boolean GetisPopup()
	{
		return _isPopup;
	}

	/**
	 * The wallpaper lies under all the form's controls.
	 */
	public void AddWallpaper()
	{
		addView(new Wallpaper(getContext()), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
