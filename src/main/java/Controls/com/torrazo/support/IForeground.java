package Controls.com.torrazo.support;

import android.content.res.ColorStateList;

import com.torrazo.unipaas.env.MgColor;

public interface IForeground
{
	MgColor ForegroundColor();
	void ForegroundColor(MgColor value);
	/** the text colours the view had before any colour was set */
	ColorStateList OriginalForgroundColor();
	void OriginalForgroundColor(ColorStateList value);
}
