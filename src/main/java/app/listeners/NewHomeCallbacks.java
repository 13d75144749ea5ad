/*
 * Dialog listener for the home screen in which confirm and cancel do the same thing: either way,
 * the discover posts are shown if they have loaded.
 */
package app.listeners;

import app.dialog.SingleButtonDialog;

import com.fenlalio.android.activities.NewHomeActivity;

public final class NewHomeCallbacks implements SingleButtonDialog.ActionListener {
  private final NewHomeActivity activity;

  public NewHomeCallbacks(NewHomeActivity activity) {
    this.activity = activity;
  }

  @Override public void onConfirm() {
    activity.showDiscoverPostsIfLoaded();
  }

  @Override public void onCancel() {
    activity.showDiscoverPostsIfLoaded();
  }
}
