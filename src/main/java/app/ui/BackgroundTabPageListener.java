package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * On each tab change, tells the selected page's fragment it is done. Every page must implement
 * PopoverDoneListener.
 */
public final class BackgroundTabPageListener implements ViewPager.OnPageChangeListener {
    public final BackgroundMediaFragment3 owner;

    public BackgroundTabPageListener(BackgroundMediaFragment3 backgroundMediaFragment3) {
        owner = backgroundMediaFragment3;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        // Null until the adapter has created that page. Such a selection is skipped.
        Fragment fragmentAt = owner.pagerAdapter.fragments.get(i);
        if (fragmentAt != null) {
            ((PopoverDoneListener) fragmentAt).onDone();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
