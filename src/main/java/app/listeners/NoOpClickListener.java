package app.listeners;

import android.view.View;

/**
 * Click listener that ignores clicks.
 */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * A view given this listener becomes clickable, yet its clicks change nothing.
     */
    @Override
    public final void onClick(View view) {
        // intentionally empty
    }
}
