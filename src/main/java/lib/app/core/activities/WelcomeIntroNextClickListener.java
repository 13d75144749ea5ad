package lib.app.core.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fenlalio.android.activities.WelcomeIntroActivity;

/**
 * The Next button of the paged welcome intro: turns to the following page.
 */
public final class WelcomeIntroNextClickListener implements View.OnClickListener {
    public final WelcomeIntroActivity activity;

    public WelcomeIntroNextClickListener(WelcomeIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ViewPager pager = activity.viewPagerLayout.getViewPager();
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
