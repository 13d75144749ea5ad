/*
 * Extends ViewPager only so the pager can show or hide its parent layout according to whether
 * there are posts; paging itself is left to ViewPager.
 */
package com.fenlalio.android.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class ScrollableActionsLauncherPager extends ViewPager {

  public ScrollableActionsLauncherPager(Context context) {
    super(context);
  }

  public ScrollableActionsLauncherPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHasPosts(boolean hasPosts) {
    // The parent must be a RelativeLayout, because the cast fails for any other parent; hiding
    // uses GONE, so the parent also gives up its layout space.
    RelativeLayout pager = (RelativeLayout) getParent();
    if (hasPosts) {
      pager.setVisibility(View.VISIBLE);
    } else {
      pager.setVisibility(View.GONE);
    }
  }

}
