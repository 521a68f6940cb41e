package Controls.com.torrazo.support;

public interface IEventHandler
{
	/** true: the next long click is produced by the engine and is not reported again */
	boolean IgnoreMagicLongClick();
	void IgnoreMagicLongClick(boolean value);
}
