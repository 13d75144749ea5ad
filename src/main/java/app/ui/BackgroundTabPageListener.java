/*
 * When the user lands on a background tab page, this tells that page it is done. It looks the page
 * up in the owner's pager adapter fragments and calls onDone.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public final class BackgroundTabPageListener implements ViewPager.OnPageChangeListener {
    public final BackgroundMediaFragment3 owner;

    public BackgroundTabPageListener(BackgroundMediaFragment3 fragment) {
        owner = fragment;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // A null entry is skipped. Any page that is present must implement PopoverDoneListener, or
        // the cast throws.
        Fragment fragmentAt = owner.pagerAdapter.fragments.get(position);
        if (fragmentAt != null) {
            ((PopoverDoneListener) fragmentAt).onDone();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
