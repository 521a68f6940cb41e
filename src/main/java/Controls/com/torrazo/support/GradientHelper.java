package Controls.com.torrazo.support;

import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.GuiEnums;

/**
 * Gradient of a view's background: its style and its two colours. Every change repaints the
 * background of the owner.
 */
public class GradientHelper
{
	private final IBackground _owner;
	private GuiEnums.MgGradientStyle _style = GuiEnums.MgGradientStyle.NONE;
	private MgColor _from, _to;

	public GradientHelper(IBackground owner)
	{
		_owner = owner;
	}

	public GuiEnums.MgGradientStyle GradientStyle()
	{
		return _style;
	}

	public void GradientStyle(GuiEnums.MgGradientStyle value)
	{
		_style = value;
		_owner.backgroundChanged();
	}

	public MgColor GradientFrom()
	{
		return _from;
	}

	public MgColor GradientTo()
	{
		return _to;
	}

	public void GradientColors(MgColor from, MgColor to)
	{
		_from = from;
		_to = to;
		_owner.backgroundChanged();
	}
}
