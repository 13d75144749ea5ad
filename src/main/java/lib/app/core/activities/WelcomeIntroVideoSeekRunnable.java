package lib.app.core.activities;

import com.fenlalio.android.activities.WelcomeIntroActivity;

/**
 * Moves the welcome intro's video to a position, once the view is ready.
 */
public final class WelcomeIntroVideoSeekRunnable implements Runnable {
    public final WelcomeIntroActivity activity;
    public final int millis;

    public WelcomeIntroVideoSeekRunnable(WelcomeIntroActivity activity, int millis) {
        this.activity = activity;
        this.millis = millis;
    }

    @Override
    public final void run() {
        activity.introVideoView.seekTo(millis);
    }
}
