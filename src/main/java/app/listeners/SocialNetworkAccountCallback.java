/*
 * Dialog listener for the social account screen. Confirming opens the Instagram learn-more page
 * through a VIEW intent. Cancelling broadcasts socialNetworkAccountsChanged to that event's
 * listeners.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import app.analytics.ApiUrlBuilder;
import app.dialog.SingleButtonDialog;
import app.events.EventCenter;
import com.fenlalio.android.activities.SocialNetworkAccountActivity;

public final class SocialNetworkAccountCallback implements SingleButtonDialog.ActionListener {
   public final SocialNetworkAccountActivity activity;

   public SocialNetworkAccountCallback(SocialNetworkAccountActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirm() {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((new ApiUrlBuilder()).instagramLearnMoreUrl()));
      this.activity.startActivity(intent);
   }

   @Override
   public final void onCancel() {
      EventCenter.broadcast("socialNetworkAccountsChanged");
   }
}
