/*
 * Fades the startup splash overlay to transparent over 350 ms, then runs a step that hides it and
 * drops its click handling.
 */
package app.listeners;

import com.fenlalio.android.activities.StartupActivity;

public final class FadeOutRunnable implements Runnable {
    public final StartupActivity activity;

    public FadeOutRunnable(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.splashOverlay.animate().alpha(0.0f).setDuration(350L).withEndAction(new HideStartupButtonRunnable(this.activity)).start();
    }
}
