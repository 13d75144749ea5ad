package app.listeners;

import android.view.View;

/** Click listener that does nothing. */
public final class EmptyClickListener implements View.OnClickListener {
    /**
     * Attaching it still marks the view clickable, swallowing taps.
     */
    @Override
    public final void onClick(View view) {
    }
}
