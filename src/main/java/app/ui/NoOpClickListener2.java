/*
 * Click listener with an empty handler, so clicks on its view have no effect.
 */
package app.ui;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
	}
}
