/*
 * Hides the share hint frame on click with GONE, so the frame also stops taking layout space,
 * unlike INVISIBLE.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareHideClickListener implements View.OnClickListener {
  private final ShareActivity activity;

  public ShareHideClickListener(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.shareHintFrame.setVisibility(View.GONE);
  }
}
