/*
 * Hides the input screen's wait view but keeps its layout space, reaching the activity through the
 * owning share callback.
 */
package app.listeners;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    public final InputShareCallback callback;

    public HideViewRunnable(InputShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.activity.waitView.setVisibility(View.INVISIBLE);
    }
}
