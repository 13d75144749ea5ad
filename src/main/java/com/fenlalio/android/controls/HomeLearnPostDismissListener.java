/*
 * Dismiss handler that pops the top entry of the activity's fragment back stack.
 */
package com.fenlalio.android.controls;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlalio.android.views.PopoverFragmentDismissLayer;

public class HomeLearnPostDismissListener implements PopoverFragmentDismissLayer.DismissHandler {
  public final AppCompatActivity activity;
  public final HomeLearnPostCell cell;

  public HomeLearnPostDismissListener(HomeLearnPostCell cell,
                                      AppCompatActivity activity) {
    this.cell = cell;
    this.activity = activity;
  }

  @Override
  public void dismiss() {
    // The count is checked first, so with an empty back stack a dismiss does nothing.
    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
      activity.getSupportFragmentManager().popBackStack();
    }
  }
}
