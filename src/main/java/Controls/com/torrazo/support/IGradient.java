/*
 * Gives the GradientHelper that holds a view's gradient style and colours.
 */
package Controls.com.torrazo.support;

public interface IGradient
{
	GradientHelper GradientControl();
}
