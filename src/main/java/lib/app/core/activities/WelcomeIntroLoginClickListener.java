package lib.app.core.activities;

import android.view.View;

import com.fenlalio.android.activities.WelcomeIntroActivity;

/**
 * A login button of the paged welcome intro: ends the intro asking to skip business creation.
 */
public final class WelcomeIntroLoginClickListener implements View.OnClickListener {
    public final WelcomeIntroActivity activity;

    public WelcomeIntroLoginClickListener(WelcomeIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithSkip(true);
    }
}
