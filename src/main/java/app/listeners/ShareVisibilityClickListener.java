package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareVisibilityClickListener implements View.OnClickListener {
   public final ShareActivity activity;

   public ShareVisibilityClickListener(ShareActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // This click only shows the hint and never hides it.
      this.activity.shareHintFrame.setVisibility(View.VISIBLE);
   }
}
