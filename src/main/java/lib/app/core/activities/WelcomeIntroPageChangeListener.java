package lib.app.core.activities;

import androidx.viewpager.widget.ViewPager;

import com.fenlalio.android.activities.WelcomeIntroActivity;

/**
 * Keeps the intro video playing as the user turns the welcome intro's pages.
 */
public final class WelcomeIntroPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final WelcomeIntroActivity activity;

    public WelcomeIntroPageChangeListener(WelcomeIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.ensureVideoPlaying();
    }
}
