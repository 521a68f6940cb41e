/*
 * Corner radius of a view's shape, read and set as an int.
 */
package Controls.com.torrazo.support;

public interface ICornerRadius
{
	int CornerRadius();
	void CornerRadius(int value);
}
