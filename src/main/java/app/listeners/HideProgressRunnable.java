/*
 * Hides the catalog wait view once a design download ends, reaching the activity through the
 * owning select callback.
 */
package app.listeners;

import android.view.View;

public final class HideProgressRunnable implements Runnable {
    public final CatalogSelectCallback callback;

    public HideProgressRunnable(CatalogSelectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.waitView.setVisibility(View.GONE);
    }
}
