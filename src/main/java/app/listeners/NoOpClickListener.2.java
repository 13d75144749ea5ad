package app.listeners;

import android.view.View;

/** Click listener that does nothing. */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Attaching it still marks the view clickable, so taps stop here.
     */
    @Override
    public final void onClick(View view) {
    }
}
