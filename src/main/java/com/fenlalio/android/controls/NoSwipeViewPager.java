package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 *
 * Special ViewPager that does not allow swipe to switch views
 *
 * by default swiping left and right is disabled, however, it can be enabled via setPagingEnabled
 */
public class NoSwipeViewPager extends ViewPager {

    /**
     * False by default, so swipes are ignored until setPagingEnabled(true). Page changes made
     * through code still work.
     */
    public boolean pagingEnabled = false;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //Toggle paging
    public void setPagingEnabled(boolean enabled){
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false here and in onInterceptTouchEvent means touches are neither consumed nor
        // intercepted, so child views still receive them.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
