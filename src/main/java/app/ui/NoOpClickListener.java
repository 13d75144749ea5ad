package app.ui;

import android.view.View;

/**
 * Consumes clicks without doing anything.
 */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Clicks are consumed and ignored, so they stop at this view.
     */
    @Override
    public void onClick(View v) {
    }
}
