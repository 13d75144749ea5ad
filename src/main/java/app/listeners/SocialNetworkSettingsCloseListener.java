/*
 * Close button handler for the social account settings screen that finishes the activity without
 * setting a result itself.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.SocialNetworkAccountSettingsActivity;

public final class SocialNetworkSettingsCloseListener implements View.OnClickListener {
   public final SocialNetworkAccountSettingsActivity activity;

   public SocialNetworkSettingsCloseListener(SocialNetworkAccountSettingsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      int result = SocialNetworkAccountSettingsActivity.NO_RESULT;
      this.activity.finish();
   }
}
