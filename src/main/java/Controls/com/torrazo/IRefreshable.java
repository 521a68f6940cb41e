/*
 * Declares Refresh(changed), the same call ICoordinator declares for logical controls.
 */
package Controls.com.torrazo;

public interface IRefreshable
{
	void Refresh(boolean changed);
}
