/*
 * Runs after the splash fade. It removes the overlay's click listener and takes the overlay out of
 * layout, so it no longer catches taps or takes up space.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.StartupActivity;

public final class HideStartupButtonRunnable implements Runnable {
    public final StartupActivity activity;

    public HideStartupButtonRunnable(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.splashOverlay.setOnClickListener(null);
        this.activity.splashOverlay.setVisibility(View.GONE);
    }
}
