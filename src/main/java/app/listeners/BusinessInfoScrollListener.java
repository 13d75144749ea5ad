/*
 * Global layout listener that scrolls the business info screen to the top of its brand settings
 * section after layout has run, but only while the activity's scrollToBrandSettings flag is set.
 */
package app.listeners;

import android.view.ViewTreeObserver;

import com.fenlalio.android.activities.BusinessInfoActivity;

public final class BusinessInfoScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final BusinessInfoActivity activity;

   public BusinessInfoScrollListener(BusinessInfoActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGlobalLayout() {
      BusinessInfoActivity activity = this.activity;
      if (activity.scrollToBrandSettings) {
         activity.scrollView.scrollTo(0, activity.brandSettingsSection.getTop());
         // Clearing the flag makes the scroll happen once rather than on every later layout pass.
         this.activity.scrollToBrandSettings = false;
      }
   }
}
