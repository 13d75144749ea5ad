/*
 * Handles the final next button of the single-page welcome intro: it logs the tap to every
 * analytics SDK, then closes the intro with a false result.
 */
package app.listeners;

import android.view.View;

import app.analytics.AnalyticsTracker;

import com.fenlalio.android.activities.WelcomeIntroSinglePageActivity;

public final class WelcomeIntroNextClickListener implements View.OnClickListener {
    public final WelcomeIntroSinglePageActivity activity;

    public WelcomeIntroNextClickListener(WelcomeIntroSinglePageActivity welcomeIntroSinglePageActivity) {
        this.activity = welcomeIntroSinglePageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Logging comes first, so the tap is recorded before the activity finishes.
        new AnalyticsTracker().logEventToAllSdks("welcomeIntroFinalNextButtonTapped");
        WelcomeIntroSinglePageActivity welcomeIntroSinglePageActivity = this.activity;
        welcomeIntroSinglePageActivity.finishWithResult(false);
    }
}
