/*
 * Border colour, width and visibility of a view, each as a getter and setter pair.
 */
package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

public interface IBorder
{
	MgColor BorderColor();
	void BorderColor(MgColor value);
	int BorderWidth();
	void BorderWidth(int value);
	boolean BorderVisible();
	void BorderVisible(boolean value);
}
