package Controls.com.torrazo;

import android.view.View;

/**
 * Gives the real view that currently edits a logical control, or null.
 */
public interface IEditorProvider
{
	View getEditorControl();
}
