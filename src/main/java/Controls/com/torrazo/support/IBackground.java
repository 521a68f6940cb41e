package Controls.com.torrazo.support;

import android.graphics.drawable.Drawable;

import com.torrazo.unipaas.env.MgColor;

public interface IBackground
{
	MgColor BackgroundColor();
	void BackgroundColor(MgColor value);
	/** the background the view had before any colour was set */
	Drawable OriginalBackground();
	void backgroundChanged();
}
