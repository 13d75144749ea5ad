/*
 * Ignores every click and the view it comes from.
 */
package app.listeners;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener
{
	@Override
	public void onClick( View aView )
	{
		// Intentionally does nothing.
	}
}
