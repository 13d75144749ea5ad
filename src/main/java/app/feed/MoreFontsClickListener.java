/*
 * Handles the more-fonts button by calling onDismiss on the listener, and ignores the tap when no
 * listener was available at bind time.
 */
package app.feed;

import android.view.View;

import app.ui.ColorSelectionListener;

public final class MoreFontsClickListener implements View.OnClickListener {
    public final ColorSelectionListener listener;

    public MoreFontsClickListener(ColorSelectionListener colorSelectionListener) {
        this.listener = colorSelectionListener;
    }

    @Override
    public final void onClick(View v) {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
