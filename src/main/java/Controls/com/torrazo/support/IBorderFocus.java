package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;

/**
 * A border drawn while the view has the focus.
 */
public interface IBorderFocus
{
	void BorderFocusColor(MgColor value);
	void BorderFocusWidth(int value);
}
